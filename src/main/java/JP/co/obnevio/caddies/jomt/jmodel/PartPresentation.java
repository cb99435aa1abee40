/*
 * Adds no members: every behaviour comes from RectPresentation, typed as an IPartPresentation.
 */
package JP.co.obnevio.caddies.jomt.jmodel;

public class PartPresentation extends RectPresentation implements IPartPresentation {
}
