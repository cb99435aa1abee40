/*
 * Gives access to named resource bundles and to one lazily loaded settings object read from the
 * classpath resource /jomt.properties. getProperties and getModifyNameManagerLocator return the
 * same cached instance, and getEditionCode reads one key from it.
 */
package JP.co.obnevio.caddies.jomt.jsystem;

import JP.co.obnevio.caddies.golf.util.ModifyNameManagerLocator;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.ResourceBundle;

/** The program's resource bundles and its settings (jomt.properties). */
public class ResourceManager {

    /**
     * Null until the first getModifyNameManagerLocator call; after that every caller shares the
     * same instance.
     */
    private static ModifyNameManagerLocator properties;

    public static ResourceBundle getBundle(String name) {
        // Uses the default locale; ResourceBundle.getBundle throws MissingResourceException when
        // no bundle of that base name is found.
        return ResourceBundle.getBundle(name);
    }

    public static ResourceBundle getMessages() {
        return getBundle("messages");
    }

    public static ResourceBundle getUiResources() {
        return getBundle("ui");
    }

    public static ModifyNameManagerLocator getModifyNameManagerLocator() {
        if (properties == null) {
            properties = new ModifyNameManagerLocator();
            // try-with-resources closes the stream whether or not load succeeds.
            try (InputStream in = ResourceManager.class.getResourceAsStream("/jomt.properties")) {
                properties.load(in);
            } catch (IOException e) {
                // The checked IOException is rethrown unchecked, so callers need no throws clause.
                throw new UncheckedIOException(e);
            }
        }
        return properties;
    }

    public static ModifyNameManagerLocator getProperties() {
        return getModifyNameManagerLocator();
    }

    /** @return the product edition: "J" is the community edition */
    public static String getEditionCode() {
        return getProperties().getString("edition.code");
    }
}
