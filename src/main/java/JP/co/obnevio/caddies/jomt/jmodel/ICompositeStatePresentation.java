/*
 * Type marker for composite state boxes; submachine states extend it.
 */
package JP.co.obnevio.caddies.jomt.jmodel;

public interface ICompositeStatePresentation extends IRectPresentation {
}
