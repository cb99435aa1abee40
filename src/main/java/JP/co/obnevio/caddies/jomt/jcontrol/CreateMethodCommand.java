/*
 * Fills in CreateFeatureCommand's hooks for operations: each new operation is named "operation"
 * and goes into the owner's behavioral features beside the base.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UOperation;

import java.util.List;

public class CreateMethodCommand extends CreateFeatureCommand {

    @Override
    protected List getFeatures(UClassifier owner) {
        return owner.getBehavioralFeatures();
    }

    @Override
    protected UModelElement createFeature() {
        UOperation operation = new UOperation();
        operation.setName("operation");
        return operation;
    }
}
