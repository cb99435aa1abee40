package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;

import java.util.List;

public class HyperlinkUtil {

    /** @return the hyperlinks of the presentation's model, or its own where it has no model */
    public static List getHyperlinks(IUPresentation presentation) {
        if (presentation.getModel() != null) {
            return getHyperlinks(presentation.getModel());
        }
        return getHyperlinks((UElement) presentation);
    }

    public static List getHyperlinks(UElement element) {
        return element == null ? null : element.getHyperlinks();
    }
}
