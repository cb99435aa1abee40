/*
 * Treats a diagram as editable exactly when DiagramUtil does not report it read-only.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jmodel.DiagramUtil;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;

public class DiagramStateChecker {

    public static boolean isEditable(UDiagram diagram) {
        return !DiagramUtil.isReadOnly(diagram);
    }
}
