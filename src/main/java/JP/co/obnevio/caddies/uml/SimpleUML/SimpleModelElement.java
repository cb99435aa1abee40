/*
 * Changes the tagged values and styles of one model element and records an undo step for each
 * change in the store. Lookups use the static getTaggedValue, and list additions go through the
 * static add methods, so creating, valuing and removing a tagged value each leave matching undo
 * steps.
 */
package JP.co.obnevio.caddies.uml.SimpleUML;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UStringValue;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;

import java.util.List;

/** Edits a model element inside the store's open transaction. */
public class SimpleModelElement {

    protected final EntityStore entityStore;

    protected final UModelElement element;

    public SimpleModelElement(EntityStore entityStore, UModelElement element) {
        this.entityStore = entityStore;
        this.element = element;
    }

    /** @return the element's tagged value with that tag, or null */
    public static UTaggedValue getTaggedValue(UModelElement element, String tag) {
        if (element == null) {
            return null;
        }
        for (Object o : element.getTaggedValues()) {
            UTaggedValue taggedValue = (UTaggedValue) o;
            // The first tagged value whose tag body equals the given tag is returned, so a later
            // duplicate tag is never reached.
            if (tag.equals(taggedValue.getTag().body)) {
                return taggedValue;
            }
        }
        return null;
    }

    /** Sets the value of the tag, creating the tagged value where there is none. */
    public UTaggedValue setTaggedValue(String tag, String value) {
        UTaggedValue taggedValue = getTaggedValue(element, tag);
        // A new tagged value is owned by the element, added to the store, then appended to the
        // element's list with an undo step; in both cases the value is set afterwards.
        if (taggedValue == null) {
            taggedValue = new UTaggedValue();
            taggedValue.setTag(new UStringValue(tag));
            taggedValue.setNamespace(element);
            entityStore.add(taggedValue);
            add(element.getTaggedValues(), taggedValue);
        }
        // Setting the value records its own undo step, apart from the list addition above.
        taggedValue.setValue(new UStringValue(value));
        return taggedValue;
    }

    public void removeTaggedValue(String tag) {
        UTaggedValue taggedValue = getTaggedValue(element, tag);
        if (taggedValue != null) {
            List list = element.getTaggedValues();
            int index = list.indexOf(taggedValue);
            list.remove(index);
            // The index is kept so that undo puts the tagged value back at its old place, e.g.
            // index 2, rather than at the end.
            EntityStore.recordUndo(() -> list.add(index, taggedValue));
        }
    }

    public void addStyleMap(String key, String value) {
        element.setStyleValue(key, value);
    }

    /** Adds to a list of the model, with its undo step. */
    public static void add(List list, Object item) {
        // Appends at the end, since the index is the current size.
        add(list, list.size(), item);
    }

    public static void add(List list, int index, Object item) {
        list.add(index, item);
        // Undo removes the item by equality, that is its first equal entry, not by the index it
        // was added at.
        EntityStore.recordUndo(() -> list.remove(item));
    }
}
