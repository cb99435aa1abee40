/*
 * Marks a box presentation as a component instance, adding nothing further.
 */
package JP.co.obnevio.caddies.jomt.jmodel;

public class ComponentInstancePresentation extends RectPresentation
    implements IComponentInstancePresentation {
}
