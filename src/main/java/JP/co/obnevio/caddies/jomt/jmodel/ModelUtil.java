/*
 * Finds entities in a project's EntityStore by scanning getEntities in order. getModel returns the
 * first UModel, getDiagrams returns every UDiagram, and findElement returns the first element with
 * a given id. The argument-free getModel goes through the current project and returns null when
 * none is open. findElement reads the current project without such a check.
 */
package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jsystem.SystemContext;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.ModelManagement.UModel;

import java.util.ArrayList;
import java.util.List;

public class ModelUtil {

    /** @return the model of the current project, or null */
    public static UModel getModel() {
        Project project = SystemContext.projectAccessor.getCurrentProject();
        if (project == null) {
            return null;
        }
        return getModel(project.doc);
    }

    public static UModel getModel(EntityStore store) {
        // When the store holds several UModel entities, the first in store order wins.
        for (Object entity : store.getEntities()) {
            if (entity instanceof UModel) {
                return (UModel) entity;
            }
        }
        return null;
    }

    /** @return every diagram of the store, in store order */
    public static List getDiagrams(EntityStore store) {
        List diagrams = new ArrayList();
        for (Object entity : store.getEntities()) {
            if (entity instanceof UDiagram) {
                diagrams.add(entity);
            }
        }
        return diagrams;
    }

    /** @return the element of the current project with that id, or null */
    public static UElement findElement(String id) {
        // A null current project throws here instead of returning null.
        for (Object entity : SystemContext.projectAccessor.getCurrentProject().doc.getEntities()) {
            // The scan stops at the first matching id, so a later duplicate id is never returned.
            if (entity instanceof UElement && ((UElement) entity).getId().equals(id)) {
                return (UElement) entity;
            }
        }
        return null;
    }
}
