/*
 * Type marker for package boxes, adding no members to IRectPresentation.
 */
package JP.co.obnevio.caddies.jomt.jmodel;

public interface IPackagePresentation extends IRectPresentation {
}
