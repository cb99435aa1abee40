/*
 * Asks PresentationLocator for the presentation at a point on a state chart diagram, skipping the
 * excluded one. It returns that presentation's model only when the presentation is a composite
 * state, and null otherwise.
 */
package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.jomt.jutil.PresentationLocator;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UCompositeState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateChartDiagram;

public class CompositeStateUtil {

    /** @return the frontmost composite state at the point, other than the excluded one */
    public static UCompositeState findCompositeState(UStateChartDiagram diagram,
            ICompositeStatePresentation exclude, Pnt2d point) {
        IJomtPresentation p = PresentationLocator.locate(diagram, exclude, point, false);
        // A submachine state presentation also passes this test, because its interface extends
        // ICompositeStatePresentation.
        if (p instanceof ICompositeStatePresentation) {
            return (UCompositeState) p.getModel();
        }
        return null;
    }
}
