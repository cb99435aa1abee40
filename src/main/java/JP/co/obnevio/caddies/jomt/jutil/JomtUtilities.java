/*
 * Small predicates used by the in-place editor. They report which label key an item carries,
 * whether edited text differs from the model's current text, and whether a diagram allows editing
 * at all. Every modification test compares text exactly, so a change in whitespace or case counts
 * as modified. The object node predicates all return false.
 */
package JP.co.obnevio.caddies.jomt.jutil;

import JP.co.obnevio.caddies.jomt.jmodel.DiagramUtil;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationItem;
import JP.co.obnevio.caddies.jomt.jviewElement.ViewElement;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UObjectFlowState;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UClassifierRole;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UComponentInstance;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UNodeInstance;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UObject;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;

import unnamed.DiagramElement;

/**
 * Rules of the in-place editor. Labels that stand for a tagged value are known by their key, the
 * tag name; object node labels are a kind this program does not draw.
 */
public class JomtUtilities {

    /** Records the item's shown text as what the view element edits. */
    public static void setSelectedString(ViewElement element, Object item) {
        // The recorded text is the item's toString, so item must not be null.
        element.setEditingTarget(item.toString());
    }

    private static boolean hasKey(PresentationItem item, String key) {
        // Calling equals on the constant means an item with a null key fails the test instead of
        // throwing; a null item still throws.
        return key.equals(item.getKey());
    }

    public static boolean isDFDID(PresentationItem item) {
        return hasKey(item, "dfd.id");
    }

    public static boolean isDFDOperator(PresentationItem item) {
        return hasKey(item, "dfd.operator");
    }

    public static boolean isTransitionWeight(PresentationItem item) {
        return hasKey(item, "transition.weight");
    }

    public static boolean isRequirementID(PresentationItem item) {
        return hasKey(item, "requirement.id");
    }

    public static boolean isRequirementText(PresentationItem item) {
        return hasKey(item, "requirement.text");
    }

    /** No presentation of this program is an object node label. */
    public static boolean isObjectNodeControl(IUPresentation presentation) {
        // The other object node predicates delegate here, so all of them are false as well.
        return false;
    }

    public static boolean isObjectNodeEffect(IUPresentation presentation) {
        return isObjectNodeControl(presentation);
    }

    public static boolean isObjectNodeOrdering(IUPresentation presentation) {
        return isObjectNodeControl(presentation);
    }

    public static boolean isObjectNodeStream(IUPresentation presentation) {
        return isObjectNodeControl(presentation);
    }

    public static boolean isObjectNodeUpperBound(IUPresentation presentation) {
        return isObjectNodeControl(presentation);
    }

    public static boolean isTaggedValueValueModified(String text, UTaggedValue taggedValue) {
        // Compares against the body of the tagged value's value expression; text must not be null.
        return !text.equals(taggedValue.getValue().getBody());
    }

    /** An instance's text is "name : Base". */
    public static boolean isObjectModified(String text, UObject object) {
        // Relies on the object's toString giving the shown text; the lifeline, object flow state,
        // component instance and node instance checks all route here.
        return !text.equals(object.toString());
    }

    public static boolean isLifeLineModified(String text, UClassifierRole role) {
        return isObjectModified(text, role);
    }

    public static boolean isObjectFlowStateModified(String text, UObjectFlowState state) {
        return isObjectModified(text, state);
    }

    public static boolean isDFDObjectFlowStateModified(String text, UObjectFlowState state) {
        return isObjectModified(text, state);
    }

    public static boolean isComponentInstanceModified(String text, UComponentInstance instance) {
        return isObjectModified(text, instance);
    }

    public static boolean isNodeInstanceModified(String text, UNodeInstance instance) {
        return isObjectModified(text, instance);
    }

    public static boolean isSubactivityStateModified(String text, UModelElement state) {
        // Compares with the plain name string only, not a "name : Base" form.
        return !text.equals(state.getNameString());
    }

    public static boolean isAssociationEndModified(String text, PresentationItem item) {
        // Compares with the item's toString, which is the text the label shows.
        return !text.equals(item.toString());
    }

    /** A read-only diagram allows selection and pop-up menus only. */
    public static boolean onlySelectionAndPopUpMode(UDiagram diagram) {
        // Delegates to DiagramUtil.isReadOnly, so any read-only diagram limits the editor to
        // selection and pop-up menus.
        return DiagramUtil.isReadOnly(diagram);
    }

    public static boolean isSortTextNode(DiagramElement element) {
        // Delegates to the element, and is true when it has a sort parent.
        return element.hasSortParent();
    }
}
