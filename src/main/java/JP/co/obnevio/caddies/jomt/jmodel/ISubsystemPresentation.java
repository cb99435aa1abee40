/*
 * Type marker for subsystem boxes, adding no members to IRectPresentation.
 */
package JP.co.obnevio.caddies.jomt.jmodel;

public interface ISubsystemPresentation extends IRectPresentation {
}
