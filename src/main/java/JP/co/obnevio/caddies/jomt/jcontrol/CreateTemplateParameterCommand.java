/*
 * Reuses CreateFeatureCommand's insertion, but the owner comes from setTemplateOwner, not from the
 * base's namespace, and the list is the owner's template parameters.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifierTemplateParameter;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import java.util.List;

/** Creates a template parameter of the same template as the base parameter. */
public class CreateTemplateParameterCommand extends CreateFeatureCommand {

    private UClassifier templateOwner;

    public void setBaseParameter(UModelElement base, boolean before) {
        setBase(base, before);
    }

    public void setTemplateOwner(UClassifier templateOwner) {
        this.templateOwner = templateOwner;
    }

    @Override
    protected UClassifier getOwner() {
        return templateOwner;
    }

    @Override
    protected List getFeatures(UClassifier owner) {
        return owner.getTemplateParameters();
    }

    @Override
    protected UModelElement createFeature() {
        UClassifierTemplateParameter parameter = new UClassifierTemplateParameter();
        parameter.setName("T");
        // Copies the base's signature, so the base must be a classifier template parameter or the
        // cast fails.
        parameter.setSignature(((UClassifierTemplateParameter) getBase()).getSignature());
        return parameter;
    }
}
