package JP.co.obnevio.caddies.golf.util;

public class AssertUtil {

    /** Reports a state that the code holds to be impossible. */
    public static void fail() {
        throw new IllegalStateException("assertion failed");
    }
}
