/*
 * Type marker for frame boxes, adding no members to IRectPresentation.
 */
package JP.co.obnevio.caddies.jomt.jmodel;

public interface IFramePresentation extends IRectPresentation {
}
