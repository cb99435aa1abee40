/*
 * Type marker for component boxes, adding no members to IRectPresentation.
 */
package JP.co.obnevio.caddies.jomt.jmodel;

public interface IComponentPresentation extends IRectPresentation {
}
