/*
 * Type marker for component instance boxes, adding no members of its own.
 */
package JP.co.obnevio.caddies.jomt.jmodel;

public interface IComponentInstancePresentation extends IRectPresentation {
}
