package JP.co.obnevio.caddies.uml.ModelManagement;

import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

/** The root of a project's model. */
public class UModel extends UModelElement {
}
