package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.er.ERAttribute;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

/** Creates an ER attribute; the argument "pk" makes it a primary key. */
public class CreateERAttributeCommand extends CreateAttributeCommand {

    public void setBaseERAttribute(ERAttribute base, boolean before) {
        setBaseAttribute(base, before);
    }

    @Override
    protected UModelElement createFeature() {
        ERAttribute attribute = new ERAttribute();
        attribute.setName("attribute");
        attribute.setPrimaryKey("pk".equals(argument));
        return attribute;
    }
}
