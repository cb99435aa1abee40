package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

public class SubactivityHelper {

    /** @return whether the subactivity state calls an activity (stereotype "call") */
    public static boolean isCallActivity(UElement element) {
        return DiagramUtil.hasStereotype((UModelElement) element, "call");
    }
}
