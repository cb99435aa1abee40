/*
 * Marks a box presentation as a component, adding nothing further.
 */
package JP.co.obnevio.caddies.jomt.jmodel;

public class ComponentPresentation extends RectPresentation implements IComponentPresentation {
}
