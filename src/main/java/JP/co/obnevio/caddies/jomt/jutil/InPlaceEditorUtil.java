/*
 * Filters a raw list down to the editable text elements that are currently in edit.
 */
package JP.co.obnevio.caddies.jomt.jutil;

import JP.co.obnevio.caddies.jomt.jviewElement.EditableTextElement;

import java.util.ArrayList;
import java.util.List;

public class InPlaceEditorUtil {

    /** @return the elements that are in edit */
    public static List collectEditors(List elements) {
        List editors = new ArrayList();
        // Keeps the input order and skips every other object type; an empty input gives a new
        // empty list.
        for (Object o : elements) {
            if (o instanceof EditableTextElement && ((EditableTextElement) o).isEditing()) {
                editors.add(o);
            }
        }
        return editors;
    }
}
