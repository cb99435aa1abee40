/*
 * A rectangle presentation for subsystems, adding no members.
 */
package JP.co.obnevio.caddies.jomt.jmodel;

public class SubsystemPresentation extends RectPresentation implements ISubsystemPresentation {
}
