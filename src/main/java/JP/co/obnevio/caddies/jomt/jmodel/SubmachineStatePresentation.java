/*
 * A rectangle presentation for submachine states, adding no members.
 */
package JP.co.obnevio.caddies.jomt.jmodel;

public class SubmachineStatePresentation extends RectPresentation
    implements ISubmachineStatePresentation {
}
