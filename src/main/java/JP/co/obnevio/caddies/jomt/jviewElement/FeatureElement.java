package JP.co.obnevio.caddies.jomt.jviewElement;

import JP.co.obnevio.caddies.jomt.jviewElement.ViewElement;

/** A row of a compartment: an attribute, an operation or a template parameter. */
public class FeatureElement extends ViewElement {

    public FeatureElement(Object item, int order) {
        super(item, order);
    }
}
