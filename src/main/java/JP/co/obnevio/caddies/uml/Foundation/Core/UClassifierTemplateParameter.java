package JP.co.obnevio.caddies.uml.Foundation.Core;

public class UClassifierTemplateParameter extends UModelElement {

    private UTemplateSignature signature;

    public UTemplateSignature getSignatrue() {
        return signature;
    }

    public void setSignatrue(UTemplateSignature signature) {
        this.signature = signature;
    }
}
