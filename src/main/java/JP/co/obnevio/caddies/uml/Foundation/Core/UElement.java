/*
 * Root of the model classes: holds an id, a style map and a hyperlink list, and fulfils the
 * presentation-element style contract. Every style change goes through put, where a null value
 * removes the key, and records an undo step.
 */
package JP.co.obnevio.caddies.uml.Foundation.Core;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationElement;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The root of the model: an id, the own styles and the hyperlinks. */
public class UElement implements PresentationElement {

    private String id = "";

    private final Map<String, String> styleMap = new HashMap<>();

    private final List hyperlinks = new ArrayList();

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public List getHyperlinks() {
        return hyperlinks;
    }

    @Override
    public Map<String, String> getStyleMap() {
        return styleMap;
    }

    @Override
    public void setStyleValue(String key, String value) {
        String old = styleMap.get(key);
        put(key, value);
        // Undo puts back the old value; when the key was absent, old is null, so undo removes the
        // key again.
        EntityStore.recordUndo(() -> put(key, old));
    }

    private void put(String key, String value) {
        if (value == null) {
            styleMap.remove(key);
        } else {
            styleMap.put(key, value);
        }
    }

    @Override
    public boolean isSupportedStyleKey(String key) {
        // Only keys that begin with "font" count as supported; any other key, the empty one
        // included, gives false.
        return key.startsWith("font");
    }
}
