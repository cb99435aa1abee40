/*
 * Links a template parameter to its signature; setting it records no undo step and changes nothing
 * on the signature.
 */
package JP.co.obnevio.caddies.uml.Foundation.Core;

public class UClassifierTemplateParameter extends UModelElement {

    private UTemplateSignature signature;

    public UTemplateSignature getSignature() {
        return signature;
    }

    public void setSignature(UTemplateSignature signature) {
        this.signature = signature;
    }
}
