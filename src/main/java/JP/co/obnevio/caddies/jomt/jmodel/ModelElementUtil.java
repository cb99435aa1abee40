/*
 * Scans every diagram of the current project and counts, one diagram at a time, the presentations
 * whose model is the element. It returns true as soon as any one diagram counts two or more, and
 * false when no project is open.
 */
package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.jomt.jsystem.SystemContext;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPresentation;

public class ModelElementUtil {

    /** @return whether one diagram shows the element more than once */
    public static boolean hasPartners(UModelElement element) {
        Project project = SystemContext.projectAccessor.getCurrentProject();
        if (project == null) {
            return false;
        }
        for (Object d : ModelUtil.getDiagrams(project.doc)) {
            // The count restarts for each diagram, so one presentation on each of two diagrams
            // gives false.
            int count = 0;
            for (Object p : ((UDiagram) d).getPresentations()) {
                // The model is compared by identity with the element.
                if (((UPresentation) p).getModel() == element) {
                    count++;
                }
            }
            if (count > 1) {
                return true;
            }
        }
        return false;
    }
}
