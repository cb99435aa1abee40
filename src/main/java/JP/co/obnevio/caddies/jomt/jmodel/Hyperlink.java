package JP.co.obnevio.caddies.jomt.jmodel;

/** A link from an element to a web page or a file. */
public class Hyperlink {

    private final String path;

    public Hyperlink(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    /** @return whether the path is a URL (it has a scheme) rather than a file */
    public boolean isUrl() {
        return path.matches("[a-zA-Z][a-zA-Z0-9+.-]+:.*") && !path.matches("[a-zA-Z]:\\\\.*");
    }
}
