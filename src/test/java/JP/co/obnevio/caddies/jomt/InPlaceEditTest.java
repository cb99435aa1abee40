/*
 * Exercises in-place editing on the class, mind-map, sequence and ER diagrams. Rows, names, tag
 * values and multiplicities are put in edit by a click, by the editName action or by
 * view.editItem, then typed into through their text field. Edits are committed by a press on empty
 * space or by DgmEditorPressedEnterCommand. After a feature row has been clicked, a further Enter
 * can create a new feature of the same kind next to it, which is why many tests send Enter twice.
 * Key events go straight to the key listeners of whichever component holds the edit. show() clears
 * the selection and sends one Enter before each diagram's checks.
 */
package JP.co.obnevio.caddies.jomt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import JP.co.obnevio.caddies.er.ERAttribute;
import JP.co.obnevio.caddies.jomt.jcontrol.DgmEditorPressedEnterCommand;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationItem;
import JP.co.obnevio.caddies.jomt.jviewElement.FeatureElement;
import JP.co.obnevio.caddies.jomt.jviewElement.ViewElement;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UClassifierRole;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UMessage;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAttribute;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifierTemplateParameter;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UOperation;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModelElement;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.util.List;

import org.junit.Test;

import unnamed.NodeLabelElement;

/** In-place edits committed by mouse or Enter, Enter creating features, arrows. */
public class InPlaceEditTest extends EditorFixture {

    /** Shows the diagram and clears the static double-Enter guard another test may have set. */
    private void show(String diagram) {
        open(diagram);
        // With the selection cleared, the resetting Enter has no selected feature to add to.
        view.getPresentationFinder().clearSelection();
        enter();
    }

    private static void enter() {
        // Each Enter is a new command instance, so the guard against a repeated Enter lives
        // outside the command object.
        new DgmEditorPressedEnterCommand().start();
    }

    /** Releases the key where the program leaves the focus: the field in edit, else the canvas. */
    private void key(int code, int modifiers) {
        ViewElement editing = view.getEditingElement();
        // The event's source is the component whose listeners are called; only the release is
        // sent, with no press or typed event.
        Component focused = editing == null ? view.getCanvas() : editing.getTextField();
        KeyEvent released = new KeyEvent(focused, KeyEvent.KEY_RELEASED,
            System.currentTimeMillis(), modifiers, code, KeyEvent.CHAR_UNDEFINED);
        for (KeyListener listener : focused.getKeyListeners()) {
            listener.keyReleased(released);
        }
    }

    /** F2 on the canvas: the selected presentation's name goes in edit. */
    private ViewElement editName() {
        // The action is taken from the canvas's action map and run with a null event, skipping key
        // dispatch; whatever it put in edit, or null, is returned.
        view.getCanvas().getActionMap().get("editName").actionPerformed(null);
        return view.getEditingElement();
    }

    /** Puts a tag or multiplicity label in edit, as the program does for a new feature. */
    private ViewElement edit(Object element, String key) {
        // The predicate matches the element by identity and the item key by equality, so a tag
        // with no value yet can be reached with a null element and its key.
        view.editItem(item -> item.getElement() == element && key.equals(item.getKey()));
        return view.getEditingElement();
    }

    /** @return a point of empty space, below and right of every element */
    private Point empty() {
        Dimension size = view.getCanvas().getPreferredSize();
        // Four pixels in from the bottom-right corner of the canvas's preferred size.
        return new Point(size.width - 4, size.height - 4);
    }

    private void pressElsewhere() {
        // Only a press is sent, with no release or click, and that alone must end the edit.
        mode.mousePressed(event(MouseEvent.MOUSE_PRESSED, empty(), 0, 1));
    }

    private ViewElement clickRow(UModelElement feature) {
        // A single click on a feature row puts it straight in edit; whatever is in edit afterwards
        // is returned.
        click(elementFor(FeatureElement.class, feature));
        return view.getEditingElement();
    }

    @Test
    public void pressElsewhereCommitsRenameAndTaggedValues() {
        show("Class Diagram");
        UAttribute owner = named(UAttribute.class, "owner");
        // The row in edit is tied to the attribute itself.
        ViewElement row = clickRow(owner);
        assertSame(owner, ((PresentationItem) row.getItem()).getElement());
        row.getTextField().setText("holderName");
        // The press on empty space commits the rename to the model, closes the editor and redraws
        // the row with the new name.
        pressElsewhere();
        assertEquals("holderName", owner.getNameString());
        assertNull(view.getEditingElement());
        assertEquals("holderName", elementFor(FeatureElement.class, owner).getText());

        UClassifier audit = named(UClassifier.class, "Audit Trail");
        UTaggedValue id = SimpleModelElement.getTaggedValue(audit, "requirement.id");
        // An existing tagged value's body is replaced through its label.
        edit(id, "requirement.id").getTextField().setText("REQ-2");
        pressElsewhere();
        assertEquals("REQ-2", id.getValue().getBody());

        // A null element with the requirement.text key reaches the label of a tag the class does
        // not have yet, and committing it creates the tagged value on the class.
        edit(null, "requirement.text").getTextField().setText("Keep every change");
        pressElsewhere();
        assertEquals("Keep every change",
            SimpleModelElement.getTaggedValue(audit, "requirement.text").getValue().getBody());
        assertNull(view.getEditingElement());
    }

    @Test
    public void enterCommitsThenDropsOneRepeatThenAddsAttributeAfter() {
        show("Class Diagram");
        UAttribute balance = named(UAttribute.class, "balance");
        // The owner's live feature list, checked after each step; it holds three attributes at the
        // start.
        List features = ((UClassifier) balance.getNamespace()).getStructuralFeatures();
        clickRow(balance).getTextField().setText("amount");
        enter();
        assertEquals("amount", balance.getNameString());
        assertNull(view.getEditingElement());
        assertEquals(3, features.size());

        // This Enter comes straight after the commit and must add no attribute.
        enter();
        assertEquals("a second Enter at once is dropped", 3, features.size());

        // A box selected before the row click leaves the selection with the click.
        click(elementFor(NodeLabelElement.class, named(UClassifier.class, "Customer")));
        clickRow(balance);
        // The first Enter commits the unchanged row; the second creates a new attribute right
        // after balance and leaves it in edit.
        enter();
        enter();
        assertEquals(4, features.size());
        assertSame(balance, features.get(0));
        Object created = features.get(1);
        assertTrue(created instanceof UAttribute);
        ViewElement editing = view.getEditingElement();
        assertNotNull(editing);
        assertSame(created, ((PresentationItem) editing.getItem()).getElement());
        // replaceSelection overwrites the whole default name only if the new field opened with all
        // of it selected.
        editing.getTextField().replaceSelection("limit");
        enter();
        assertEquals("typing replaces the new text", "limit",
            ((UAttribute) created).getNameString());
    }

    @Test
    public void enterWithNothingInEditCreatesTheKindOfTheSelectedFeature() {
        show("Class Diagram");
        UOperation deposit = named(UOperation.class, "deposit");
        List operations = ((UClassifier) deposit.getNamespace()).getBehavioralFeatures();
        clickRow(deposit);
        enter();
        enter();
        // One new operation, placed right after deposit.
        assertEquals(3, operations.size());
        assertTrue(operations.get(1) instanceof UOperation);

        UClassifierTemplateParameter t = named(UClassifierTemplateParameter.class, "T");
        UClassifier repository = named(UClassifier.class, "Repository");
        // A click on empty space drops the selection left by the last edit before the
        // template-parameter row is clicked.
        click(empty(), 0);
        clickRow(t);
        enter();
        enter();
        assertEquals(2, repository.getTemplateParameters().size());
        UClassifierTemplateParameter made =
            (UClassifierTemplateParameter) repository.getTemplateParameters().get(1);
        // The new template parameter shares the clicked parameter's signature.
        assertSame(t.getSignature(), made.getSignature());

        show("ER Diagram");
        ERAttribute key = named(ERAttribute.class, "client_id");
        List columns = ((UClassifier) key.getNamespace()).getStructuralFeatures();
        clickRow(key);
        enter();
        enter();
        assertTrue(columns.get(1) instanceof ERAttribute);
        // A column created after a primary key is itself a primary key; one created after a
        // non-key column, at the end of the list, is not.
        assertTrue("after a primary key", ((ERAttribute) columns.get(1)).isPrimaryKey());
        clickRow(named(ERAttribute.class, "email"));
        enter();
        enter();
        assertFalse(((ERAttribute) columns.get(columns.size() - 1)).isPrimaryKey());
    }

    @Test
    public void arrowsMoveTheFocusAndShiftEnterInsertsBefore() {
        show("Class Diagram");
        UAttribute balance = named(UAttribute.class, "balance");
        UAttribute owner = named(UAttribute.class, "owner");
        clickRow(owner);
        // Up from owner reaches balance, a second Up stays there because balance is the first row,
        // and two Downs then pass owner to reach id.
        key(KeyEvent.VK_UP, 0);
        assertSame(balance, focusedElement());
        key(KeyEvent.VK_UP, 0);
        assertSame("no row above the first", balance, focusedElement());
        key(KeyEvent.VK_DOWN, 0);
        key(KeyEvent.VK_DOWN, 0);
        assertSame(named(UAttribute.class, "id"), focusedElement());

        clickRow(owner);
        // Enter commits owner's unchanged row; Shift+Enter then inserts a new attribute before
        // owner, moving owner to index 2 of four, with the new one left in edit.
        enter();
        key(KeyEvent.VK_ENTER, InputEvent.SHIFT_DOWN_MASK);
        List features = ((UClassifier) owner.getNamespace()).getStructuralFeatures();
        assertEquals(4, features.size());
        assertSame(owner, features.get(2));
        assertNotNull(view.getEditingElement());
    }

    private Object focusedElement() {
        // The finder's list for argument 1 must hold a single element, whose item's element is
        // returned.
        List focused = view.getPresentationFinder().getElements(1);
        assertEquals(1, focused.size());
        return ((PresentationItem) ((ViewElement) focused.get(0)).getItem()).getElement();
    }

    @Test
    public void refusedEditsKeepTheModel() {
        show("Class Diagram");
        UClassifier account = named(UClassifier.class, "Account");
        click(elementFor(NodeLabelElement.class, account));
        // An empty class name is refused: the press keeps the old name and leaves the editor open,
        // and a valid name on the next press is committed.
        editName().getTextField().setText("");
        pressElsewhere();
        assertEquals("Account", account.getNameString());
        assertNotNull("the editor stays open", view.getEditingElement());
        view.getEditingElement().getTextField().setText("Ledger");
        pressElsewhere();
        assertEquals("the next press commits it", "Ledger", account.getNameString());
        assertNull(view.getEditingElement());

        show("Mind Map");
        NodeLabelElement topic =
            element(NodeLabelElement.class, item -> "Accounts".equals(item.toString()));
        ILabelPresentation accounts =
            (ILabelPresentation) ((PresentationItem) topic.getItem()).getPresentation();
        click(topic);
        // On a mind-map topic, Enter with an empty label keeps the old label and closes the
        // editor, unlike the class name above.
        editName().getTextField().setText("");
        enter();
        assertEquals("Accounts", accounts.getLabel());
        assertNull(view.getEditingElement());

        show("Class Diagram");
        // On a read-only diagram a row can still be put in edit, but Enter throws the text away
        // and the row shows the old name again.
        view.getDiagram().setReadOnly(true);
        UAttribute id = named(UAttribute.class, "id");
        clickRow(id).getTextField().setText("key");
        enter();
        assertEquals("id", id.getNameString());
        assertNull(view.getEditingElement());
        assertEquals("id", elementFor(FeatureElement.class, id).getText());
    }

    @Test
    public void enterCommitsMultiplicityMessageOperationAndInstanceName() {
        show("Class Diagram");
        UAssociationEnd holder = named(UAssociationEnd.class, "holder");
        // A multiplicity is committed, and a later empty one is stored as an empty string rather
        // than refused.
        edit(holder, "Multiplicity").getTextField().setText("0..*");
        enter();
        assertEquals("0..*", holder.getMultiplicity());
        enter();
        edit(holder, "Multiplicity").getTextField().setText("");
        enter();
        assertEquals("", holder.getMultiplicity());

        show("Sequence Diagram");
        UMessage message = named(UMessage.class, "deposit");
        click(elementFor(NodeLabelElement.class, message));
        // Renaming the message to an existing operation's name binds the message to that
        // operation.
        editName().getTextField().setText("withdraw");
        enter();
        assertSame(named(UOperation.class, "withdraw"), message.getOperation());
        assertEquals("withdraw", message.getNameString());

        enter();
        UClassifierRole lifeline = named(UClassifierRole.class, "c");
        click(elementFor(NodeLabelElement.class, lifeline));
        // The lifeline text is split at the colon into the instance name and a base class that is
        // looked up by name.
        editName().getTextField().setText("b : Account");
        enter();
        assertEquals("b", lifeline.getNameString());
        assertSame(named(UClassifier.class, "Account"), lifeline.getBase());
    }
}
