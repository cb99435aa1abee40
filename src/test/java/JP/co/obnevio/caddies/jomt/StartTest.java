/*
 * Checks that the example project in the fixture's store is the current project of the system
 * context. It checks that each of its eight diagrams has presentations tied back to that diagram,
 * with their model elements in the store. It also checks that choosing a diagram row in the
 * project view shows that diagram in the frame.
 */
package JP.co.obnevio.caddies.jomt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ModelUtil;
import JP.co.obnevio.caddies.jomt.jsystem.SystemContext;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPresentation;

import java.util.List;

import org.junit.Test;

/** The start: the example project loads, and the window shows what the project view selects. */
public class StartTest extends EditorFixture {

    @Test
    public void everyDiagramComesBackWithItsPresentationsJoinedToTheModel() {
        // The fixture's store must be the very document the project accessor holds, not an equal
        // copy.
        assertSame(store, SystemContext.projectAccessor.getCurrentProject().doc);
        List diagrams = ModelUtil.getDiagrams(store);
        assertEquals(8, diagrams.size());
        for (Object d : diagrams) {
            UDiagram diagram = (UDiagram) d;
            assertFalse(diagram.getNameString(), diagram.getPresentations().isEmpty());
            for (Object p : diagram.getPresentations()) {
                UPresentation presentation = (UPresentation) p;
                assertSame(diagram, presentation.getDiagram());
                // Presentations with a null model are skipped. Every one that has a model must be
                // an ILabelPresentation with a non-empty label.
                if (presentation.getModel() != null) {
                    assertTrue(store.getEntities().contains(presentation.getModel()));
                    assertFalse(((ILabelPresentation) p).getLabel().isEmpty());
                }
            }
        }
    }

    @Test
    public void selectingADiagramInTheProjectViewShowsIt() {
        UDiagram mindMap = named(UDiagram.class, "Mind Map");
        // The diagram at index i of getDiagrams is chosen by selecting row i + 1 of the project
        // view.
        SystemContext.projectView.setSelectionRow(1 + ModelUtil.getDiagrams(store).indexOf(mindMap));
        assertSame(mindMap, SystemContext.projectView.getSelectedModel());
        assertSame(mindMap, frame.getCurrentDiagramView().getDiagram());
    }
}
