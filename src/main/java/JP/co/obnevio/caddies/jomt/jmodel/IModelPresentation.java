/*
 * Type marker for model boxes, adding no members to IRectPresentation.
 */
package JP.co.obnevio.caddies.jomt.jmodel;

public interface IModelPresentation extends IRectPresentation {
}
