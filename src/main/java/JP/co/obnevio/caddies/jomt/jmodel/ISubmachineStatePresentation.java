/*
 * Type marker for submachine states, a kind of composite state box.
 */
package JP.co.obnevio.caddies.jomt.jmodel;

public interface ISubmachineStatePresentation extends ICompositeStatePresentation {
}
