/*
 * Runs the line shape and alias commands against the example project and checks the model after
 * each one. selectAssociation clicks the middle of the first segment of "holds" so that it is the
 * first selected presentation, and the line shape command acts on that selection. Line shapes go
 * from right angle to curve to straight line. An unknown shape, or a selection without a relation,
 * leaves the association as it was. The alias command changes labels on every diagram through one
 * tagged value on the model.
 */
package JP.co.obnevio.caddies.jomt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.jomt.jcontrol.SetIndicateTypeForAliasCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.SetLineShapeCommand;
import JP.co.obnevio.caddies.jomt.jmodel.AssociationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ModelUtil;
import JP.co.obnevio.caddies.jomt.jmodel.StyleUtil;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;

import java.awt.Point;

import org.junit.Test;

/** Line shape of the selected relations, alias indicator of the project. */
public class StyleCommandsTest extends EditorFixture {

    private AssociationPresentation selectAssociation() {
        open("Class Diagram");
        AssociationPresentation holds =
            (AssociationPresentation) presentationOf(named(UAssociation.class, "holds"));
        Pnt2d[] path = holds.getAllPoints();
        // The midpoint is truncated to int; for ends at (100, 40) and (201, 40) the click lands on
        // (150, 40).
        click(new Point((int) ((path[0].x + path[1].x) / 2), (int) ((path[0].y + path[1].y) / 2)), 0);
        assertEquals(holds, view.getSelectedPresentations()[0]);
        return holds;
    }

    /**
     * The shape name is passed as the argument string, and start runs the command against the
     * current selection.
     */
    private static void startLineShape(String shape) {
        SetLineShapeCommand command = new SetLineShapeCommand();
        command.setArgumentString(shape);
        command.start();
    }

    @Test
    public void rightAngleLeavesAxisSegmentsAndLineDropsBends() {
        AssociationPresentation holds = selectAssociation();
        // The association starts with bends, so dropping them to zero under "line" shows a real
        // change.
        assertTrue(holds.getPoints().length > 0);

        startLineShape("line_right_angle");
        assertEquals("line_right_angle", StyleUtil.getLineShape(holds));
        Pnt2d[] path = holds.getAllPoints();
        // Each pair of neighbouring points shares x or y, so every segment is horizontal or
        // vertical.
        for (int i = 1; i < path.length; i++) {
            assertTrue("segment " + i, path[i - 1].x == path[i].x || path[i - 1].y == path[i].y);
        }

        startLineShape("curve");
        assertTrue(holds.isCurve());
        // getAllPoints includes both ends while getPoints holds only the inner points. The curve
        // therefore keeps every inner point of the right-angle path; a 5-point path gives 3.
        assertEquals(path.length - 2, holds.getPoints().length);

        startLineShape("line");
        assertEquals(0, holds.getPoints().length);
    }

    @Test
    public void invalidShapeAndSelectionWithoutRelationChangeNothing() {
        AssociationPresentation holds = selectAssociation();
        int bends = holds.getPoints().length;
        startLineShape("zigzag");
        // An unknown shape leaves the default shape, "line", in place.
        assertEquals("line", StyleUtil.getLineShape(holds));

        // Clicking Account's label replaces the association in the selection, so the next command
        // finds no relation to change.
        click(elementFor(unnamed.NodeLabelElement.class, named(UClassifier.class, "Account")));
        startLineShape("line_right_angle");
        assertEquals("line", StyleUtil.getLineShape(holds));
        assertEquals(bends, holds.getPoints().length);
    }

    @Test
    public void aliasIndicatorRenamesOnEveryDiagramAndNoneRestores() {
        // The Sequence Diagram is open while the label is checked on the Class Diagram, so the
        // rename must reach diagrams that are not shown.
        open("Sequence Diagram");
        UClassifier account = named(UClassifier.class, "Account");
        ILabelPresentation onClassDiagram = null;
        for (Object p : named(UDiagram.class, "Class Diagram").getPresentations()) {
            if (((ILabelPresentation) p).getModel() == account) {
                onClassDiagram = (ILabelPresentation) p;
            }
        }

        SetIndicateTypeForAliasCommand command = new SetIndicateTypeForAliasCommand();
        command.setArgumentString("alias1");
        command.start();
        // The setting is kept as one tagged value on the model, and an empty argument removes it
        // again.
        assertEquals(1, ModelUtil.getModel().getTaggedValues().size());
        // In the example project, Konto is the alias1 name of Account.
        assertEquals("Konto", onClassDiagram.getLabel());

        command = new SetIndicateTypeForAliasCommand();
        command.setArgumentString("");
        command.start();
        assertTrue(ModelUtil.getModel().getTaggedValues().isEmpty());
        assertEquals("Account", onClassDiagram.getLabel());
    }
}
