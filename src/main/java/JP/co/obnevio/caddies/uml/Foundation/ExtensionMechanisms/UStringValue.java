package JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms;

/** The text of a tag or of a tagged value. */
public class UStringValue {

    public String body;

    public UStringValue() {
        this("");
    }

    public UStringValue(String body) {
        this.body = body;
    }

    public String getBody() {
        return body;
    }
}
