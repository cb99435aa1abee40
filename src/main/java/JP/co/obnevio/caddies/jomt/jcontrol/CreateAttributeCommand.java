/*
 * Fills in CreateFeatureCommand's two hooks for attributes: each new attribute is named
 * "attribute" and goes into the owner's structural features beside the base.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.uml.Foundation.Core.UAttribute;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import java.util.List;

public class CreateAttributeCommand extends CreateFeatureCommand {

    @Override
    protected List getFeatures(UClassifier owner) {
        return owner.getStructuralFeatures();
    }

    @Override
    protected UModelElement createFeature() {
        UAttribute attribute = new UAttribute();
        attribute.setName("attribute");
        return attribute;
    }
}
