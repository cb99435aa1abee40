/*
 * Turns mouse and key input on a diagram canvas into selection changes and commands. A press
 * starts a rubber band and drags stretch it while setting keyConsumed. The release then picks
 * elements either by the dragged rectangle or by small probes around the click, and it either
 * replaces the selection or toggles it when Shift or the menu shortcut key is held. Shift-clicks
 * among one classifier's features or one topic's children extend a range, with selectedItems kept
 * as a history of picked items to find the anchor. Double clicks open a hyperlink, a property
 * view, a nested diagram or a traceability view, and released arrow keys move between sorted text
 * nodes by replaying a press and release.
 */
package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.golf.util.AssertUtil;
import JP.co.obnevio.caddies.golf.view.swing.InputEventUtil;
import JP.co.obnevio.caddies.jomt.jcontrol.AssociationPointFinder;
import JP.co.obnevio.caddies.jomt.jcontrol.DgmEditorPressedShiftEnterCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.OpenHyperlinkCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.OpenNestedDiagramCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.OpenPropertyViewCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.ShowTraceabilityViewFromTopicCommand;
import JP.co.obnevio.caddies.jomt.jmodel.DiagramUtil;
import JP.co.obnevio.caddies.jomt.jmodel.Hyperlink;
import JP.co.obnevio.caddies.jomt.jmodel.HyperlinkUtil;
import JP.co.obnevio.caddies.jomt.jmodel.IAssociationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IComponentInstancePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IComponentPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ICompositeStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMMTopicPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IModelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPackagePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ISubmachineStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ISubsystemPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ModelElementUtil;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationItem;
import JP.co.obnevio.caddies.jomt.jsystem.ResourceManager;
import JP.co.obnevio.caddies.jomt.jsystem.SystemContext;
import JP.co.obnevio.caddies.jomt.jutil.InPlaceEditorUtil;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.jomt.jutil.PresentationLocator;
import JP.co.obnevio.caddies.jomt.jview.DiagramCanvas;
import JP.co.obnevio.caddies.jomt.jviewElement.EditableTextElement;
import JP.co.obnevio.caddies.jomt.jviewElement.FeatureElement;
import JP.co.obnevio.caddies.jomt.jviewElement.RectViewElement;
import JP.co.obnevio.caddies.jomt.jviewElement.SortTextNodeGroup;
import JP.co.obnevio.caddies.jomt.jviewElement.ViewElement;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteractionUse;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.USubmachineState;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAttribute;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UFeature;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UOperation;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.swing.ToolTipManager;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.ColorStyle;
import unnamed.CommandEvent;
import unnamed.CursorHolder;
import unnamed.DiagramElement;
import unnamed.EditLock;
import unnamed.NodeElement;
import unnamed.NodeLabelElement;
import unnamed.RubberBandFigure;
import unnamed.SelectableFigure;

/**
 * Default selection mode. Handles mouse click/drag/release for
 * element selection, rubber-band drawing, tooltips, property view opening,
 * hyperlink invocation, nested diagram opening, and arrow key navigation.
 */
public class DefaultSelectionMode extends DiagramMode {

    /** Logger. */
    private static final Logger LOGGER =
        LoggerFactory.getLogger(DefaultSelectionMode.class);

    // ========================================================================
    //  Constants
    // ========================================================================

    /** Default cursor, restored after a cursor override. */
    private static final CursorHolder DEFAULT_CURSOR_HOLDER =
        new CursorHolder(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));

    // ========================================================================
    //  Instance fields
    // ========================================================================

    /** Rubber band figure. */
    private RubberBandFigure rubberBand;

    /** Drag start point (model coordinates). */
    private Pnt2d startPoint;

    /** Drag start point (screen coordinates). */
    private Point startScreenPoint;

    /** Last mouse position during a drag (screen coordinates). */
    private Pnt2d lastDragPoint;

    /** Current drag point (model coordinates). */
    private Pnt2d currentPoint;

    /** Rubber band points. */
    private Pnt2d[] rubberBandPoints;

    /** Selection flags used for hit testing; set up by the constructor. */
    private static int selectionFlags;

    /** Rectangle for selection. */
    private Rectangle selectionRect;

    // ========================================================================
    //  Saved tooltip state
    // ========================================================================

    /** Saved reshow delay value. */
    private int savedReshowDelay;

    /** Currently hovered diagram element. */
    private DiagramElement hoveredElement;

    /** Whether the tooltip of the hovered element is shown. */
    private boolean tooltipPending;

    /** Whether this mode overrides cursor. */
    protected boolean cursorOverridden = false;

    /** Presentation items picked by earlier clicks; used as range anchors. */
    private List selectedItems;

    // ========================================================================
    //  Constructor
    // ========================================================================

    public DefaultSelectionMode() {
        // The same Rectangle is reused by createDragRect and by the click probes in mouseReleased,
        // so any rectangle they hand back is overwritten by the next call.
        selectionRect = new Rectangle();
        // Starts true; mouseEntered sets it false when hover is enabled, and updateToolTip later
        // stores the result of showToolTip here.
        tooltipPending = true;
        // Grows by at most one item per release and is emptied only when a release leaves the
        // selection empty, so it keeps the pick history that range selection uses for anchors.
        selectedItems = new ArrayList(0);

        // Four corners of the rubber band, allocated once and updated in place on every drag step
        // instead of building a new array.
        rubberBandPoints = new Pnt2d[4];
        for (int i = 0; i < rubberBandPoints.length; i++) {
            rubberBandPoints[i] = new Pnt2d();
        }
        // Reused by mouseDragged for each converted drag position.
        currentPoint = new Pnt2d();
        // selectionFlags is static, so each construction rewrites the value shared by every
        // instance; the OR of 1 and 0x40 is used by plain clicks unless the diagram allows only
        // selection and pop-up modes.
        selectionFlags = 0;
        selectionFlags |= 1;
        selectionFlags |= 0x40;
    }

    // ========================================================================
    //  MouseListener
    // ========================================================================

    @Override
    public void mouseClicked(MouseEvent e) {
        // While the edit lock is set, clicks are ignored entirely.
        if (EditLock.locked) {
            return;
        }
        // Any click count of two or more is handled as a double click and opens the element under
        // the pointer.
        if (e.getClickCount() >= 2) {
            openElementFromClick(e);
            return;
        }
        if (e.getModifiers() != InputEvent.BUTTON1_MASK) {
            return;
        }
    }

    /**
     * Begins a possible drag. It resets keyConsumed, records the press in screen and model
     * coordinates, lets the focused element finish its edit and adds a fresh rubber band anchored
     * at the press point. A right press stops after setting dragging, so no rubber band or start
     * point is recorded for it.
     */
    @Override
    public void mousePressed(MouseEvent e) {
        if (EditLock.locked) {
            return;
        }
        // dragging lets mouseMoved forward left-button moves to mouseDragged; keyConsumed stays
        // false until the first drag step, and mouseReleased reads it to tell a click from a drag.
        dragging = true;
        keyConsumed = false;
        if (InputEventUtil.isRightButton(e)) {
            return;
        }
        diagramEditor.requestEditorFocus();

        // startScreenPoint also marks that a left press happened; mouseReleased uses the dragged
        // rectangle only while it is non-null, and endSelection clears it.
        startScreenPoint = new Point(e.getX(), e.getY());
        // lastDragPoint holds screen pixels, not model units, because mouseDragged compares it
        // with raw event coordinates to find the drag direction.
        lastDragPoint = new Pnt2d(e.getX(), e.getY());

        ViewElement focusedElement = diagramEditor.getFocusedElement();
        if (focusedElement != null) {
            // handleElementEdit runs while the element is still focused; focus is dropped only
            // afterwards.
            handleElementEdit(e, focusedElement);
            focusedElement.setFocused(false);
        }

        // A new rubber band is created on every left press; endSelection removes it from the
        // editor context again.
        rubberBand = new RubberBandFigure();
        // The outline uses RGB 0x33, 0x99, 0xff and the fill the same colour with alpha 0x40, so
        // elements under the band stay visible.
        rubberBand.setLineColor(new ColorStyle(new Color(0x33, 0x99, 0xff)));
        rubberBand.setFillColor(new ColorStyle(new Color(0x33, 0x99, 0xff, 0x40)));
        rubberBand.setFilled(true);
        rubberBand.setLineWidth(1);
        FigureRenderer.prepare(rubberBand);
        editorContext.addFigure(rubberBand);

        // Model coordinates let the rubber band and the later hit tests share one space with the
        // diagram elements.
        double mx = editorState.toModelX(e.getX());
        double my = editorState.toModelY(e.getY());
        startPoint = new Pnt2d(mx, my);
        // Corner 0 stays at the press point for the whole drag; mouseDragged fills corners 1 to 3.
        rubberBandPoints[0].set(startPoint);
    }

    /**
     * Decides what the press and release selected and applies it. A drag uses the rectangle
     * between press and release. A click probes a tiny box at the release point, then a box 1.5
     * model units lower when the first probe is ambiguous, and then a 6 by 6 box when it finds
     * nothing. The hits then lead to one of three outcomes: focusing a sort-group node, toggling
     * with a modifier key, or replacing the selection. After that, association ends, partners and
     * the focused element are updated.
     */
    @Override
    public void mouseReleased(MouseEvent e) {
        if (EditLock.locked) {
            return;
        }
        // dragging is cleared before the right-button return, so a right release also stops
        // mouseMoved from forwarding moves as drags.
        dragging = false;
        if (InputEventUtil.isRightButton(e)) {
            return;
        }

        // The release point is truncated to whole model units; for example 100.7 and 50.2 become
        // 100 and 50.
        int mx = (int) editorState.toModelX(e.getX());
        int my = (int) editorState.toModelY(e.getY());
        Rectangle selRect = null;
        List hits = null;
        // keyConsumed is true only after mouseDragged ran, so this branch covers real drags; a
        // release with no recorded press has a null startScreenPoint and falls through to the
        // click probes.
        if (keyConsumed && startScreenPoint != null) {
            // For a press at model (10, 20) and a release at (4, 40), createDragRect yields x 4, y
            // 20, width 6, height 20.
            selRect = createDragRect(startPoint.x, startPoint.y, mx, my);
            hits = presentationFinder.findElements(selRect, 64, true);
        } else {
            // On a click the start point moves to the release point, so createDragRect below gets
            // equal start and end and returns a 6 by 6 box centred there.
            startPoint = new Pnt2d(mx, my);
            selRect = selectionRect;
            // java.awt.Rectangle stores integers, so setRect widens this 0.02 box to its enclosing
            // integer box; for a release at (100, 50) that is x 99, y 49, width 2, height 2.
            selRect.setRect(
                mx - 0.01, my - 0.01,
                0.02, 0.02);
            hits = presentationFinder.findElements(
                selRect, 64, true);
            // A null result or more than one hit is retried with a box moved 1.5 units down; zero
            // hits instead fall back to the larger box from createDragRect.
            if (hits == null
                || hits.size() > 1) {
                // For a release at (100, 50) the shifted box encloses to x 100, y 51, width 1,
                // height 1.
                selRect.setRect(mx, my + 1.5, 0.02, 0.02);
                hits = presentationFinder.findElements(
                    selRect, 64, true);
            } else if (hits.size() == 0) {
                // Start and end are equal here, so for a release at (100, 50) the box is x 97, y
                // 47, 6 by 6.
                selRect = createDragRect(startPoint.x, startPoint.y, mx, my);
                hits = presentationFinder.findElements(
                    selRect, 64, true);
            }
        }

        // Check if the topmost element has sort parent
        if (hits != null && hits.size() != 0
            && ((DiagramElement) hits.get(0)).hasSortParent()
            && !e.isShiftDown() && !InputEventUtil.isMenuShortcutKeyDown(e)
            && hits.get(0) instanceof ViewElement) {
            // Without modifiers, a top hit that belongs to a sort parent is focused alone:
            // in-place editors are stopped, every other selected view element is deselected, and
            // the release ends without the normal selection update.
            resetEditors();
            Iterator iter = presentationFinder.getSelectedElements().iterator();
            while (iter.hasNext()) {
                Object o = iter.next();
                if (o != hits.get(0)
                    && o instanceof ViewElement) {
                    ((ViewElement) o).setSelected(false);
                }
            }
            ((ViewElement) hits.get(0)).setFocused(true);
            endSelection();
            return;
        } else if (hits == null) {
            // Null hits end the release with no selection change, while an empty list continues
            // and can still select through the rectangle searches below.
            return;
        }

        // The previous selection is captured before the finder is cleared, because the modifier
        // branch edits this list in place and the other branch replaces it.
        List selection = presentationFinder.getSelectedElements();
        presentationFinder.clearSelection();

        // Shift or the menu shortcut key makes the release toggle picked elements against the
        // previous selection instead of replacing it.
        if (e.isShiftDown() || InputEventUtil.isMenuShortcutKeyDown(e)) {
            // On a click the flags depend on the diagram: flag 1 alone when only selection and
            // pop-up modes apply, otherwise selectionFlags; a drag uses flag 1 through the
            // two-argument selectInRect.
            if (!keyConsumed) {
                if (JomtUtilities.onlySelectionAndPopUpMode(
                    diagramEditor.getDiagram())) {
                    diagramEditor.selectInRect(
                        selRect, 1, true);
                } else {
                    diagramEditor.selectInRect(
                        selRect, selectionFlags, true);
                }
            } else {
                diagramEditor.selectInRect(selRect, 1);
            }
            // selectInRect leaves its picks in the finder's selection; they are read out and the
            // finder is cleared again so the merged selection can be set at the end.
            List picked = presentationFinder.getSelectedElements();
            presentationFinder.clearSelection();
            boolean classifier = false;
            boolean topic = false;
            List list = toPresentationItems(picked);

            // Only a release that picked exactly one distinct presentation item is recorded in
            // selectedItems and checked for uniqueness.
            if (list.size() == 1) {
                PresentationItem pItem =
                    (PresentationItem) list.get(0);
                // Both checks run before pItem is added, so they compare it only with earlier
                // picks.
                classifier = isUniqueClassifierItem(pItem);
                topic = isUniqueTopicItem(pItem);
                // With Shift, the item joins the history when the history is empty or when it is a
                // unique classifier or topic item; with only the menu shortcut key it is always
                // added.
                if (e.isShiftDown()) {
                    if (selectedItems.isEmpty()) {
                        selectedItems.add(pItem);
                    } else {
                        if (classifier) {
                            selectedItems.add(pItem);
                        } else if (topic) {
                            selectedItems.add(pItem);
                        }
                    }
                } else {
                    selectedItems.add(pItem);
                }
            }

            // Shift with a pick that is neither unique nor the first one, such as a second item on
            // the same classifier with the same element class, switches to range selection among
            // siblings; addSiblings acts only when exactly one item was picked.
            if (e.isShiftDown()
                && !allowsAddition(classifier, topic)) {
                List deSelection = new ArrayList(0);
                List add = new ArrayList(0);
                // addSiblings fills add with siblings to select and deSelection with ones to drop;
                // removals are applied first, then additions are appended without duplicates.
                addSiblings(add, deSelection, selection, picked);
                selection.removeAll(deSelection);
                Iterator iter = add.iterator();
                while (iter.hasNext()) {
                    Object o = iter.next();
                    if (!selection.contains(o)) {
                        selection.add(o);
                    }
                }
            }

            // Counterparts are node elements or node labels already in the selection that share a
            // presentation with a picked element.
            List counterparts = collectCounterparts(picked, selection);
            // Each picked element is toggled: it is removed when it, or its counterpart, was
            // selected, and added otherwise. Then all counterparts are removed, so clicking the
            // label of a selected node also drops the node.
            for (int i = 0, n = picked.size(); i < n; i++) {
                Object model = picked.get(i);
                if (selection.contains(model)
                    || hasCounterpart(model, counterparts)) {
                    selection.remove(model);
                } else {
                    selection.add(model);
                }
            }
            selection.removeAll(counterparts);
        } else {
            // Without a modifier the selection is replaced by what the rectangle searches find.
            if (!keyConsumed) {
                if (JomtUtilities.onlySelectionAndPopUpMode(
                    diagramEditor.getDiagram())) {
                    selection = findPresentationsInRect(
                        selRect, 1, true);
                } else {
                    selection = findPresentationsInRect(
                        selRect, selectionFlags, true);
                    // An empty result on a click is retried with the box grown by 2 units on each
                    // side; the 2 by 2 box at (99, 49) becomes 6 by 6 at (97, 47).
                    if (selection.size() == 0) {
                        int margin = 2;
                        selRect.setRect(
                            selRect.x - margin, selRect.y - margin,
                            selRect.width + margin * 2,
                            selRect.height + margin * 2);
                        selection = findPresentationsInRect(
                            selRect, selectionFlags, true);
                    }
                }
            } else {
                // After a drag, elements in the dragged rectangle are found with flag 1 and a
                // final false, unlike the click searches.
                selection = findElementsInRect(selRect);
            }

            // A single-item result is appended to selectedItems so a later Shift-click can use it
            // as a range anchor.
            List itemList = toPresentationItems(selection);
            if (itemList.size() == 1) {
                selectedItems.add(itemList.get(0));
            }
        }

        // The editor gets the final selection as an array and the finder gets the same list; an
        // empty selection also clears the pick history.
        DiagramElement[] array =
            new DiagramElement[selection.size()];
        diagramEditor.setSelection(
            (DiagramElement[]) selection.toArray(array));
        presentationFinder.setSelectedElements(selection);
        diagramEditor.setHasSelection(array.length > 0);
        if (array.length == 0) {
            selectedItems.clear();
        }

        // Collects each distinct presentation behind the selection; for an association, a release
        // on its first point selects the first association end and one on its last point selects
        // the second.
        List models = new ArrayList();
        for (int i = 0, n = selection.size(); i < n; i++) {
            PresentationItem pi =
                (PresentationItem) ((DiagramElement)
                    selection.get(i)).getItem();
            if (pi != null) {
                IUPresentation pres = pi.getPresentation();
                if (pres != null && !models.contains(pres)) {
                    models.add(pres);
                }
                if (pres instanceof IAssociationPresentation) {
                    IAssociationPresentation assoc =
                        (IAssociationPresentation) pres;
                    Pnt2d point = new Pnt2d();
                    point.x = editorState.toModelX(e.getX());
                    point.y = editorState.toModelY(e.getY());
                    // findPointIndex gives -1 when the release is on no point; with four points,
                    // index 0 picks the first end, index 3 the second, and indexes 1 and 2
                    // neither.
                    int pointIndex = AssociationPointFinder.findPointIndex(point, assoc);
                    if (pointIndex != -1) {
                        List ends = ((UAssociation)
                            assoc.getModel()).getConnections();
                        UAssociationEnd firstEnd =
                            (UAssociationEnd) ends.get(0);
                        UAssociationEnd secondEnd =
                            (UAssociationEnd) ends.get(1);
                        if (pointIndex == 0) {
                            SystemContext.instance.selectAssociationEnd(firstEnd);
                        }
                        if (pointIndex == assoc.getAllPoints().length - 1) {
                            SystemContext.instance.selectAssociationEnd(secondEnd);
                        }
                    }
                }
            }
        }

        // Partners are added only when the flag-64 hit probe found nothing, so the selection came
        // from the enlarged or dragged rectangle searches.
        if (hits.size() == 0) {
            addPartnerPresentations(selection, models);
        }

        // The focused element is deselected, the finder refreshed, and the element then marked
        // selected again, so it ends selected whatever the new selection holds.
        ViewElement focusedElement = diagramEditor.getFocusedElement();
        if (focusedElement != null) {
            focusedElement.setSelected(false);
            presentationFinder.refresh();
            focusedElement.setSelected(true);
        }
        // The cursor is restored and the view refreshed before endSelection drops the rubber band
        // and drag state.
        clearCursorOverride();
        presentationFinder.refresh();
        endSelection();
    }

    // ========================================================================
    //  Cursor
    // ========================================================================

    /**
     * Resets cursor override.
     */
    private void clearCursorOverride() {
        // Acts only after cursorOverridden was set, so the default cursor is not pushed on every
        // release.
        if (cursorOverridden) {
            presentationFinder.setCursor(DEFAULT_CURSOR_HOLDER);
            cursorOverridden = false;
        }
    }

    /**
     * Finds elements in the rectangle with selection flag 1.
     *
     * @param r
     *            Rectangle
     * @return List
     */
    protected List findElementsInRect(Rectangle r) {
        // The final false differs from the click searches in mouseReleased, which pass true.
        return findPresentationsInRect(r, 1, false);
    }

    /**
     * Crawls the partner relation.
     *
     * @param selection
     *            List
     * @param models
     *            List
     */
    private void addPartnerPresentations(
        List selection, List models) {
        // Only the first presentation of the selection is considered; nothing happens when there
        // is none.
        DiagramElement masterDe = pickFirstPresentation(selection);

        if (masterDe == null) {
            return;
        }

        PresentationItem pi =
            (PresentationItem) masterDe.getItem();

        // Partners are added only for a classifier presentation whose model element reports
        // partners; each partner goes to the editor's selection and to models.
        if (pi != null
            && pi.getElement() instanceof UModelElement
            && ModelElementUtil.hasPartners((UModelElement) pi.getElement())
            && pi.getPresentation() instanceof IClassifierPresentation) {
            List partner =
                ((IClassifierPresentation)
                    pi.getPresentation()).getPartner();
            for (int i = 0, n = partner.size(); i < n; i++) {
                IUPresentation pres =
                    (IUPresentation) partner.get(i);
                diagramEditor.addSelection(pres);
                models.add(pres);
            }
        }
    }

    // ========================================================================
    //  MouseMotionListener — tooltip
    // ========================================================================

    @Override
    public void mouseEntered(MouseEvent e) {
        // The hover block runs only when isHoverEnabled returns true, which this class never does.
        if (isHoverEnabled()) {
            ToolTipManager tm = ToolTipManager.sharedInstance();
            // The shared ToolTipManager reshow delay is saved on entry because updateToolTip sets
            // it to 0, and mouseExited puts it back.
            savedReshowDelay = tm.getReshowDelay();
            // Clearing hoveredElement and tooltipPending makes the first move after entry show a
            // tooltip even over the element hovered before leaving.
            hoveredElement = null;
            tooltipPending = false;
        }
    }

    @Override
    public void mouseExited(MouseEvent e) {
        if (isHoverEnabled()) {
            ToolTipManager tm = ToolTipManager.sharedInstance();
            tm.setReshowDelay(savedReshowDelay);
        }
    }

    @Override
    public void mouseMoved(MouseEvent e) {
        // A left-button move while a press is active is treated as a drag step, so the rubber band
        // keeps following it.
        if (InputEventUtil.isLeftButton(e) && dragging) {
            mouseDragged(e);
            return;
        }
        if (isHoverEnabled()) {
            updateToolTip(e);
        }
    }

    /**
     * Updates tooltip for the element under the mouse cursor.
     *
     * @param e
     *            MouseEvent
     */
    private void updateToolTip(MouseEvent e) {
        // Tooltips are recomputed on each move: the reshow delay is forced to 0, and the parent of
        // the topmost element under the hit rectangle becomes the hovered element.
        DiagramCanvas view =
            (DiagramCanvas) presentationFinder.getCanvas();
        ToolTipManager tm = ToolTipManager.sharedInstance();
        tm.setReshowDelay(0);

        List list = findPresentationsInRect(getHitRectangle(e), 1, true);
        if (list != null && !list.isEmpty()) {
            DiagramElement de =
                ((DiagramElement) list.get(0)).getParentElement();
            // Returns early while the pointer stays over the same element whose tooltip is already
            // shown, so moving inside one element does not rebuild it.
            if (hoveredElement != null && hoveredElement.equals(de)
                && tooltipPending) {
                return;
            }
            hoveredElement = de;
            // The old text is cleared before asking the new element; only EditableTextElement
            // parents show a tooltip, and the result of showToolTip decides whether later moves
            // over it are skipped.
            view.setToolTipText(null);
            if (hoveredElement instanceof EditableTextElement) {
                double mx = diagramEditor.getEditorState().toModelX(e.getX());
                double my = diagramEditor.getEditorState().toModelY(e.getY());
                Pnt2d point = new Pnt2d(mx, my);
                tooltipPending =
                    ((EditableTextElement) hoveredElement)
                        .showToolTip(view, point);
            }
        } else {
            // With nothing under the pointer, the text is cleared, the canvas is unregistered from
            // the ToolTipManager and hoveredElement reset, so the next element shows a fresh
            // tooltip.
            view.setToolTipText(null);
            tm.unregisterComponent(view);
            hoveredElement = null;
        }
    }

    /**
     * Whether hover tooltips are enabled. Subclasses override this to enable.
     *
     * @return true if hover is enabled
     */
    protected boolean isHoverEnabled() {
        // Returning false switches off hover handling in mouseEntered, mouseExited and mouseMoved;
        // subclasses return true to enable it.
        return false;
    }

    // ========================================================================
    //  Selection end
    // ========================================================================

    /**
     * Ends selection operation.
     */
    public void endSelection() {
        // Runs at the end of a release that changes or focuses the selection. It removes the
        // rubber band, clears the press marker and drag flags, and resets highlight, guides and
        // feedback so the next press starts without drag state.
        if (rubberBand != null) {
            editorContext.removeFigure(rubberBand);
        }
        startScreenPoint = null;
        keyConsumed = false;
        dragging = false;

        presentationFinder.resetHighlight();
        presentationFinder.resetGuides();
        presentationFinder.resetFeedback();
    }

    @Override
    public void mouseDragged(MouseEvent e) {
        if (EditLock.locked) {
            return;
        }
        if (InputEventUtil.isLeftButton(e)) {
            // Needs a press that recorded both points; before any left press both are null and the
            // drag is ignored.
            if (startPoint == null || lastDragPoint == null) {
                return;
            }

            // Each direction flag starts true and is cleared by comparison with the previous event
            // position; an axis without movement clears both of its flags.
            boolean moveEast = true;
            boolean moveWest = true;
            boolean moveSouth = true;
            boolean moveNorth = true;

            // The position is clamped into the view so the rubber band stops at the visible edge;
            // for a view 800 wide, x -15 becomes 0 and x 900 becomes 799.
            int ex = e.getX();
            if (ex < 0) {
                ex = 0;
            } else if (ex >= diagramEditor.getViewSize().getWidth()) {
                ex = diagramEditor.getViewSize().getWidth() - 1;
            }
            int ey = e.getY();
            if (ey < 0) {
                ey = 0;
            } else if (ey >= diagramEditor.getViewSize().getHeight()) {
                ey = diagramEditor.getViewSize().getHeight() - 1;
            }

            double modelX = editorState.toModelX(ex);
            double modelY = editorState.toModelY(ey);
            currentPoint.set(modelX, modelY);
            // Corners run start, (current x, start y), current, (start x, current y), which closes
            // a rectangle for any drag direction.
            rubberBandPoints[1].set(currentPoint.x, startPoint.y);
            rubberBandPoints[2].set(currentPoint.x, currentPoint.y);
            rubberBandPoints[3].set(startPoint.x, currentPoint.y);

            // Direction uses the raw, unclamped event coordinates; previous (100, 100) and current
            // (105, 100) leave only moveEast true.
            if (e.getX() > lastDragPoint.x) {
                // East
                moveWest = false;
            } else if (e.getX() < lastDragPoint.x) {
                // West
                moveEast = false;
            } else {
                moveEast = false;
                moveWest = false;
            }
            if (e.getY() > lastDragPoint.y) {
                // South
                moveNorth = false;
            } else if (e.getY() < lastDragPoint.y) {
                // North
                moveSouth = false;
            } else {
                moveSouth = false;
                moveNorth = false;
            }
            // dispatchMouseEvent receives the flags in west, east, north, south order.
            dispatchMouseEvent(e, moveWest, moveEast,
                moveNorth, moveSouth);
            rubberBand.setPoints(rubberBandPoints);
            FigureRenderer.repaint(presentationFinder);

            // Marks that a real drag happened, so mouseReleased selects by the dragged rectangle
            // instead of probing around the click.
            keyConsumed = true;
            lastDragPoint.x = e.getX();
            lastDragPoint.y = e.getY();

            // afterDrag runs after the rubber band is redrawn and lastDragPoint is updated.
            afterDrag();

            // Marks the event consumed once this mode has handled the drag step.
            e.consume();
        }
    }

    /**
     * Hook method called after drag update (after rubber band redraw).
     * Subclasses can override to perform post-drag processing.
     */
    protected void afterDrag() {
    }

    // ========================================================================
    //  KeyListener
    // ========================================================================

    @Override
    public void keyTyped(KeyEvent e) {
    }

    @Override
    public void keyPressed(KeyEvent e) {
    }

    @Override
    public void keyReleased(KeyEvent e) {
        // Any key release drops highlight, guides and feedback before the Shift+Enter and
        // arrow-key handling.
        presentationFinder.resetHighlight();
        presentationFinder.resetGuides();
        presentationFinder.resetFeedback();
        handleShiftEnter(e);
    }

    /**
     * Handles Shift+Enter key, then arrow key navigation.
     *
     * @param e
     *            KeyEvent
     */
    private void handleShiftEnter(KeyEvent e) {
        // Shift+Enter starts the command from createShiftEnterCommand; arrow handling below runs
        // afterwards for every key.
        if (e.isShiftDown()
            && e.getKeyCode() == KeyEvent.VK_ENTER) {
            DgmEditorPressedShiftEnterCommand c =
                createShiftEnterCommand();
            c.start();
        }
        handleArrowKey(e);
    }

    /**
     * Creates the Shift+Enter command.
     * Subclasses can override to provide their own command.
     *
     * @return the Shift+Enter command
     */
    protected DgmEditorPressedShiftEnterCommand createShiftEnterCommand() {
        // Subclasses replace this to run a different command for Shift+Enter.
        return new DgmEditorPressedShiftEnterCommand();
    }

    /**
     * Handles arrow key navigation for sort nodes.
     *
     * @param e
     *            KeyEvent
     */
    private void handleArrowKey(KeyEvent e) {
        // Navigation needs exactly one active element, which must be a sort text node, with no
        // menu shortcut, Alt or Shift key held.
        List list = getActiveElements();
        if (list.size() != 1) {
            return;
        }
        DiagramElement de = (DiagramElement) list.get(0);
        if (!JomtUtilities.isSortTextNode(de)
            || InputEventUtil.isMenuShortcutKeyDown(e) || e.isAltDown() || e.isShiftDown()) {
            return;
        }
        ViewElement delem = (ViewElement) de;
        DiagramElement parent = delem.getParentElement();
        // Elements outside a SortTextNodeGroup ignore the arrow keys.
        if (parent instanceof SortTextNodeGroup) {
            SortTextNodeGroup node = (SortTextNodeGroup) parent;
            int code = e.getKeyCode();
            switch (code) {
            // Up and Down replay a synthetic press and release at the centre of the previous or
            // next node, so the move runs through the same selection code as a real click; at
            // either end of the group nothing happens.
            case KeyEvent.VK_UP:
                ViewElement preNode = node.getPrevious(delem);
                if (preNode != null) {
                    mousePressed(
                        MouseEventFactory.createMouseEvent(e, editorState,
                        getCenter(preNode)));
                    mouseReleased(
                        MouseEventFactory.createMouseEvent(e, editorState,
                        getCenter(preNode)));
                }
                break;
            case KeyEvent.VK_DOWN:
                ViewElement nextNode = node.getNext(delem);
                if (nextNode != null) {
                    mousePressed(
                        MouseEventFactory.createMouseEvent(e, editorState,
                        getCenter(nextNode)));
                    mouseReleased(
                        MouseEventFactory.createMouseEvent(e, editorState,
                        getCenter(nextNode)));
                }
                break;
            default:
                break;
            }
        }
    }

    /**
     * Gets active (selected or focused) elements.
     *
     * @return List of active elements
     */
    private List getActiveElements() {
        // Elements from getElements(1) are used first; only when that list is empty are the
        // selected view elements used instead.
        List selected = presentationFinder.getElements(1);
        if (selected.isEmpty()) {
            Iterator iter = presentationFinder.getSelectedElements().iterator();
            while (iter.hasNext()) {
                Object o = iter.next();
                if (o instanceof ViewElement) {
                    selected.add(o);
                }
            }
        }
        return selected;
    }

    /**
     * Gets center point of a view element.
     *
     * @param elem
     *            ViewElement
     * @return center point
     */
    private Pnt2d getCenter(ViewElement elem) {
        // Centre of the element's bounds; an element at x 10, y 20, 40 wide and 10 high gives (30,
        // 25).
        Rectangle2d rb = new Rectangle2d(
            elem.x, elem.y,
            elem.width, elem.height);
        return new Pnt2d(rb.getCenterX(), rb.getCenterY());
    }

    /**
     * Creates rubber band selection rectangle.
     *
     * @param startx
     *            starting X
     * @param starty
     *            starting Y
     * @param endx
     *            ending X
     * @param endy
     *            ending Y
     * @return rubber band rectangle
     */
    private Rectangle createDragRect(
        double startx, double starty, double endx, double endy) {

        // Width and height are truncated toward zero after subtraction, so a move of 6.9 units
        // counts as 6.
        int width = (int) (endx - startx);
        int height = (int) (endy - starty);

        int sx = (int) startx;
        int sy = (int) starty;
        int ex = (int) endx;
        int ey = (int) endy;
        // A move above 6 units on either axis makes a rectangle spanning both points; smaller
        // moves give a 6 by 6 box centred on the start, which is also the click case.
        if (Math.abs(width) > 6 || Math.abs(height) > 6) {
            // A zero side is bumped to 1 so the rectangle is never empty; after this neither side
            // is zero, so one of the four sign branches below always applies.
            if (width == 0) {
                width = 1;
            }
            if (height == 0) {
                height = 1;
            }

            // Each branch takes the top-left corner from start or end by sign; a drag from (10,
            // 20) to (30, 5) has width 20 and height -15 and gives x 10, y 5, width 20, height 15.
            if (width > 0 && height > 0) {
                selectionRect.setRect(sx, sy, width, height);
            } else if (width > 0 && height < 0) {
                selectionRect.setRect(sx, ey, width, -height);
            } else if (width < 0 && height > 0) {
                selectionRect.setRect(ex, sy, -width, height);
            } else if (width < 0 && height < 0) {
                selectionRect.setRect(ex, ey, -width, -height);
            } else {
                AssertUtil.fail();
            }
        } else {
            // For a start at (100, 50) the box is x 97, y 47, 6 by 6.
            selectionRect.setRect(sx - 3, sy - 3, 6.0, 6.0);
        }

        // The returned object is the shared selectionRect field, not a copy.
        return selectionRect;
    }

    /**
     * Handles a double click on an element.
     *
     * @param e
     *            MouseEvent
     */
    void openElementFromClick(MouseEvent e) {
        // Open hyperlink
        openHyperlink(e);

        // Open a dialog
        List list =
            findPresentationsAt(e, 1, false);
        // The hyperlink step runs first and consumes the event when it opens a link, so
        // canEditDiagram then fails and no click command follows; with nothing under the pointer,
        // an editable diagram still gets a click command with a null presentation.
        if (list == null || list.size() < 1) {
            if (canEditDiagram(e)) {
                dispatchClickCommand(e, null);
            }
            return;
        }

        // The first presentation is used; a double click inside the body of a rectangle-like
        // parent sends a click command for that parent instead of opening a property view.
        SelectableFigure de =
            (SelectableFigure) pickFirstPresentation(list);
        IRectPresentation rp = findRectPresentationOf(e, de);
        if (rp != null) {
            if (canEditDiagram(e)) {
                dispatchClickCommand(e, rp);
            }
            return;
        }

        // Otherwise the property view opens on the model of the clicked presentation, and a nested
        // diagram or traceability view may follow.
        PresentationItem pItem = (PresentationItem) de.getItem();
        IUPresentation presentation = pItem.getPresentation();
        UModelElement target = presentation.getModel();
        OpenPropertyViewCommand p = new OpenPropertyViewCommand();
        p.setTarget(target);
        executeCommand(new CommandEvent(e.getSource(), e.getID(),
            "OpenPropertyView", p, e.getModifiers()));

        // Open nested diagram or traceability view
        openRelatedView(e, presentation, target);
    }

    /**
     * Opens a related sub-view or traceability view.
     *
     * @param e
     *            MouseEvent
     * @param presentation
     *            the presentation
     * @param target
     *            the model element
     */
    protected void openRelatedView(
        MouseEvent e, IUPresentation presentation, UModelElement target) {
        // Submachine states and interaction uses both open a nested diagram; no target is set on
        // the command here.
        if (target instanceof USubmachineState) {
            OpenNestedDiagramCommand command =
                new OpenNestedDiagramCommand();
            executeCommand(new CommandEvent(e.getSource(), e.getID(),
                "OpenNestedDiagram", command, e.getModifiers()));
        } else if (target instanceof UInteractionUse) {
            // Interaction use -> edit another view
            OpenNestedDiagramCommand command =
                new OpenNestedDiagramCommand();
            executeCommand(new CommandEvent(e.getSource(), e.getID(),
                "OpenNestedDiagram", command, e.getModifiers()));
        } else if ((presentation instanceof IMMTopicPresentation)
            && (DiagramUtil.isTraceable(presentation.getDiagram()))) {

            // A topic on a traceable diagram opens the traceability view, except when the edition
            // code is "J" or "U".
            if (ResourceManager.getEditionCode().equals("J")
                || ResourceManager.getEditionCode().equals("U")) {
                return;
            }
            ShowTraceabilityViewFromTopicCommand p =
                new ShowTraceabilityViewFromTopicCommand();
            executeCommand(new CommandEvent(e.getSource(), e.getID(),
                "ShowTraceabilityViewFromTopic", p, e.getModifiers()));
        }
    }

    /**
     * Opens a hyperlink from clicked element.
     *
     * @param e
     *            MouseEvent
     */
    private void openHyperlink(MouseEvent e) {
        // Uses hit flag 512 and the first presentation found; only the first hyperlink is opened.
        List list =
            findPresentationsAt(e, 512, false);
        if (list == null || list.size() < 1) {
            return;
        }

        SelectableFigure de =
            (SelectableFigure) pickFirstPresentation(list);
        PresentationItem pItem =
            (PresentationItem) de.getItem();
        IUPresentation presentation = pItem.getPresentation();

        // Hyperlinks come from the presentation when there is one, otherwise from the item's
        // element.
        List hLinks = null;
        if (presentation != null) {
            hLinks = HyperlinkUtil.getHyperlinks(presentation);
        } else {
            hLinks = HyperlinkUtil.getHyperlinks(pItem.getElement());
        }

        if (hLinks == null || hLinks.size() < 1) {
            return;
        }
        Hyperlink h = (Hyperlink) hLinks.get(0);

        OpenHyperlinkCommand ol = new OpenHyperlinkCommand();
        ol.setHyperlink(h);
        executeCommand(new CommandEvent(e.getSource(), e.getID(),
            "OpenHyperlink", ol, e.getModifiers()));

        // Consuming the event tells openElementFromClick that a link was handled, since
        // canEditDiagram rejects consumed events.
        e.consume();
    }

    /**
     * Finds a counterpart y for the x passed.
     *
     * @param x
     *            object
     * @param c
     *            list to search for counterparts
     * @return the counterpart; or null
     */
    private Object findCounterpart(Object x, List c) {
        // Pairs a node with the label of the same presentation and a label with its node,
        // comparing presentations by identity; other types and null items match nothing and give
        // null.
        if (x instanceof NodeElement) {
            PresentationItem item1 =
                (PresentationItem) ((NodeElement) x).getItem();
            for (int i = 0, n = c.size(); i < n; i++) {
                Object y = c.get(i);
                if (y instanceof NodeLabelElement) {
                    PresentationItem item2 =
                        (PresentationItem) ((NodeLabelElement) y).getItem();
                    if (item2 != null
                        && item1 != null
                        && item2.getPresentation() == item1.getPresentation()) {
                        return y;
                    }
                }
            }
        } else if (x instanceof NodeLabelElement) {
            PresentationItem item1 =
                (PresentationItem) ((NodeLabelElement) x).getItem();
            for (int i = 0, n = c.size(); i < n; i++) {
                Object y = c.get(i);
                if (y instanceof NodeElement) {
                    PresentationItem item2 =
                        (PresentationItem) ((NodeElement) y).getItem();
                    if (item2 != null
                        && item1 != null
                        && item2.getPresentation() == item1.getPresentation()) {
                        return y;
                    }
                }
            }
        }
        return null;
    }

    // ========================================================================
    //  Shared selection helpers
    // ========================================================================

    /**
     * Checks if x has a counterpart y in list c.
     *
     * @param x
     *            object
     * @param c
     *            list to search for counterparts
     * @return true if counterpart exists. false otherwise
     */
    private boolean hasCounterpart(Object x, List c) {
        return findCounterpart(x, c) != null;
    }

    /**
     * Collects counterparts in the list.
     *
     * @param list
     *            list of objects
     * @param c
     *            list to search for counterparts
     * @return the counterparts
     */
    private List collectCounterparts(List list, List c) {
        // Holds distinct counterparts in order of first match; for picked [node A, label B] and a
        // selection holding label A, the result is [label A].
        List results = new ArrayList();
        for (int i = 0, n = list.size(); i < n; i++) {
            Object y = findCounterpart(list.get(i), c);
            if (y != null && !results.contains(y)) {
                results.add(y);
            }
        }
        return results;
    }

    // ========================================================================
    //  Mouse event dispatching
    // ========================================================================

    /**
     * Dispatches a click command for opening or selecting an element.
     *
     * @param e
     *            MouseEvent
     * @param rp
     *            IRectPresentation or null
     */
    private void dispatchClickCommand(
        MouseEvent e, IRectPresentation rp) {

        // handleMouseEventWithReset runs and the finder's selection is cleared before the command
        // is built.
        handleMouseEventWithReset(e, false);
        presentationFinder.clearSelection();
        // With no presentation given, the one at the pointer is located and narrowed to a
        // rectangle presentation, which may be null.
        if (rp == null) {
            rp = findPresentationAt(e);
        }
        // Submachine states use the submachine overload of ClickCommandFactory, and everything
        // else, including null, goes through createPresentationCommand; the event is consumed only
        // when a command was made.
        if (rp instanceof ISubmachineStatePresentation) {
            CommandEvent command = ClickCommandFactory.createCommand(e,
                (ISubmachineStatePresentation) rp);
            if (command != null) {
                executeCommand(command);
                e.consume();
            }
        } else {
            CommandEvent command = createPresentationCommand(e, rp);
            if (command != null) {
                executeCommand(command);
                e.consume();
            }
        }
    }

    /**
     * Creates a command for the given rectangle presentation.
     * Delegates to {@link ClickCommandFactory}.
     * Subclasses can override to provide their own command.
     *
     * @param e
     *            MouseEvent
     * @param rp
     *            IRectPresentation
     * @return the command event, or null
     */
    protected CommandEvent createPresentationCommand(
        MouseEvent e, IRectPresentation rp) {
        // Delegates to ClickCommandFactory with the editor and its state; a null result makes
        // dispatchClickCommand execute nothing.
        return ClickCommandFactory.createCommand(
            e, diagramEditor, editorState, rp);
    }

    /**
     * Finds the presentation at the given screen point.
     *
     * @param e
     *            MouseEvent
     * @return presentation or null
     */
    private IRectPresentation findPresentationAt(MouseEvent e) {
        // Model coordinates are truncated to whole units before the lookup.
        int mx = (int) editorState.toModelX(e.getX());
        int my = (int) editorState.toModelY(e.getY());
        Pnt2d point = new Pnt2d(mx, my);
        IUPresentation p =
            PresentationLocator.findPresentationAt(diagramEditor.getDiagram(), point);
        return toRectPresentation(p);
    }

    /**
     * Converts a presentation to a rectangle presentation if applicable.
     *
     * @param p
     *            presentation to convert
     * @return IRectPresentation or null
     */
    protected IRectPresentation toRectPresentation(IUPresentation p) {
        // Only the listed presentation kinds, plus classifiers whose class type is 1, count as
        // rectangle presentations; anything else, including null, gives null.
        if (p instanceof IPackagePresentation
            || p instanceof IModelPresentation
            || p instanceof ISubsystemPresentation
            || p instanceof ICompositeStatePresentation
            || p instanceof IComponentPresentation
            || p instanceof IComponentInstancePresentation
            || isClassTypeOne(p)) {
            return (IRectPresentation) p;
        }
        return null;
    }

    /**
     * Whether the presentation is a classifier with classtype 1.
     *
     * @param p
     *            presentation
     * @return true if classifier with classtype 1
     */
    private boolean isClassTypeOne(IUPresentation p) {
        if (p instanceof IClassifierPresentation
            && ((IClassifierPresentation) p).getClassType() == 1) {
            return true;
        }
        return false;
    }

    /**
     * Find the IRectPresentation of the passed DiagramElement.
     * <p>This returns null if there is none.
     *
     * @param e MouseEvent
     * @param de DiagramElement
     * @return IRectPresentation or null
     */
    protected IRectPresentation findRectPresentationOf(
        MouseEvent e, DiagramElement de) {
        // Get the parent of the passed presentation
        DiagramElement ownerDE = de.getParentElement();
        // Only a RectViewElement parent has body bounds; the click, truncated to whole units, must
        // fall inside them for the parent's presentation to be returned.
        Rectangle2d body = null;
        if (ownerDE instanceof RectViewElement) {
            body = ((RectViewElement) ownerDE).getBodyBounds();
        }
        if (body != null) {
            int mx = (int) editorState.toModelX(e.getX());
            int my = (int) editorState.toModelY(e.getY());
            Pnt2d point = new Pnt2d(mx, my);
            if (body != null && body.contains(point)) {
                IUPresentation p =
                    ((PresentationItem) ownerDE.getItem()).getPresentation();
                return toRectPresentation(p);
            }
        }
        return null;
    }

    // ========================================================================
    //  Shared utilities
    // ========================================================================

    /**
     * Checks whether the diagram is editable and the event is
     * not consumed.
     *
     * @param e
     *            MouseEvent
     * @return true if the diagram is editable
     */
    private boolean canEditDiagram(MouseEvent e) {
        UDiagram diagram = diagramEditor.getDiagram();
        // Requires the left button, an unconsumed event and a diagram that is not read-only.
        return InputEventUtil.isLeftButton(e)
            && !e.isConsumed()
            && !diagram.isReadOnly();
    }

    /**
     * Closes all active in-place editors.
     */
    private void resetEditors() {
        // Stops editing on every in-place editor among all elements of the finder.
        List editors =
            InPlaceEditorUtil.collectEditors(presentationFinder.getAllElements());
        for (int i = 0, n = editors.size(); i < n; i++) {
            EditableTextElement editor =
                (EditableTextElement) editors.get(i);
            editor.stopEditing();
        }
    }

    /**
     * Adds related properties or topics.
     *
     * @param toSelect
     *            list of elements to add to the selection
     * @param toDeselect
     *            list of elements to remove from the selection
     * @param selection
     *            the diagram selection
     * @param picked
     *            elements picked by this click
     */
    private void addSiblings(List toSelect, List toDeselect,
        List selection, List picked) {
        // Range selection needs exactly one distinct picked item, and top topics never extend a
        // range.
        List sItems = toPresentationItems(picked);
        if (sItems.size() != 1) {
            return;
        }

        PresentationItem item = (PresentationItem) sItems.get(0);
        IUPresentation presentation = item.getPresentation();
        if (isTopTopic(presentation)) {
            return;
        }

        UElement element = item.getElement();
        // A feature inside a classifier ranges over the classifier's features; a topic item
        // without an element ranges over its parent's children; other items add nothing.
        if (presentation instanceof IClassifierPresentation
            && (element instanceof UFeature)) {
            addFeatureSiblings(toSelect, toDeselect, selection,
                (IClassifierPresentation) presentation,
                (UFeature) element);
        } else if (presentation instanceof IMMTopicPresentation
            && element == null) {
            addTopicSiblings(toSelect, toDeselect, selection,
                (IMMTopicPresentation) presentation);
        }
    }

    /**
     * Adds related features.
     *
     * @param toSelect
     *            list of elements to add to the selection
     * @param toDeselect
     *            list of elements to remove from the selection
     * @param selection
     *            the diagram selection
     * @param presentation
     *            the container
     * @param feature
     *            the clicked feature
     */
    private void addFeatureSiblings(
        List toSelect, List toDeselect, List selection,
        IClassifierPresentation presentation, UFeature feature) {
        // Attributes range over structural features and operations over behavioral features; any
        // other feature kind keeps an empty list, which makes addFeatureSiblingsIn return at once.
        UClassifier classifier = (UClassifier) presentation.getModel();
        List features = new ArrayList(0);
        if (feature instanceof UAttribute) {
            features = classifier.getStructuralFeatures();
        } else if (feature instanceof UOperation) {
            features = classifier.getBehavioralFeatures();
        }

        // When the clicked feature is already inside a contiguous selected block, the computed
        // range is deselected; otherwise a new range is built from the anchor.
        List range = findRangeItems(features, selection, feature, presentation);
        if (!range.isEmpty()) {
            toDeselect.addAll(filterMatchingItems(range, selection));
        } else {
            addFeatureSiblingsIn(
                toSelect, toDeselect, selection, presentation, feature, features);
        }
    }

    /**
     * Adds the features between the clicked feature and the anchor.
     *
     * @param toSelect
     *            list of elements to add to the selection
     * @param toDeselect
     *            list of elements to remove from the selection
     * @param selection
     *            the diagram selection
     * @param presentation
     *            the container
     * @param feature
     *            the clicked feature
     * @param features
     *            list of features of the container
     */
    private void addFeatureSiblingsIn(
        List toSelect, List toDeselect, List selection,
        IClassifierPresentation presentation,
        UFeature feature, List features) {
        if (!features.contains(feature)) {
            return;
        }

        int sibIndex = features.indexOf(feature);

        // objs holds the anchor index as an Integer and its PresentationItem, or two nulls when no
        // anchor was found.
        Object[] objs = findFeatureAnchor(
            selection, features, presentation, feature);
        if (objs[0] == null || objs[1] == null) {
            return;
        }
        int index = ((Integer) objs[0]).intValue();
        PresentationItem item = (PresentationItem) objs[1];
        List range = null;
        // With features [a, b, c, d, e], anchor at 1 and click at 4, the slice is [b, c, d, e] and
        // is trimmed to [c, d], leaving both endpoints out of the range.
        if (sibIndex < index) {
            range = new ArrayList(features.subList(sibIndex, index + 1));
        } else {
            range = new ArrayList(features.subList(index, sibIndex + 1));
        }
        if (range.size() > 2) {
            range = new ArrayList(range.subList(1, range.size() - 1));
        } else if (range.size() == 2) {
            if (sibIndex < index) {
                range = new ArrayList(range.subList(1, range.size()));
            } else {
                range = new ArrayList(range.subList(0, 1));
            }
        } else if (range.size() == 1) {
            toDeselect.addAll(findSelectedMatching(range,
                presentation));
            range.clear();
        }

        // The range is mapped to view elements of this classifier, and other selected items of the
        // anchor's kind on it are deselected, except the anchor item.
        toSelect.addAll(findSelectedMatching(range,
            presentation));
        toDeselect.addAll(
            findSameOwnerItems(features, selection, item, presentation));
    }

    /**
     * Finds items with the same owner.
     *
     * @param topics
     *            list of features or topics (not used)
     * @param selection
     *            the diagram selection
     * @param sample
     *            the sample to match against
     * @param presentation
     *            IUPresentation
     * @return the list of selection items.
     */
    private List findSameOwnerItems(List topics, List selection,
        PresentationItem sample, IUPresentation presentation) {
        // Matches selection elements of the same owner. For a classifier these are items on the
        // same presentation whose element has exactly the sample's runtime class, and for a topic
        // these are its direct children. The sample's own item is excluded, and the topics list is
        // not read.
        List results = new ArrayList();
        for (Iterator iter = selection.iterator(); iter.hasNext();) {
            Object de = iter.next();
            if (!(de instanceof DiagramElement)) {
                continue;
            }
            Object o = ((DiagramElement) de).getItem();
            if (!(o instanceof PresentationItem)) {
                continue;
            }

            PresentationItem item = (PresentationItem) o;
            IUPresentation pres = item.getPresentation();
            if (presentation instanceof IClassifierPresentation) {
                IClassifierPresentation myPres =
                    (IClassifierPresentation) presentation;
                UElement model = item.getElement();

                // This particular sample
                UElement prototype = sample.getElement();

                if (pres == myPres) {
                    // Other item
                    if (model.getClass() == prototype.getClass()) {
                        if (item != sample) {
                            results.add(de);
                        }
                    }
                }
            } else if (presentation instanceof IMMTopicPresentation) {
                // Other item
                IMMTopicPresentation myPres =
                    (IMMTopicPresentation) presentation;
                // For a topic owner the match is on the parent, so this keeps the other selected
                // children of that parent.
                if (pres instanceof IMMTopicPresentation
                    && ((IMMTopicPresentation) pres).getParent() == myPres) {
                    if (item != sample) {
                        results.add(de);
                    }
                }
            }
        }
        return results;
    }

    /**
     * Finds feature or topic elements of the view matching topics.
     *
     * @param topics
     *            the features or topics to match
     * @param presentation
     *            IUPresentation
     * @return the list of matching elements.
     */
    private List findSelectedMatching(
        List topics, IUPresentation presentation) {
        // Scans every element of the view, not only the selection, and keeps feature and node
        // elements whose item matches an entry of topics within the given owner.
        List add = new ArrayList();
        List view = presentationFinder.getAllElements();
        for (Iterator iter = view.iterator();
            iter.hasNext();) {
            Object de = iter.next();
            if (!(de instanceof DiagramElement)) {
                continue;
            }
            if (!(de instanceof FeatureElement)
                && !(de instanceof NodeElement)) {
                continue;
            }
            Object o = ((DiagramElement) de).getItem();
            if (!(o instanceof PresentationItem)) {
                continue;
            }

            PresentationItem item = (PresentationItem) o;
            IUPresentation pres = item.getPresentation();
            UElement model = item.getElement();
            if (presentation instanceof IClassifierPresentation) {
                IClassifierPresentation myPres =
                    (IClassifierPresentation) presentation;

                if (pres == myPres) {
                    if (topics.contains(model)) {
                        add.add(de);
                    }
                }
            } else if (presentation instanceof IMMTopicPresentation) {
                IMMTopicPresentation myPres =
                    (IMMTopicPresentation) presentation;

                if (pres instanceof IMMTopicPresentation) {
                    IMMTopicPresentation topic =
                        (IMMTopicPresentation) pres;
                    if (topic.getParent() == myPres) {
                        if (topics.contains(topic)) {
                            add.add(de);
                        }
                    }
                }
            }
        }
        return add;
    }

    /**
     * Finds the last element of the operations or attributes selection.
     *
     * @param selection
     *            the diagram selection
     * @param features
     *            list of operations or attributes
     * @param presentation
     *            IClassifierPresentation
     * @param feature
     *            UFeature
     * @return the index and presentation item of the anchor, or nulls.
     */
    private Object[] findFeatureAnchor(List selection, List features,
        IClassifierPresentation presentation, UFeature feature) {
        // Prefers the pick history: the latest picked item on this presentation with the same
        // element class becomes the anchor if it is in features. Without history, the selected
        // feature with the highest index wins; for selected indices 1 and 3 the anchor is 3.
        int index = -1;
        Object[] objs = new Object[2];
        if (!selectedItems.isEmpty()) {
            PresentationItem last =
                findLastItemOf(presentation, feature);
            IUPresentation pres = last.getPresentation();
            UElement model = last.getElement();
            if (pres == presentation
                && features.contains(model)) {
                index = features.indexOf(model);
                objs[0] = Integer.valueOf(index);
                objs[1] = last;
            }
        } else {
            for (Iterator iter =
                toPresentationItems(selection).iterator();
                iter.hasNext();) {
                // Among selected items on this presentation, n > index keeps the highest feature
                // index seen.
                PresentationItem item = (PresentationItem) iter.next();
                IUPresentation pres = item.getPresentation();
                UElement model = item.getElement();
                if (pres == presentation && features.contains(model)) {
                    int n = features.indexOf(model);
                    if (n > index) {
                        index = n;
                        objs[0] = Integer.valueOf(n);
                        objs[1] = item;
                    }
                }
            }
        }
        return objs;
    }

    /**
     * Converts diagram elements to their distinct presentation items.
     *
     * @param elements
     *            list of elements
     * @return list of presentation items
     */
    private List toPresentationItems(List elements) {
        // Keeps first-seen order and skips duplicates and entries that are not DiagramElement, so
        // several elements sharing one item yield one entry.
        List list = new ArrayList(0);
        for (Iterator iter = elements.iterator(); iter.hasNext();) {
            Object de = iter.next();
            if (de instanceof DiagramElement) {
                Object o = ((DiagramElement) de).getItem();
                if (o instanceof PresentationItem
                    && !list.contains(o)) {
                    list.add(o);
                }
            }
        }
        return list;
    }

    /**
     * Adds related topics.
     *
     * @param toSelect
     *            list of elements to add to the selection
     * @param toDeselect
     *            list of elements to remove from the selection
     * @param selection
     *            the diagram selection
     * @param presentation
     *            the clicked topic
     */
    private void addTopicSiblings(
        List toSelect, List toDeselect, List selection,
        IMMTopicPresentation presentation) {
        // The range is taken among the children of the clicked topic's parent, with the parent as
        // owner.
        IMMTopicPresentation parent = presentation.getParent();
        List topics = parent.getChildren();
        List range = findRangeItems(topics, selection, presentation, parent);
        if (!range.isEmpty()) {
            toDeselect.addAll(filterMatchingItems(range, selection));
        } else {
            addTopicSiblingsIn(
                toSelect, toDeselect, selection, presentation, parent, topics);
        }
    }

    /**
     * Adds the topics between the clicked topic and the anchor.
     *
     * @param toSelect
     *            list of elements to add to the selection
     * @param toDeselect
     *            list of elements to remove from the selection
     * @param selection
     *            the diagram selection
     * @param presentation
     *            the clicked topic
     * @param parent
     *            the parent of the clicked topic
     * @param topics
     *            list of topics
     */
    private void addTopicSiblingsIn(
        List toSelect, List toDeselect, List selection,
        IMMTopicPresentation presentation,
        IMMTopicPresentation parent,
        List topics) {

        if (!topics.contains(presentation)) {
            return;
        }

        int sibIndex = topics.indexOf(presentation);

        Object[] objs = findTopicAnchor(selection, topics, parent);
        if (objs[0] == null || objs[1] == null) {
            return;
        }

        int index = ((Integer) objs[0]).intValue();
        PresentationItem item = (PresentationItem) objs[1];
        List range = null;
        // Same slice rules as for features; with topics t0 to t5, anchor 5 and click 2, the slice
        // t2 to t5 is trimmed to t3 and t4.
        if (sibIndex < index) {
            range = new ArrayList(topics.subList(sibIndex, index + 1));
        } else {
            range = new ArrayList(topics.subList(index, sibIndex + 1));
        }
        if (range.size() > 2) {
            range = new ArrayList(range.subList(1, range.size() - 1));
        } else if (range.size() == 2) {
            if (sibIndex < index) {
                range = new ArrayList(range.subList(1, range.size()));
            } else {
                range = new ArrayList(range.subList(0, 1));
            }
        } else if (range.size() == 1) {
            toDeselect.addAll(findSelectedMatching(range, parent));
            range.clear();
        }

        toSelect.addAll(findSelectedMatching(range, parent));
        // The topics of the range are selected, and other selected children of the parent are
        // deselected except the anchor item.
        toDeselect.addAll(findSameOwnerItems(topics, selection, item, parent));
    }

    /**
     * Finds the last element of the topics selection.
     *
     * @param selection
     *            the diagram selection
     * @param topics
     *            list of topics
     * @param parent
     *            the parent of all topics
     * @return the index and presentation item of the anchor, or nulls.
     */
    private Object[] findTopicAnchor(List selection, List topics,
        IMMTopicPresentation parent) {
        // Same rule as findFeatureAnchor for topics: the latest picked child of parent from the
        // history, otherwise the selected child with the highest index.
        int index = -1;
        Object[] objs = new Object[2];
        if (!selectedItems.isEmpty()) {
            PresentationItem last =
                findLastItemOf(parent, null);
            IUPresentation lastPres = last.getPresentation();
            if (lastPres instanceof IMMTopicPresentation) {
                IMMTopicPresentation pres =
                    (IMMTopicPresentation) lastPres;
                if (pres.getParent() == parent
                    && topics.contains(pres)) {
                    index = topics.indexOf(pres);
                    objs[0] = Integer.valueOf(index);
                    objs[1] = last;
                }
            }
        } else {
            for (Iterator iter = toPresentationItems(selection).iterator();
                iter.hasNext();) {
                PresentationItem item = (PresentationItem) iter.next();
                IUPresentation pres = item.getPresentation();
                if (pres instanceof IMMTopicPresentation) {
                    IMMTopicPresentation tp =
                        (IMMTopicPresentation) pres;
                    if (tp.getParent() == parent && topics.contains(tp)) {
                        int n = topics.indexOf(tp);
                        if (n > index) {
                            index = n;
                            objs[0] = Integer.valueOf(n);
                            objs[1] = item;
                        }
                    }
                }
            }
        }
        return objs;
    }

    /**
     * Checks if all values are consecutive.
     *
     * @param list
     *            list of values. Each value is <tt>Integer</tt>.
     * @return true if all values are consecutive
     */
    private boolean isContiguous(List list) {
        // Expects sorted indices; [2, 3, 4] is contiguous, [2, 4] is not, and empty or one-element
        // lists count as contiguous.
        for (int i = 0; i <= list.size() - 2; i++) {
            int e0 = ((Integer) list.get(i)).intValue();
            int e1 = ((Integer) list.get(i + 1)).intValue();
            if (Math.abs(e1 - e0) != 1) {
                return false;
            }
        }
        return true;
    }

    /**
     * Attempts to find a set of siblings.
     *
     * @param siblings
     *            the list of all siblings
     * @param selection
     *            the current diagram selection
     * @param anchor
     *            the clicked feature or topic
     * @param presentation
     *            owner
     * @return the list of siblings (if any)
     */
    private List findRangeItems(List siblings, List selection,
        Object anchor, IUPresentation presentation) {

        // Computes a block to deselect when the clicked item is already selected within a
        // contiguous run of selected siblings; otherwise the list stays empty.
        List range = new ArrayList(0);

        // Indices
        boolean includeAnchor = false;
        int anchorIndex = -1;
        Set set = new HashSet();
        // Gathers sibling indices of selected items, meaning features on the same classifier
        // presentation or topics in the sibling list, and notes whether the clicked item is among
        // them.
        for (Iterator iter = selection.iterator(); iter.hasNext();) {
            Object de = iter.next();
            if (!(de instanceof DiagramElement)) {
                continue;
            }
            Object o = ((DiagramElement) de).getItem();
            if (!(o instanceof PresentationItem)) {
                continue;
            }

            PresentationItem item = (PresentationItem) o;
            UElement model = item.getElement();
            IUPresentation pres = item.getPresentation();
            if (pres instanceof IClassifierPresentation) {
                if (pres == presentation) {
                    if (siblings.contains(model)) {
                        int n = siblings.indexOf(model);
                        set.add(Integer.valueOf(n));

                        if (model == anchor) {
                            includeAnchor = true;
                            anchorIndex = n;
                        }
                    }
                }
            } else if (pres instanceof IMMTopicPresentation) {
                // Topic siblings are matched by presentation without checking the owner, since the
                // sibling list already holds one parent's children.
                if (siblings.contains(pres)) {
                    int n = siblings.indexOf(pres);
                    set.add(Integer.valueOf(n));

                    if (pres == anchor) {
                        includeAnchor = true;
                        anchorIndex = n;
                    }
                }
            }
        }

        // lastAnchor comes from the pick history and is -1 without one, in which case no range is
        // built.
        int lastAnchor = indexOfAnchor(siblings, presentation, anchor);

        List indices = new ArrayList(set);
        Collections.sort(indices);

        // The isContiguous handles the singleton.
        if (includeAnchor && isContiguous(indices)) {
            // With siblings a to f and selected indices [1, 2, 3]: clicking 1 with lastAnchor 3
            // gives start 2, end 0 and [a, b]; clicking 3 with lastAnchor 1 gives start 3, end 4
            // and [d]; clicking 2 with lastAnchor 2 gives start 0, end 4 and [a, b, c, d].
            int start = anchorIndex;
            int end = -1;
            if (lastAnchor >= 0) {
                if (lastAnchor < anchorIndex) {
                    end = ((Integer)
                        indices.get(indices.size() - 1)).intValue() + 1;
                } else {
                    if (lastAnchor > anchorIndex) {
                        end = 0;
                        start++;
                    } else {
                        start = 0;
                        end = ((Integer)
                            indices.get(indices.size() - 1)).intValue() + 1;
                    }
                }

                if (start < end) {
                    range.addAll(new ArrayList(siblings.subList(start, end)));
                } else {
                    range.addAll(new ArrayList(siblings.subList(end, start)));
                }
            }
        }

        return range;
    }

    /**
     * Filters the selection elements whose feature or topic is in the list.
     *
     * @param list
     *            features or topics
     * @param selection
     *            in which to match
     * @return list
     */
    private List filterMatchingItems(List list, List selection) {
        // Classifier items match by element and topic items match by presentation; the owner is
        // not checked here.
        List results = new ArrayList();
        for (Iterator iter = selection.iterator(); iter.hasNext();) {
            Object de = iter.next();
            if (!(de instanceof DiagramElement)) {
                continue;
            }
            Object o = ((DiagramElement) de).getItem();
            if (!(o instanceof PresentationItem)) {
                continue;
            }

            PresentationItem item = (PresentationItem) o;
            UElement model = item.getElement();
            IUPresentation pres = item.getPresentation();
            if (pres instanceof IClassifierPresentation) {
                if (list.contains(model)) {
                    results.add(de);
                }
            } else if (pres instanceof IMMTopicPresentation) {
                if (list.contains(pres)) {
                    results.add(de);
                }
            }
        }
        return results;
    }

    /**
     * Finds the index of the last anchor item in the list.
     *
     * @param siblings
     *            list of elements
     * @param pres
     *            parent
     * @param last
     *            the clicked feature or topic
     * @return index of last item in list, or -1
     */
    private int indexOfAnchor(List siblings,
        IUPresentation pres, Object last) {
        // Uses the newest matching history entry; a classifier index is taken only for the same
        // presentation, while a topic index only needs membership in siblings.
        int lastAnchor = -1;
        if (!selectedItems.isEmpty()) {
            PresentationItem item = findLastItemOf(pres, last);
            UElement model = item.getElement();
            IUPresentation presentation = item.getPresentation();
            if (presentation instanceof IClassifierPresentation) {
                if (siblings.contains(model) && presentation == pres) {
                    lastAnchor = siblings.indexOf(model);
                }
            } else if (presentation instanceof IMMTopicPresentation) {
                if (siblings.contains(presentation)) {
                    lastAnchor = siblings.indexOf(presentation);
                }
            }
        }
        return lastAnchor;
    }

    /**
     * Checks that no picked item has the same classifier and element type.
     *
     * @param item
     *            the PresentationItem of the element
     * @return true if of unique classifier type. false otherwise
     */
    private boolean isUniqueClassifierItem(PresentationItem item) {
        // True only for a classifier presentation with no earlier pick on the same presentation
        // whose element has the same runtime class.
        UElement model = item.getElement();
        IUPresentation pres = item.getPresentation();
        if (pres instanceof IClassifierPresentation) {
            for (Iterator iter = selectedItems.iterator();
                iter.hasNext();) {
                PresentationItem sel = (PresentationItem) iter.next();
                UElement selModel = sel.getElement();
                if (sel.getPresentation() == pres
                    && selModel.getClass() == model.getClass()) {
                    return false;
                }
            }
        } else {
            return false;
        }
        return true;
    }

    /**
     * Checks that no picked item is a topic with the same parent.
     *
     * @param item
     *            the PresentationItem of the element
     * @return true if of unique topic type. false otherwise
     */
    private boolean isUniqueTopicItem(PresentationItem item) {
        // True only for a topic whose parent differs from the parent of every earlier picked
        // topic.
        IUPresentation pres = item.getPresentation();
        if (pres instanceof IMMTopicPresentation) {
            IMMTopicPresentation tp =
                (IMMTopicPresentation) pres;
            for (Iterator iter = selectedItems.iterator();
                iter.hasNext();) {
                PresentationItem sel = (PresentationItem) iter.next();
                IUPresentation selPres = sel.getPresentation();
                if (selPres instanceof IMMTopicPresentation) {
                    IMMTopicPresentation stp =
                        (IMMTopicPresentation) selPres;
                    if (stp.getParent() == tp.getParent()) {
                        return false;
                    }
                }
            }
        } else {
            return false;
        }
        return true;
    }

    /**
     * Finds the last picked presentation item matching the presentation.
     * For a classifier, model must be non-null.
     *
     * @param p
     *            the presentation
     * @param model
     *            the model element
     * @return the item, or null if not exists.
     */
    private PresentationItem findLastItemOf(
        IUPresentation p, Object model) {
        // Searches from newest to oldest; a classifier needs the same presentation and the same
        // element class as model, a topic needs the item's parent to be p, and nothing matching
        // gives null.
        PresentationItem item = null;
        for (int i = selectedItems.size() - 1; i >= 0; i--) {
            item = (PresentationItem) selectedItems.get(i);
            UElement modelElem = item.getElement();
            IUPresentation itPres = item.getPresentation();
            if (p instanceof IClassifierPresentation) {
                if (itPres == p
                    && modelElem.getClass() == model.getClass()) {
                    return item;
                }
            } else if (p instanceof IMMTopicPresentation) {
                IMMTopicPresentation pres =
                    (IMMTopicPresentation) p;
                if (itPres instanceof IMMTopicPresentation
                    && (((IMMTopicPresentation) itPres).getParent()
                    == pres)) {
                    return item;
                }
            }
        }
        return null;
    }

    /**
     * Whether further addition to the diagram selection is currently
     * allowed.
     *
     * @param classifier
     *          true if the last classifier is unique
     * @param topic
     *          true if the last topic is unique
     * @return true if the addition is allowed.
     */
    private boolean allowsAddition(boolean classifier, boolean topic) {
        // Addition is allowed when the pick was unique or the history is still empty;
        // mouseReleased runs range selection only when Shift is held and this is false.
        return classifier || topic || selectedItems.isEmpty();
    }

    /**
     * Checks if the presentation is the top topic.
     * @param pres IUPresentation
     * @return true or false.
     */
    private boolean isTopTopic(IUPresentation pres) {
        // Presentations that are not topics are never top topics.
        if (pres instanceof IMMTopicPresentation) {
            return ((IMMTopicPresentation) pres).isTop();
        }
        return false;
    }
}
