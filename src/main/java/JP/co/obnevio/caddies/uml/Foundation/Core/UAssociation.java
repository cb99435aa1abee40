/*
 * Holds an association's end list, returned without copying, so callers change the ends in place.
 */
package JP.co.obnevio.caddies.uml.Foundation.Core;

import java.util.ArrayList;
import java.util.List;

public class UAssociation extends UModelElement {

    private final List connections = new ArrayList();

    /** @return the two association ends */
    public List getConnections() {
        return connections;
    }
}
