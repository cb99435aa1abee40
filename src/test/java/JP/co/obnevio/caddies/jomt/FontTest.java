/*
 * Drives SetFontCommand as the menus do and checks where the chosen font lands. It can land on the
 * selected presentations, on the project model when the project row is selected, or on an activity
 * diagram and its swimlanes. startFont sets the argument string and the font: "false" for the
 * selection, "true" for a project or diagram default. A null font makes the command show the font
 * dialog, which answerDialog answers from a Swing timer. Results are read back through StyleUtil,
 * through the style maps of the model and presentations, and through the fonts of the label view
 * elements.
 */
package JP.co.obnevio.caddies.jomt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import JP.co.obnevio.caddies.golf.view.swing.FontPanel;
import JP.co.obnevio.caddies.jomt.jcontrol.SetFontCommand;
import JP.co.obnevio.caddies.jomt.jmodel.MMTopicPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ModelUtil;
import JP.co.obnevio.caddies.jomt.jmodel.NotePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.StyleUtil;
import JP.co.obnevio.caddies.jomt.jmodel.SwimlanePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.TextPresentation;
import JP.co.obnevio.caddies.jomt.jsystem.SystemContext;
import JP.co.obnevio.caddies.jomt.jutil.FontConverter;
import JP.co.obnevio.caddies.jomt.jutil.FontMetricsUtil;
import JP.co.obnevio.caddies.jomt.jutil.JFont;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActivityDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPresentation;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Consumer;

import javax.swing.AbstractButton;
import javax.swing.Timer;

import org.junit.Test;

import unnamed.FontDialog;
import unnamed.NodeElement;
import unnamed.NodeLabelElement;

/** The font of the selected presentations, of the project, of a diagram. */
public class FontTest extends EditorFixture {

    private static final JFont SERIF = new JFont("Serif", "bold", 20, false, false);

    /** Starts the command as the menus do; a null font goes through the dialog. */
    private static void startFont(String argument, JFont font) {
        // A fresh command for each call; its argument and font are set before start.
        SetFontCommand command = new SetFontCommand();
        command.setArgumentString(argument);
        command.setFont(font);
        command.start();
    }

    /**
     * The first presentation of the type in the diagram's order is returned, or an AssertionError
     * is thrown.
     */
    private static <T> T first(Class<T> type, UDiagram diagram) {
        for (Object p : diagram.getPresentations()) {
            if (type.isInstance(p)) {
                return type.cast(p);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    private NodeLabelElement labelOf(UPresentation p) {
        // The label view element is matched by presentation identity, so it is the one drawn for
        // that presentation.
        return element(NodeLabelElement.class, item -> item.getPresentation() == p);
    }

    private UPresentation selectAccountAndNote() {
        open("Class Diagram");
        NotePresentation note = first(NotePresentation.class, view.getDiagram());
        // A plain click selects the class by its label, then a Shift-click on the note's body adds
        // the note, giving the two selected presentations checked below.
        click(elementFor(NodeLabelElement.class, named(UClassifier.class, "Account")));
        click(center(element(NodeElement.class, item -> item.getPresentation() == note)),
            InputEvent.SHIFT_DOWN_MASK);
        assertEquals(2, view.getSelectedPresentations().length);
        return note;
    }

    /** Answers the font dialog once it shows: lets the test choose, then presses the button. */
    private static void answerDialog(Consumer<FontPanel> choose, String button) {
        // Polls every 50 ms on the event thread for a button with the given text; it must be
        // started before startFont, whose call returns only once the dialog has been answered.
        Timer timer = new Timer(50, null);
        timer.addActionListener(e -> {
            for (Window w : Window.getWindows()) {
                // Hidden windows are skipped, so only a dialog on screen is answered.
                AbstractButton b = w.isShowing() ? button(w, button) : null;
                if (b != null) {
                    // Stopping the timer first makes it answer one dialog only.
                    timer.stop();
                    choose.accept(FontDialog.getInstance().getFontPanel());
                    b.doClick();
                    return;
                }
            }
        });
        timer.start();
    }

    private static AbstractButton button(Container c, String text) {
        // Depth-first through the component tree; the first button in component order whose text
        // equals the label is returned, or null if none matches.
        for (Component child : c.getComponents()) {
            if (child instanceof AbstractButton && text.equals(((AbstractButton) child).getText())) {
                return (AbstractButton) child;
            }
            AbstractButton b = child instanceof Container ? button((Container) child, text) : null;
            if (b != null) {
                return b;
            }
        }
        return null;
    }

    @Test
    public void fontGivenToSelectedClassAndNoteIsDrawn() {
        UPresentation note = selectAccountAndNote();
        UPresentation account = presentationOf(named(UClassifier.class, "Account"));
        startFont("false", SERIF);

        // Both the style and the drawn label font change for the two selected presentations, while
        // an unselected class keeps the default font.
        assertEquals(SERIF, StyleUtil.getFont(account));
        assertEquals(SERIF, StyleUtil.getFont(note));
        assertEquals(FontConverter.toFont(SERIF), labelOf(account).getFont());
        assertEquals(FontConverter.toFont(SERIF), labelOf(note).getFont());
        UPresentation customer = presentationOf(named(UClassifier.class, "Customer"));
        assertEquals(FontMetricsUtil.getDefaultFont(), StyleUtil.getFont(customer));
    }

    @Test
    public void dialogCancelChangesNothingAndOkSetsTheChosenFont() {
        UPresentation note = selectAccountAndNote();
        UPresentation account = presentationOf(named(UClassifier.class, "Account"));
        // A one-element array lets the listener lambda count store change notifications.
        int[] changes = {0};
        store.addListener(() -> changes[0]++);
        // Filled by the timer callback on the event thread, and read once startFont has returned.
        Object[] shown = new Object[2];
        answerDialog(panel -> {
            shown[0] = panel.getSelectedFont();
            shown[1] = panel.isFontNameAuto() && panel.isFontStyleAuto() && panel.isFontSizeAuto();
        }, "Cancel");
        startFont("false", null);

        // With no font of their own, the dialog shows the default font with all three auto flags
        // set.
        assertEquals(FontConverter.toFont(FontMetricsUtil.getDefaultFont()), shown[0]);
        assertEquals("no own values: auto", true, shown[1]);
        // Cancel fires no store change and writes no style: the class has no font name of its own
        // and the note's style map stays empty.
        assertEquals(0, changes[0]);
        assertNull(StyleUtil.getOwnStyleValue(account, "font.name"));
        assertTrue(note.getStyleMap().isEmpty());

        answerDialog(panel -> {
            panel.setSelectedFont(FontConverter.toFont(SERIF));
            panel.setFontNameAuto(false);
            panel.setFontStyleAuto(false);
            panel.setFontSizeAuto(false);
        }, "OK");
        startFont("false", null);
        // OK with all three auto flags cleared makes exactly one store change for both
        // presentations.
        assertEquals(1, changes[0]);
        assertEquals(SERIF, StyleUtil.getFont(account));
        assertEquals(SERIF, StyleUtil.getFont(note));
    }

    @Test
    public void projectDefaultGoesToModelAndPresentationsWithoutOwnFont() {
        UPresentation note = selectAccountAndNote();
        JFont own = new JFont("Monospaced", "italic", 14, false, false);
        // The note gets a font of its own first, so the later project default has to leave it
        // alone.
        startFont("false", own);
        // The class diagram's first text is kept before switching diagrams; its width is checked
        // against the project font later.
        TextPresentation title = first(TextPresentation.class, view.getDiagram());
        open("Mind Map");
        MMTopicPresentation topic = first(MMTopicPresentation.class, view.getDiagram());
        double topicWidth = topic.getWidth();

        // With the project view's first row selected, the "true" argument writes the model's style
        // map.
        SystemContext.projectView.setSelectionRow(0);
        startFont("true", SERIF);

        // The model stores the encoded font and its name under separate keys; the store's project
        // font and the current project's font follow it.
        assertEquals(SERIF.encode(), ModelUtil.getModel().getStyleMap().get("font"));
        assertEquals("Serif", ModelUtil.getModel().getStyleMap().get("font.name"));
        assertEquals(SERIF, FontMetricsUtil.getProjectFont(store));
        assertEquals(FontConverter.toFont(SERIF),
            SystemContext.projectAccessor.getCurrentProject().projectFont);
        assertEquals(SERIF, StyleUtil.getFont(topic));
        assertEquals(FontConverter.toFont(SERIF), labelOf(topic).getFont());
        // Mind-map topics take the new font in their labels but keep their width, whereas the
        // text's width is recomputed as its string width in the new font plus 20.
        assertEquals("topics are not resized", topicWidth, topic.getWidth(), 0);
        assertEquals(SERIF, StyleUtil.getFont(title));
        assertEquals("the title fits its text",
            FontMetricsUtil.getStringWidth(FontConverter.toFont(SERIF), title.getLabel()) + 20,
            title.getWidth(), 0);
        assertEquals("a note keeps its own font", own, StyleUtil.getFont(note));
    }

    @Test
    public void sameProjectFontWritesNothing() {
        open("Class Diagram");
        UPresentation account = presentationOf(named(UClassifier.class, "Account"));
        // A copy of the model's styles is taken, since the live map would change along with the
        // model.
        Map<String, String> modelStyles = new HashMap<>(ModelUtil.getModel().getStyleMap());

        SystemContext.projectView.setSelectionRow(0);
        // Setting the project font to the default it already has must change no style and leave no
        // transaction open.
        startFont("true", FontMetricsUtil.getDefaultFont());

        assertEquals(modelStyles, ModelUtil.getModel().getStyleMap());
        assertTrue(account.getStyleMap().isEmpty());
        assertFalse(store.isInTransaction());
    }

    @Test
    public void diagramDefaultResizesSwimlanesAndGrowsTheLevels() {
        open("Activity Diagram");
        UActivityDiagram diagram = (UActivityDiagram) view.getDiagram();
        JFont big = new JFont("SansSerif", "bold", 40, false, false);
        // The width gain of the word Customer from the default font to the big one; the minimum
        // width must be this gain times the horizontal max level plus one, so a max level of 2 and
        // a gain of 30 give 90.
        double delta = FontMetricsUtil.getSizeDelta(
            FontConverter.toFont(FontMetricsUtil.getDefaultFont()), FontConverter.toFont(big),
            "Customer");
        startFont("true", big);

        assertEquals(big, StyleUtil.getFont(diagram));
        // A diagram default goes into the diagram's style and leaves the model's font name unset.
        assertNull(ModelUtil.getModel().getStyleMap().get("font.name"));
        assertEquals((diagram.getHorizontalMaxLevel() + 1) * delta, diagram.getMinimumWidth(), 0);
        // Lanes must lie packed left to right from x = 40, each starting where the previous one
        // ends, each as wide as both the minimum width and its label, and each 360 high.
        double x = 40;
        for (Object p : diagram.getPresentations()) {
            // Every presentation of this diagram is cast to a swimlane, so the diagram is expected
            // to hold nothing else.
            SwimlanePresentation lane = (SwimlanePresentation) p;
            assertEquals(big, StyleUtil.getFont(lane));
            assertEquals(FontConverter.toFont(big), labelOf(lane).getFont());
            assertEquals("packed side by side", x, lane.getMinX(), 0);
            assertTrue(lane.getWidth() >= diagram.getMinimumWidth());
            assertTrue(lane.getWidth() >= FontMetricsUtil.getStringWidth(
                FontConverter.toFont(big), lane.getLabel()));
            assertEquals(360, lane.getHeight(), 0);
            x += lane.getWidth();
        }
        // A class on another diagram keeps the default font, so the diagram default stays on its
        // own diagram.
        open("Class Diagram");
        assertEquals(FontMetricsUtil.getDefaultFont(),
            StyleUtil.getFont(presentationOf(named(UClassifier.class, "Account"))));
    }
}
