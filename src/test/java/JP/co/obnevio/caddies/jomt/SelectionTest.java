/*
 * Drives mouse selection on the example project's diagrams and checks which presentations and
 * figures end up selected. The helpers find a classifier's presentation, its name label or one of
 * its feature rows, and they compare the view's selection as a set, so the order of selection does
 * not matter. Every test opens a diagram first. It then sends clicks and drags through the
 * fixture, or raw press, drag and release events straight to the mode. The tests cover a single
 * click, the rubber band, toggling with Shift or the menu shortcut, range selection over feature
 * rows and mind-map topics, and the end points of an association.
 */
package JP.co.obnevio.caddies.jomt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.jomt.jmodel.AssociationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.MMTopicPresentation;
import JP.co.obnevio.caddies.jomt.jviewElement.FeatureElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UFeature;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPresentation;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;

import unnamed.DiagramElement;
import unnamed.NodeLabelElement;
import unnamed.SelectableFigure;

/** Selecting with the mouse through DefaultSelectionMode on the example project. */
public class SelectionTest extends EditorFixture {

    /**
     * Extended modifier mask, the same style as getMenuShortcutKeyMaskEx below, so the two can be
     * passed to click the same way.
     */
    private static final int SHIFT = InputEvent.SHIFT_DOWN_MASK;

    private UPresentation shown(String className) {
        return presentationOf(named(UClassifier.class, className));
    }

    /**
     * Of the label elements on presentation p, only the one with a null key counts as the name
     * label; labels that have a key are skipped.
     */
    private NodeLabelElement nameOf(UPresentation p) {
        return element(NodeLabelElement.class, i -> i.getPresentation() == p && i.getKey() == null);
    }

    /**
     * Searches the attributes before the operations, so if an attribute and an operation share a
     * name the attribute is returned. If nothing matches, it throws AssertionError so the test
     * fails and names the missing feature.
     */
    private FeatureElement row(String className, String feature) {
        UClassifier owner = (UClassifier) shown(className).getModel();
        // Copies into a new list so that addAll never touches the owner's own list of structural
        // features.
        List features = new ArrayList(owner.getStructuralFeatures());
        features.addAll(owner.getBehavioralFeatures());
        for (Object f : features) {
            if (((UFeature) f).getNameString().equals(feature)) {
                return elementFor(FeatureElement.class, (UElement) f);
            }
        }
        throw new AssertionError("no feature " + feature);
    }

    /**
     * A set ignores both the order and any duplicates in getSelectedPresentations.
     */
    private Set<UPresentation> selected() {
        return new HashSet<>(Arrays.asList(view.getSelectedPresentations()));
    }

    private static Set<UPresentation> set(UPresentation... presentations) {
        return new HashSet<>(Arrays.asList(presentations));
    }

    /**
     * The failure message is the element's item, so a failing check names the figure. Every
     * element passed in must be a SelectableFigure or the cast fails.
     */
    private static void assertSelected(boolean expected, DiagramElement... elements) {
        for (DiagramElement e : elements) {
            assertEquals(String.valueOf(e.getItem()), expected, ((SelectableFigure) e).isSelected());
        }
    }

    @Test
    public void clickSelectsOneClassEmptySpaceClearsAndARowGoesInEdit() {
        open("Class Diagram");
        UPresentation account = shown("Account");
        // Customer is clicked first so the next plain click shows that a click replaces the
        // selection rather than adding to it.
        click(nameOf(shown("Customer")));
        click(nameOf(account));
        assertEquals(set(account), selected());
        // Selecting a class marks both its body figure and its name label.
        assertSelected(true, view.getPresentationFinder().getBody(account), nameOf(account));

        // The test treats (300, 200) as empty space on the Class Diagram.
        click(new Point(300, 200), 0);
        assertTrue(selected().isEmpty());
        assertFalse(view.hasSelection());

        // Account is selected again before a row is clicked. The row click then moves the
        // selection from the name label to the row and puts the row's text field on the canvas.
        click(nameOf(account));
        FeatureElement balance = row("Account", "balance");
        click(balance);
        assertTrue(balance.isFocused() && balance.isEditing());
        assertSelected(true, balance);
        assertSelected(false, nameOf(account));
        assertSame(view.getCanvas(), balance.getTextField().getParent());

        // Switching rows leaves one editing row: the old row loses focus, its selection and its
        // text field's parent.
        FeatureElement owner = row("Account", "owner");
        click(owner);
        assertTrue(owner.isFocused() && owner.isEditing());
        assertFalse(balance.isFocused() || balance.isEditing());
        assertSelected(false, balance);
        assertSame(view.getCanvas(), owner.getTextField().getParent());
        assertNull(balance.getTextField().getParent());
    }

    @Test
    public void rubberBandSelectsWhatItCoversAndASmallMoveIsAClick() {
        open("Class Diagram");
        UPresentation account = shown("Account");
        UPresentation repository = shown("Repository");
        Rectangle covered = view.getPresentationFinder().getBody(account)
            .union(view.getPresentationFinder().getBody(repository));
        // The band starts and ends 5 pixels outside the union of both bodies, so it covers each
        // body fully.
        Point from = new Point(covered.x - 5, covered.y - 5);
        Point to = new Point((int) covered.getMaxX() + 5, (int) covered.getMaxY() + 5);

        mode.mousePressed(event(MouseEvent.MOUSE_PRESSED, from, 0, 1));
        mode.mouseDragged(event(MouseEvent.MOUSE_DRAGGED, to, 0, 0));
        // While dragging, the band is the single figure in the editor context, and the release
        // removes it.
        assertEquals(1, view.getEditorContext().getFigures().size());
        mode.mouseReleased(event(MouseEvent.MOUSE_RELEASED, to, 0, 1));
        assertTrue(view.getEditorContext().getFigures().isEmpty());
        assertEquals(set(account, repository), selected());

        // Two units left of Account: a move of up to 6 searches a 6 by 6 box around the press
        // point, which reaches Account; a longer move searches only the band, which does not.
        Rectangle body = view.getPresentationFinder().getBody(account);
        Point beside = new Point(body.x - 2, (int) body.getCenterY());
        drag(beside, new Point(beside.x + 6, beside.y + 5));
        assertEquals(set(account), selected());
        drag(beside, new Point(beside.x - 10, beside.y));
        assertTrue(selected().isEmpty());
    }

    @Test
    public void shiftOrMenuShortcutClickTogglesNodeAndLabelTogether() {
        open("Class Diagram");
        UPresentation account = shown("Account");
        UPresentation customer = shown("Customer");
        // The platform's menu shortcut modifier in extended form, so it works like SHIFT in the
        // clicks below.
        int shortcut = Toolkit.getDefaultToolkit().getMenuShortcutKeyMaskEx();

        click(nameOf(account));
        // Shift on an unselected class adds it to the selection.
        click(center(nameOf(customer)), SHIFT);
        assertEquals(set(account, customer), selected());

        // Below Account's last row only its body is hit; its name label leaves with it.
        SelectableFigure body = view.getPresentationFinder().getBody(account);
        click(new Point((int) body.getCenterX(), (int) body.getMaxY() - 4), shortcut);
        assertEquals(set(customer), selected());
        assertSelected(false, body, nameOf(account));

        // The shortcut click on the label adds Account back. Shift on an already selected class
        // then removes it, and clears its body and label together, just as the shortcut did.
        click(center(nameOf(account)), shortcut);
        assertEquals(set(account, customer), selected());
        click(center(nameOf(customer)), SHIFT);
        assertEquals(set(account), selected());
        assertSelected(false, view.getPresentationFinder().getBody(customer), nameOf(customer));
    }

    @Test
    public void shiftClickSelectsTheFeaturesBetweenTheAnchorAndTheClick() {
        open("Class Diagram");
        FeatureElement balance = row("Account", "balance");
        FeatureElement owner = row("Account", "owner");
        FeatureElement id = row("Account", "id");

        // A plain click focuses a row but sets no anchor, so the first Shift-click only adds.
        click(balance);
        click(center(id), SHIFT);
        assertSelected(true, balance, id);
        assertSelected(false, owner);

        // id is the anchor now: Shift on balance selects the rows up to it.
        click(center(balance), SHIFT);
        // The range from balance to id includes owner, so the rows count as ordered balance,
        // owner, id.
        assertSelected(true, balance, owner, id);

        // Inside the block: only anchor to click stays.
        click(center(owner), SHIFT);
        assertSelected(true, owner, id);
        assertSelected(false, balance);

        // Operations are a range of their own: their anchor leaves the attributes as they are.
        FeatureElement deposit = row("Account", "deposit");
        FeatureElement withdraw = row("Account", "withdraw");
        // No operation has an anchor yet, so this Shift-click only adds deposit and makes it the
        // anchor. The next one selects from deposit to withdraw.
        click(center(deposit), SHIFT);
        click(center(withdraw), SHIFT);
        assertSelected(true, owner, id, deposit, withdraw);
        assertSelected(false, balance);
    }

    @Test
    public void shiftClickSelectsTheSiblingTopicsBetweenTheAnchorAndTheClick() {
        // The topic is found in the diagram model before the diagram is opened. If several topics
        // share the label, the loop keeps the last one.
        UDiagram map = named(UDiagram.class, "Mind Map");
        MMTopicPresentation accounts = null;
        for (Object p : map.getPresentations()) {
            if ("Accounts".equals(((MMTopicPresentation) p).getLabel())) {
                accounts = (MMTopicPresentation) p;
            }
        }
        open("Mind Map");
        // The children are taken in order, so the range from deposit to transfer includes
        // withdraw.
        UPresentation deposit = (UPresentation) accounts.getChildren().get(0);
        UPresentation withdraw = (UPresentation) accounts.getChildren().get(1);
        UPresentation transfer = (UPresentation) accounts.getChildren().get(2);
        UPresentation address = null;
        for (Object p : map.getPresentations()) {
            if ("Address".equals(((MMTopicPresentation) p).getLabel())) {
                address = (UPresentation) p;
            }
        }

        // With nothing selected, the first Shift-click only adds deposit and sets it as the
        // anchor.
        click(center(nameOf(deposit)), SHIFT);
        click(center(nameOf(transfer)), SHIFT);
        assertEquals(set(deposit, withdraw, transfer), selected());

        // Withdraw lies inside the block, so only deposit through withdraw stays and transfer
        // drops out.
        click(center(nameOf(withdraw)), SHIFT);
        assertEquals(set(deposit, withdraw), selected());

        // A topic under another parent starts its own range and keeps the others.
        click(center(nameOf(address)), SHIFT);
        assertEquals(set(deposit, withdraw, address), selected());
    }

    @Test
    public void releaseOnAnEndPointOfAnAssociationShowsThatEnd() {
        open("Class Diagram");
        AssociationPresentation holds =
            (AssociationPresentation) presentationOf(named(UAssociation.class, "holds"));
        Pnt2d[] path = holds.getAllPoints();

        // path[1] is taken as an inner point of the line. Releasing there selects the association
        // without showing either end.
        click(new Point((int) path[1].x, (int) path[1].y), 0);
        assertEquals(set(holds), selected());
        assertFalse(frame.getPropertyText().contains("AssociationEnd"));

        // Releasing on the first point selects the same association, and the property text now
        // starts with the end named accounts. The last point gives the end named holder.
        click(new Point((int) path[0].x, (int) path[0].y), 0);
        assertEquals(set(holds), selected());
        assertTrue(frame.getPropertyText(),
            frame.getPropertyText().startsWith("Kind: AssociationEnd\nName: accounts"));

        Pnt2d last = path[path.length - 1];
        click(new Point((int) last.x, (int) last.y), 0);
        assertTrue(frame.getPropertyText(),
            frame.getPropertyText().startsWith("Kind: AssociationEnd\nName: holder"));
    }
}
