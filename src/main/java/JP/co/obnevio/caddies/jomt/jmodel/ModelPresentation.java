/*
 * Adds no members: every behaviour comes from RectPresentation, typed as an IModelPresentation.
 */
package JP.co.obnevio.caddies.jomt.jmodel;

public class ModelPresentation extends RectPresentation implements IModelPresentation {
}
