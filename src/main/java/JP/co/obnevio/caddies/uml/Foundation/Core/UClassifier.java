package JP.co.obnevio.caddies.uml.Foundation.Core;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds three lists, each created empty and returned without copying, so callers add to them in
 * place; SimpleModelElement.add records an undo step for such additions.
 */
public class UClassifier extends UModelElement {

    private final List structuralFeatures = new ArrayList();

    private final List behavioralFeatures = new ArrayList();

    private final List templateParameters = new ArrayList();

    public List getStructuralFeatures() {
        return structuralFeatures;
    }

    public List getBehavioralFeatures() {
        return behavioralFeatures;
    }

    public List getTemplateParameters() {
        return templateParameters;
    }
}
