package JP.co.obnevio.caddies.uml.Foundation.Core;

/** The template signature that owns template parameters. */
public class UTemplateSignature extends UElement {

    private UModelElement template;

    public UModelElement getTemplate() {
        return template;
    }

    public void setTemplate(UModelElement template) {
        this.template = template;
    }
}
