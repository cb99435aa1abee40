/*
 * Checks what a double-click does on the sample project's class, sequence, state and mind-map
 * diagrams. Depending on the target, it shows the model element's properties, runs a hyperlink
 * command, opens a linked or nested diagram, or lists a topic's traceability. On empty space of an
 * editable diagram, it adds a text presentation and puts it in edit. Each test opens a diagram
 * through the fixture and sends synthetic mouse events to the view's selection mode with
 * doubleClick. It then reads the outcome from the frame's property text, the current diagram view
 * or the diagram's presentations. texts() counts plain texts so a test can tell whether a
 * double-click added one.
 */
package JP.co.obnevio.caddies.jomt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PackagePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationItem;
import JP.co.obnevio.caddies.jomt.jmodel.TextPresentation;
import JP.co.obnevio.caddies.jomt.jsystem.ResourceManager;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.jomt.jviewElement.ViewElement;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteractionUse;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UMessage;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.USubmachineState;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import java.awt.Point;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import org.junit.Test;

import unnamed.NodeLabelElement;

/** A double-click opens the element, or creates a text where there is none. */
public class DoubleClickTest extends EditorFixture {

    /** A point of the class diagram that no presentation covers. */
    private static final Point EMPTY = new Point(520, 430);

    /**
     * Aims at the center of the label element whose item's element is the given model, so the
     * click lands on the name rather than the body; elementFor throws an AssertionError if the
     * open diagram has no such label.
     */
    private void doubleClickName(UModelElement model) {
        doubleClick(center(elementFor(NodeLabelElement.class, model)));
    }

    private List<TextPresentation> texts() {
        List<TextPresentation> texts = new ArrayList<>();
        for (Object p : view.getDiagram().getPresentations()) {
            // The exact-class check leaves out subclasses of TextPresentation, so only plain free
            // texts are counted, such as the one a double-click on empty space adds.
            if (p instanceof TextPresentation && p.getClass() == TextPresentation.class) {
                texts.add((TextPresentation) p);
            }
        }
        return texts;
    }

    @Test
    public void doubleClickOnClassShowsItInPropertyView() {
        open("Class Diagram");
        doubleClickName(named(UClassifier.class, "Account"));
        String text = frame.getPropertyText();
        // The property text must begin with the kind and name lines and carry the element's alias
        // further down.
        assertTrue(text, text.startsWith("Kind: Classifier\nName: Account\n"));
        assertTrue(text, text.contains("alias1 = Konto"));
        // The class diagram already holds one plain text, so a count of 1 shows that the
        // double-click on the class name added none.
        assertEquals("no text is created on an element", 1, texts().size());
    }

    @Test
    public void doubleClickOnHyperlinkedClassRunsHyperlinkCommandAndPropertyView() {
        open("Class Diagram");
        // System.err is swapped for an in-memory stream so the hyperlink command's error can be
        // read; the finally puts the real stream back even if the click throws, so later output is
        // not swallowed.
        PrintStream err = System.err;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        System.setErr(new PrintStream(log, true));
        try {
            doubleClickName(named(UClassifier.class, "Customer"));
        } finally {
            System.setErr(err);
        }
        // The expected text is taken from the messages bundle, so the check follows its wording;
        // the property view is still filled after the hyperlink fails.
        assertTrue(log.toString(), log.toString().contains(
            ResourceBundle.getBundle("messages").getString("hyperlink_open_error.message")));
        assertTrue(frame.getPropertyText(), frame.getPropertyText().contains("Name: Customer"));
    }

    @Test
    public void doubleClickOnRelationLabelShowsTheRelation() {
        open("Sequence Diagram");
        doubleClickName(named(UMessage.class, "deposit"));
        assertTrue(frame.getPropertyText(), frame.getPropertyText().startsWith("Kind: Message\n"));
        // The sequence diagram holds no plain text, so zero shows that the click on the message
        // label added none.
        assertEquals("no text is created on a label", 0, texts().size());
    }

    @Test
    public void doubleClickOnTopicLinkedToClassOpensItsDiagram() {
        open("Mind Map");
        // The topic is found by its label text, since the mind-map topic and not a model element
        // is what links to the class.
        doubleClick(center(element(NodeLabelElement.class, item ->
            "Accounts".equals(((ILabelPresentation) item.getPresentation()).getLabel()))));
        DiagramView shown = frame.getCurrentDiagramView();
        assertSame(named(UDiagram.class, "Class Diagram"), shown.getDiagram());
        // The linked diagram opens with the class selected, and with nothing else selected.
        assertSame(named(UClassifier.class, "Account"),
            shown.getSelectedPresentations()[0].getModel());
        assertEquals(1, shown.getSelectedPresentations().length);
    }

    @Test
    public void doubleClickOnSubmachineStateOrInteractionUseOpensItsNestedDiagram() {
        open("State Chart");
        USubmachineState checking = named(USubmachineState.class, "Checking");
        doubleClickName(checking);
        assertSame(named(UDiagram.class, "Nested"), frame.getCurrentDiagramView().getDiagram());
        assertTrue(frame.getPropertyText(), frame.getPropertyText().contains("Name: Checking"));

        // Inside its body, the click command of the submachine state opens the nested chart.
        open("State Chart");
        // The property text is emptied first, so finding it still empty afterwards shows that the
        // body double-click opened the nested chart without filling the property view, unlike the
        // name double-click above.
        frame.setPropertyText("");
        // Unlike doubleClickName, this aims at the state's node element, its body rather than its
        // label.
        doubleClick(center(elementFor(unnamed.NodeElement.class, checking)));
        assertSame(named(UDiagram.class, "Nested"), frame.getCurrentDiagramView().getDiagram());
        assertEquals("", frame.getPropertyText());

        open("Sequence Diagram");
        doubleClickName(named(UInteractionUse.class, "Login"));
        assertSame(named(UDiagram.class, "Login"), frame.getCurrentDiagramView().getDiagram());
    }

    @Test
    public void traceabilityViewOfTopicOpensOnlyOutsideCommunityEdition() throws Exception {
        open("Mind Map");
        NodeLabelElement bank = element(NodeLabelElement.class, item ->
            "Bank".equals(((ILabelPresentation) item.getPresentation()).getLabel()));

        // The edition code given by the default properties is pinned before anything else, so the
        // test knows which edition it starts from.
        assertEquals("J", ResourceManager.getEditionCode());
        doubleClick(center(bank));
        // Under the default edition, a double-click on the topic produces no traceability listing.
        assertFalse(frame.getPropertyText(), frame.getPropertyText().contains("Traceability"));

        // Loading the other properties into the shared ResourceManager properties overrides the
        // edition in place; the finally reloads the default file so the global edition is restored
        // for other tests, as the last assertion checks.
        try (InputStream in = getClass().getResourceAsStream("/edition-other.properties")) {
            ResourceManager.getProperties().load(in);
        }
        try {
            assertFalse("J".equals(ResourceManager.getEditionCode()));
            doubleClick(center(bank));
            // The listing names the topic, then each of its links as topic -> model element.
            assertEquals("Traceability: Bank\nAccounts -> Account\n", frame.getPropertyText());
        } finally {
            try (InputStream in = ResourceManager.class.getResourceAsStream("/jomt.properties")) {
                ResourceManager.getProperties().load(in);
            }
        }
        assertEquals("J", ResourceManager.getEditionCode());
    }

    @Test
    public void doubleClickOnEmptySpaceCreatesTextThatCommitSets() {
        open("Class Diagram");
        // The count is taken beforehand because the diagram already holds texts; exactly one more
        // must appear.
        int before = texts().size();
        doubleClick(EMPTY);
        List<TextPresentation> texts = texts();
        assertEquals(before + 1, texts.size());
        TextPresentation text = texts.get(texts.size() - 1);
        // The new text's top-left corner sits exactly on the clicked point, with a zero tolerance.
        assertEquals(EMPTY.x, text.getMinX(), 0);
        assertEquals(EMPTY.y, text.getMinY(), 0);
        ViewElement editing = view.getEditingElement();
        assertSame(text, ((PresentationItem) editing.getItem()).getPresentation());
        // The text field being a descendant of the canvas shows the new text was opened for typing
        // at once.
        assertTrue(view.getCanvas().isAncestorOf(editing.getTextField()));

        editing.getTextField().setText("Rates change daily");
        // A click 120 pixels lower, still on empty space, ends the edit and writes the typed text
        // into the label.
        click(new Point(EMPTY.x, EMPTY.y + 120), 0);
        assertEquals("Rates change daily", text.getLabel());
        assertNull(view.getEditingElement());
    }

    @Test
    public void doubleClickInPackageBodyKeepsTextInsidePackage() {
        open("Class Diagram");
        PackagePresentation util = null;
        // The last package presentation in the diagram's order is the one kept.
        for (Object p : view.getDiagram().getPresentations()) {
            if (p instanceof PackagePresentation) {
                util = (PackagePresentation) p;
            }
        }
        // Near the package's bottom right corner: a text there would stick out of it.
        double right = util.getMinX() + util.getWidth();
        double bottom = util.getMinY() + util.getHeight();
        // Six pixels in from the bottom-right corner, a text placed with its top-left at the click
        // would overflow the package, so it has to be shifted back inside.
        Point corner = new Point((int) right - 6, (int) bottom - 6);
        doubleClick(corner);
        List<TextPresentation> texts = texts();
        TextPresentation text = texts.get(texts.size() - 1);
        // Each edge of the new text is checked against the package's bounds, and the text must be
        // the one left in edit.
        assertTrue(text.getMinX() >= util.getMinX() && text.getMinY() >= util.getMinY());
        assertTrue(text.getMinX() + text.getWidth() <= right);
        assertTrue(text.getMinY() + text.getHeight() <= bottom);
        assertSame(text, ((PresentationItem) view.getEditingElement().getItem()).getPresentation());
    }

    @Test
    public void readOnlyDiagramGetsNoTextAnywhere() {
        open("Class Diagram");
        // The diagram is made read-only on the model itself, before any click.
        view.getDiagram().setReadOnly(true);
        int count = view.getDiagram().getPresentations().size();
        doubleClick(EMPTY);
        // A second point is tried as well; neither double-click may add a presentation or open an
        // editor.
        doubleClick(new Point(700, 270));
        assertEquals(count, view.getDiagram().getPresentations().size());
        assertNull(view.getEditingElement());
    }
}
