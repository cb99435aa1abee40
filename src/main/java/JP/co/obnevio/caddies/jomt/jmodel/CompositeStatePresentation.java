/*
 * Marks a box presentation as a composite state, adding nothing further.
 */
package JP.co.obnevio.caddies.jomt.jmodel;

public class CompositeStatePresentation extends RectPresentation
    implements ICompositeStatePresentation {
}
