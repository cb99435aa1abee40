/*
 * Answers whether a diagram may be edited, by passing it to DiagramStateChecker.
 */
package unnamed;

import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;

public class EditPermission {

    public static boolean isEditable(UDiagram diagram) {
        return DiagramStateChecker.isEditable(diagram);
    }
}
