package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;

import java.util.Objects;

/**
 * What one text of a presentation shows: the presentation, the element the text stands for (a
 * feature, an association end, a tagged value, or null for the presentation's own label) and a
 * key naming the kind of text ("Multiplicity", or the tag name of a tagged value label).
 */
public class PresentationItem {

    private final IUPresentation presentation;

    private final UElement element;

    private final Object key;

    public PresentationItem(IUPresentation presentation, UElement element, Object key) {
        this.presentation = presentation;
        this.element = element;
        this.key = key;
    }

    public IUPresentation getPresentation() {
        return presentation;
    }

    public UElement getModelElement() {
        return element;
    }

    public UElement getElement() {
        return getModelElement();
    }

    public Object getKey() {
        return key;
    }

    public Object getLabelName() {
        return getKey();
    }

    /** @return the text as shown */
    @Override
    public String toString() {
        if (element instanceof UTaggedValue) {
            return ((UTaggedValue) element).getValue().getBody();
        }
        if (element instanceof UAssociationEnd && "Multiplicity".equals(key)) {
            return ((UAssociationEnd) element).getMultiplicity();
        }
        if (key instanceof String) {
            return "";
        }
        if (element == presentation.getModel() && presentation instanceof ILabelPresentation) {
            return ((ILabelPresentation) presentation).getLabel();
        }
        return ((UModelElement) element).getNameString();
    }

    /** Items of the same presentation, element and key stand for the same text. */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof PresentationItem)) {
            return false;
        }
        PresentationItem other = (PresentationItem) o;
        return presentation == other.presentation && element == other.element
            && Objects.equals(key, other.key);
    }

    @Override
    public int hashCode() {
        return Objects.hash(System.identityHashCode(presentation),
            System.identityHashCode(element), key);
    }
}
