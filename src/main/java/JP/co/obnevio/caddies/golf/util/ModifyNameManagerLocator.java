package JP.co.obnevio.caddies.golf.util;

import java.util.Properties;

/** Settings that name the classes of configurable commands. */
public class ModifyNameManagerLocator extends Properties {

    public String getString(String key) {
        return getProperty(key);
    }

    public String getClassName(String key) {
        return getString(key);
    }
}
