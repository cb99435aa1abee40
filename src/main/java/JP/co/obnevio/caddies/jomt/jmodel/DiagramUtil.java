package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;
import JP.co.obnevio.caddies.uml.mindmap.UMindMapDiagram;

public class DiagramUtil {

    public static boolean isReadOnly(UDiagram diagram) {
        return diagram.isReadOnly();
    }

    public static boolean isTaggedValue(UElement element) {
        return element instanceof UTaggedValue;
    }

    /** @return whether the item is a tagged value label: its key is the tag name */
    public static boolean isTaggedValueItem(PresentationItem item) {
        return item.getKey() instanceof String && !"Multiplicity".equals(item.getKey())
            && (item.getElement() == null || isTaggedValue(item.getElement()));
    }

    public static boolean isTaggedValueLabel(PresentationItem item) {
        return isTaggedValueItem(item);
    }

    /** @return whether the item is the label of a tag that has no value yet */
    public static boolean isTagDefinitionItem(PresentationItem item) {
        return isTaggedValueItem(item) && item.getElement() == null;
    }

    public static boolean isTagGroupLabel(PresentationItem item) {
        return isTagDefinitionItem(item);
    }

    /** @return whether the element is a data store of a data flow diagram */
    public static boolean isDFDDataStore(UModelElement element) {
        return hasStereotype(element, "datastore");
    }

    /** @return whether the element is an external entity of a data flow diagram */
    public static boolean isDFDExternalEntity(UModelElement element) {
        return hasStereotype(element, "external entity");
    }

    /** @return whether the element has a stereotype of that name */
    public static boolean hasStereotype(UModelElement element, String name) {
        for (Object s : element.getStereotypes()) {
            if (((UModelElement) s).getNameString().equals(name)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isTraceable(UDiagram diagram) {
        return diagram instanceof UMindMapDiagram && ((UMindMapDiagram) diagram).isTraceable();
    }
}
