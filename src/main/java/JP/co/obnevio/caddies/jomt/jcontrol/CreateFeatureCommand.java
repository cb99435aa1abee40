/*
 * A subclass supplies the feature list and the new element, and setBase fixes the anchor feature
 * whose namespace is the default owner. execute builds the feature before the transaction. Inside
 * transact it sets the feature's namespace, adds it to the project's entity store and inserts it
 * beside the base. Only when no error was flagged does it ask the current diagram view to edit the
 * item showing the new element.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jsystem.SystemContext;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAttribute;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UOperation;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModelElement;

import java.util.List;

import unnamed.BaseStyleCommand;

/** Creates a feature next to a base feature of the same classifier, and puts it in edit. */
public abstract class CreateFeatureCommand extends BaseStyleCommand {

    private UModelElement base;

    private boolean before;

    public void setBaseAttribute(UAttribute base, boolean before) {
        setBase(base, before);
    }

    public void setBaseOperation(UOperation base, boolean before) {
        setBase(base, before);
    }

    protected void setBase(UModelElement base, boolean before) {
        this.base = base;
        this.before = before;
    }

    protected UModelElement getBase() {
        return base;
    }

    /** @param before true to insert before the base, false after it */
    public void setInsertBefore(boolean before) {
        // Keeps the base and only flips the side, as Shift+Enter does after setBase.
        this.before = before;
    }

    /**
     * Needs a base set first; the cast expects the base's namespace to be a classifier.
     */
    protected UClassifier getOwner() {
        return (UClassifier) base.getNamespace();
    }

    protected abstract List getFeatures(UClassifier owner);

    protected abstract UModelElement createFeature();

    @Override
    public void execute() {
        UClassifier owner = getOwner();
        // Made before transact so the lambda and the edit lookup below share one instance.
        UModelElement feature = createFeature();
        transact(() -> {
            List features = getFeatures(owner);
            feature.setNamespace(owner);
            SystemContext.projectAccessor.getCurrentProject().doc.add(feature);
            // Base at index 2: before inserts at 2 and pushes the base to 3; after inserts at 3.
            SimpleModelElement.add(features, features.indexOf(base) + (before ? 0 : 1), feature);
        });
        if (!hasError()) {
            SystemContext.instance.getCurrentDiagramView().editItem(
                item -> item.getElement() == feature);
        }
    }
}
