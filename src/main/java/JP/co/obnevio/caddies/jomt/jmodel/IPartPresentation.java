/*
 * Type marker for part boxes, adding no members to IRectPresentation.
 */
package JP.co.obnevio.caddies.jomt.jmodel;

public interface IPartPresentation extends IRectPresentation {
}
