/*
 * Swing component that paints a diagram view and hosts its in-place text editor. Painting walks
 * the view's PresentationFinder elements in list order, so later elements cover earlier ones, and
 * then adds selection and highlight outlines and the editor context's rubber-band figures on top.
 * Key input starts edits: F2 opens the one selected item's text, and a printable typed character
 * opens it with that character as its text. updateEditor keeps the single JTextField child in step
 * with the view's editing element, and install wires that field's keys back to the Enter command
 * and the canvas's own listeners.
 */
package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.er.ERAttribute;
import JP.co.obnevio.caddies.jomt.jcontrol.DgmEditorPressedEnterCommand;
import JP.co.obnevio.caddies.jomt.jmodel.DiagramUtil;
import JP.co.obnevio.caddies.jomt.jmodel.ICompositeStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMMTopicPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.INotePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ISubmachineStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ISwimlanePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ITextPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationItem;
import JP.co.obnevio.caddies.jomt.jviewElement.FeatureElement;
import JP.co.obnevio.caddies.jomt.jviewElement.RectViewElement;
import JP.co.obnevio.caddies.jomt.jviewElement.SortTextNodeGroup;
import JP.co.obnevio.caddies.jomt.jviewElement.ViewElement;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UClassifierRole;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UCompositeState;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.event.ActionEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.geom.Path2D;
import java.awt.geom.RoundRectangle2D;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import unnamed.ConnectorElement;
import unnamed.DiagramElement;
import unnamed.EditPermission;
import unnamed.EditorState;
import unnamed.NodeElement;
import unnamed.NodeLabelElement;
import unnamed.PresentationFinder;
import unnamed.RubberBandFigure;
import unnamed.SelectableFigure;

/**
 * Draws a diagram view's elements and figures. Everything is drawn from the elements' bounds, so
 * what is drawn is what is hit. The text field of the element in edit is laid over it.
 */
public class DiagramCanvas extends JComponent {

    /** Space around the diagram's extent. */
    private static final int MARGIN = 40;

    /**
     * Outline and text colour of every element, also used for mind-map topic links.
     */
    private static final Color LINE_COLOR = Color.BLACK;

    private static final Color FILL_COLOR = Color.WHITE;

    /**
     * Each selected element is outlined in this colour; the finder's one highlighted element uses
     * HIGHLIGHT_COLOR.
     */
    private static final Color SELECTION_COLOR = new Color(0x33, 0x66, 0xff);

    private static final Color HIGHLIGHT_COLOR = new Color(0xaa, 0xcc, 0xff);

    /** Corner diameter of states and topics; size of a note's folded corner. */
    private static final int ROUNDING = 16;

    private static final int FOLD = 10;

    /**
     * One-pixel stroke that paintElement restores before each element, because a box or
     * compartment line may leave DASHED set.
     */
    private static final Stroke PLAIN = new BasicStroke(1);

    /**
     * Two-pixel stroke for selection and highlight outlines.
     */
    private static final Stroke OUTLINE = new BasicStroke(2);

    /**
     * Four on, four off dash used for lifelines and for the template parameter compartment line.
     */
    private static final Stroke DASHED = new BasicStroke(1, BasicStroke.CAP_BUTT,
        BasicStroke.JOIN_MITER, 10, new float[] {4, 4}, 0);

    /** Marks a text field whose keys and listener are set up. */
    private static final String INSTALLED = "jomt.installed";

    /**
     * The view whose elements, selection, editing element and editor state the canvas reads; it
     * stays fixed for the canvas's life.
     */
    private final DiagramView view;

    /** The text field laid over the canvas, or null. */
    private JTextField editor;

    public DiagramCanvas(DiagramView view) {
        this.view = view;
        // With no layout manager, the editor text field is placed only by setBounds in
        // updateEditor.
        setLayout(null);
        setOpaque(true);
        setBackground(FILL_COLOR);
        setFocusable(true);
        // Tab must reach the key bindings (the Enter command) instead of moving the focus.
        setFocusTraversalKeysEnabled(false);
        // F2 opens the one selected text with its current text unchanged.
        getInputMap(WHEN_FOCUSED).put(KeyStroke.getKeyStroke(KeyEvent.VK_F2, 0), "editName");
        getActionMap().put("editName", new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
                editSelectedName(null);
            }
        });
        addKeyListener(new KeyAdapter() {
            @Override
            public void keyTyped(KeyEvent e) {
                char c = e.getKeyChar();
                // Only printable characters without Ctrl, Alt or Meta start an edit, so shortcuts
                // and control keys such as Backspace or Enter pass through untouched.
                if (c != KeyEvent.CHAR_UNDEFINED && !Character.isISOControl(c)
                    && !e.isControlDown() && !e.isAltDown() && !e.isMetaDown()) {
                    editSelectedName(String.valueOf(c));
                }
            }
        });
    }

    /** Gives the keyboard focus back to the canvas after an edit. */
    public void restoreFocus() {
        // Returns the keyboard focus so that F2 and typed characters reach the canvas's bindings
        // again.
        requestFocusInWindow();
    }

    /**
     * Lays the text field of the element in edit over it and gives it the focus, or removes the
     * field of an edit that ended.
     */
    public void updateEditor() {
        ViewElement editing = view.getEditingElement();
        JTextField field = editing == null ? null : editing.getTextField();
        // A field that is no longer the editing one is removed first; if it held the focus, the
        // focus goes back to the canvas instead of being lost with the removed field.
        if (editor != null && editor != field) {
            boolean hadFocus = editor.isFocusOwner();
            remove(editor);
            editor = null;
            if (hadFocus) {
                requestFocusInWindow();
            }
        }
        if (field == null) {
            return;
        }
        // A field is added and focused only when it is newly shown; later calls only refresh its
        // font and bounds.
        if (editor == null) {
            // install runs before the field is added, and it sets a field up only once, guarded by
            // the INSTALLED client property.
            install(editing);
            add(field);
            editor = field;
            // Typing replaces the text that the edit opens with.
            field.selectAll();
            field.requestFocusInWindow();
        }
        // Font and bounds are reapplied on every call, so the field follows changes in the
        // element's font and position.
        field.setFont(editing.getFont());
        EditorState state = view.getEditorState();
        int height = field.getPreferredSize().height;
        // Example at scale 1: an element at x 100 with width 30, centre y 50 and a field height of
        // 20 gives bounds (98, 40, 60, 20). The field sits 2 pixels to the left, is centred
        // vertically and is at least 60 wide.
        field.setBounds(state.toViewX(editing.x) - 2,
            state.toViewY(editing.getCenterY()) - height / 2,
            Math.max(editing.width + 4, 60), height);
    }

    /**
     * Enter and Tab in the field run the Enter command; typing marks the element modified. The
     * field's key releases reach the canvas's key listeners, as on the canvas: arrows and
     * Shift+Enter work while a text is in edit.
     */
    private void install(ViewElement element) {
        JTextField field = element.getTextField();
        // The same field can come back for a later edit, and the marker keeps its bindings and
        // listeners from being added twice.
        if (field.getClientProperty(INSTALLED) != null) {
            return;
        }
        field.putClientProperty(INSTALLED, Boolean.TRUE);
        // Without this, Tab would move the focus instead of reaching the "commit" binding.
        field.setFocusTraversalKeysEnabled(false);
        Action commit = new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
                new DgmEditorPressedEnterCommand().start();
            }
        };
        field.getActionMap().put("commit", commit);
        // Enter and Tab both end the edit through the same command.
        field.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "commit");
        field.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_TAB, 0), "commit");
        field.addKeyListener(new KeyAdapter() {
            @Override
            public void keyReleased(KeyEvent e) {
                // The copied event names the canvas as its source, so canvas listeners handle it
                // as their own key release; key presses and typed keys are not forwarded.
                KeyEvent released = new KeyEvent(DiagramCanvas.this, e.getID(), e.getWhen(),
                    e.getModifiersEx(), e.getKeyCode(), e.getKeyChar(), e.getKeyLocation());
                for (KeyListener listener : getKeyListeners()) {
                    listener.keyReleased(released);
                }
            }
        });
        // Any insert, removal or attribute change marks the element modified, including text set
        // by code such as the typed first character.
        field.getDocument().addDocumentListener(new DocumentListener() {
            @Override
            public void insertUpdate(DocumentEvent e) {
                element.setModified(true);
            }

            @Override
            public void removeUpdate(DocumentEvent e) {
                element.setModified(true);
            }

            @Override
            public void changedUpdate(DocumentEvent e) {
                element.setModified(true);
            }
        });
    }

    /**
     * Puts the one selected text in edit: a presentation's name label, a feature row, a
     * multiplicity or a tagged value label; a typed character starts its text. A character that
     * arrives while an edit is open goes to that edit.
     */
    private void editSelectedName(String typed) {
        ViewElement editing = view.getEditingElement();
        // With an edit already open, typed text replaces the selection, which right after
        // selectAll is the whole opening text; F2 (typed is null) does nothing here.
        if (editing != null) {
            if (typed != null) {
                editing.getTextField().replaceSelection(typed);
            }
            return;
        }
        Object[] selected = view.getSelectedModels();
        // Only a single selected model on an editable diagram can be put in edit; no selection or
        // several selected models do nothing.
        if (selected.length != 1 || !EditPermission.isEditable(view.getDiagram())) {
            return;
        }
        // Asks the view to edit the item equal to the selected model; if no edit opens,
        // getEditingElement stays null and the typed character is dropped.
        view.editItem(item -> item.equals(selected[0]));
        editing = view.getEditingElement();
        if (editing != null && typed != null) {
            // setText rather than replaceSelection, so the typed character becomes the whole text
            // whatever the field opened with.
            editing.getTextField().setText(typed);
        }
    }

    @Override
    public Dimension getPreferredSize() {
        if (isPreferredSizeSet()) {
            return super.getPreferredSize();
        }
        // The empty start rectangle at the origin is part of the union, so the size runs from (0,
        // 0) to the far edges of all elements plus MARGIN. Example: elements reaching x 500 and y
        // 300 give 540 by 340, and with no elements the size is 40 by 40.
        Rectangle extent = new Rectangle();
        for (Object e : view.getPresentationFinder().getAllElements()) {
            extent.add((Rectangle) e);
        }
        return new Dimension(extent.x + extent.width + MARGIN, extent.y + extent.height + MARGIN);
    }

    @Override
    protected void paintComponent(Graphics g) {
        // Model and view coordinates are the same (EditorState maps them at scale 1).
        Graphics2D g2 = (Graphics2D) g.create();
        // Drawing on a copy keeps the hints, strokes and colours set here from leaking into
        // Swing's shared Graphics, and finally disposes the copy even when painting throws.
        try {
            g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
                RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
            // The whole area is filled because the component declares itself opaque.
            g2.setColor(getBackground());
            g2.fillRect(0, 0, getWidth(), getHeight());
            PresentationFinder finder = view.getPresentationFinder();
            List all = finder.getAllElements();
            // Links are drawn first, so the white fill of the topic boxes hides the part of each
            // link that lies under them.
            paintTopicLinks(g2, finder, all);
            for (Object e : all) {
                paintElement(g2, (DiagramElement) e);
            }
            // Outlines come after all elements, so no element covers them.
            g2.setStroke(OUTLINE);
            for (Object e : finder.getSelectedElements()) {
                paintOutline(g2, (DiagramElement) e, SELECTION_COLOR);
            }
            if (finder.getHighlight() != null) {
                paintOutline(g2, finder.getHighlight(), HIGHLIGHT_COLOR);
            }
            g2.setStroke(PLAIN);
            // Rubber-band figures are painted last, above everything, with the plain stroke.
            for (RubberBandFigure figure : view.getEditorContext().getFigures()) {
                figure.paint(g2);
            }
        } finally {
            g2.dispose();
        }
    }

    /** Joins each mind-map topic to its parent, under the topics' boxes. */
    private void paintTopicLinks(Graphics2D g, PresentationFinder finder, List all) {
        g.setColor(LINE_COLOR);
        g.setStroke(PLAIN);
        for (Object e : all) {
            // presentationOf is null for elements whose item is not a PresentationItem, and such
            // elements fail the instanceof test.
            IUPresentation p = presentationOf((DiagramElement) e);
            if (e instanceof NodeElement && p instanceof IMMTopicPresentation
                && ((IMMTopicPresentation) p).getParent() != null) {
                Rectangle child = (Rectangle) e;
                SelectableFigure parent = finder.getBody(((IMMTopicPresentation) p).getParent());
                // A parent topic for which the finder has no body gets no link.
                if (parent != null) {
                    // The link runs centre to centre; its ends are later hidden under the
                    // white-filled boxes.
                    g.drawLine((int) child.getCenterX(), (int) child.getCenterY(),
                        (int) parent.getCenterX(), (int) parent.getCenterY());
                }
            }
        }
    }

    private void paintElement(Graphics2D g, DiagramElement e) {
        // Colour and stroke are reset for every element, since paintBox and compartment lines can
        // leave DASHED set.
        g.setColor(LINE_COLOR);
        g.setStroke(PLAIN);
        // Types are checked in this order, so an element that matches more than one type is drawn
        // by the first branch that fits.
        if (e instanceof ConnectorElement) {
            g.draw(PresentationFinder.getPath((ConnectorElement) e));
        } else if (e instanceof NodeElement) {
            paintBox(g, (NodeElement) e);
        } else if (e instanceof SortTextNodeGroup) {
            // A compartment is a line above its rows; template parameters have a dashed one.
            DiagramElement root = e.getParentElement();
            if ("templateParameters".equals(e.getItem())) {
                g.setStroke(DASHED);
            }
            // The line spans the full width of the owning box at the top edge of the row group.
            g.drawLine(root.x, e.y, root.x + root.width, e.y);
        } else if (e instanceof ViewElement) {
            paintText(g, (ViewElement) e);
        }
    }

    private void paintBox(Graphics2D g, NodeElement body) {
        RectViewElement root = (RectViewElement) body.getParentElement();
        IUPresentation p = presentationOf(body);
        Shape shape = body;
        // The body's item must carry a presentation, because a null p fails on p.getModel().
        // Rounded boxes are topics, composite and submachine states, and any presentation whose
        // model is a composite state.
        if (p instanceof IMMTopicPresentation || p instanceof ICompositeStatePresentation
            || p instanceof ISubmachineStatePresentation
            || p.getModel() instanceof UCompositeState) {
            shape = new RoundRectangle2D.Double(body.x, body.y, body.width, body.height,
                ROUNDING, ROUNDING);
        } else if (p instanceof ITextPresentation) {
            // A free text has no box.
            return;
        } else if (p instanceof INotePresentation) {
            // Example with FOLD 10 on a body from x 0 to 100 starting at y 0: the outline goes to
            // (90, 0), cuts the corner to (100, 10) and closes, and the second subpath draws the
            // fold from (90, 0) down to (90, 10) and across to (100, 10).
            Path2D.Double note = new Path2D.Double();
            note.moveTo(body.x, body.y);
            note.lineTo(body.getMaxX() - FOLD, body.y);
            note.lineTo(body.getMaxX(), body.y + FOLD);
            note.lineTo(body.getMaxX(), body.getMaxY());
            note.lineTo(body.x, body.getMaxY());
            note.closePath();
            note.moveTo(body.getMaxX() - FOLD, body.y);
            note.lineTo(body.getMaxX() - FOLD, body.y + FOLD);
            note.lineTo(body.getMaxX(), body.y + FOLD);
            shape = note;
        } else if (PresentationFinder.isPackage(p)) {
            // The tab around the name, and the content area below it.
            DiagramElement name = nameOf(root);
            Path2D.Double pkg = new Path2D.Double();
            // The tab spans the name label with equal space on either side. Example: root.x 10,
            // name.x 16 and name width 40 give a tab from 10 to 62, as tall as the label. With no
            // name label, nameOf returns the root, so the tab covers the whole root.
            pkg.append(new Rectangle(root.x, root.y, 2 * (name.x - root.x) + name.width,
                name.height), false);
            pkg.append(root.getBodyBounds(), false);
            shape = pkg;
        }
        // Filling before drawing hides the earlier elements and topic links that lie under the
        // box, and keeps the outline on top of the fill.
        g.setColor(FILL_COLOR);
        g.fill(shape);
        g.setColor(LINE_COLOR);
        g.draw(shape);
        if (p.getModel() instanceof UClassifierRole) {
            // A lifeline's dashed line runs down from its head.
            g.setStroke(DASHED);
            // The line runs from the bottom of the head box to the bottom of the whole lifeline
            // element, at the head's horizontal centre; the stroke stays DASHED until paintElement
            // resets it.
            g.drawLine((int) body.getCenterX(), (int) body.getMaxY(), (int) body.getCenterX(),
                (int) root.getMaxY());
        } else if (p instanceof ISwimlanePresentation || p instanceof ICompositeStatePresentation
            || p instanceof ISubmachineStatePresentation) {
            // A full-width line at the top of the body area separates it from the name area above.
            int y = (int) root.getBodyBounds().y;
            g.drawLine(root.x, y, root.x + root.width, y);
        }
    }

    private void paintText(Graphics2D g, ViewElement text) {
        if (text.isEditing()) {
            // Its text field is laid over it.
            return;
        }
        g.setFont(text.getFont());
        FontMetrics metrics = g.getFontMetrics();
        // The -1 limit keeps trailing empty lines, so "a\n" counts as two lines and the block is
        // centred with its empty last line.
        String[] lines = text.getText().split("\n", -1);
        // Centres the block of lines vertically. Example: height 40, two lines of height 15 and
        // ascent 12 put the first baseline at y + 5 + 12 = y + 17.
        int baseline = text.y + (text.height - lines.length * metrics.getHeight()) / 2
            + metrics.getAscent();
        // The item must be a PresentationItem, or the cast throws.
        Object element = ((PresentationItem) text.getItem()).getElement();
        if (element instanceof ERAttribute && ((ERAttribute) element).isPrimaryKey()) {
            // The mark is drawn to the left of the text box and before clipping, so the clip does
            // not cut it off.
            g.drawString(PresentationFinder.PRIMARY_KEY_MARK,
                text.x - metrics.stringWidth(PresentationFinder.PRIMARY_KEY_MARK), baseline);
        }
        Graphics2D clipped = (Graphics2D) g.create();
        try {
            // A text longer than its box is cut; its tooltip shows it whole.
            clipped.clipRect(text.x - 1, text.y - 1, text.width + 2, text.height + 2);
            boolean centered = isCentered(text);
            for (String line : lines) {
                // Centred lines start at half the spare width; a line wider than the box gets a
                // negative offset and is cut on both sides by the clip.
                int x = centered ? text.x + (text.width - metrics.stringWidth(line)) / 2 : text.x;
                clipped.drawString(line, x, baseline);
                // Each following line sits one line height lower.
                baseline += metrics.getHeight();
            }
        } finally {
            clipped.dispose();
        }
    }

    /** Names of boxes and texts of relations are centred; rows, notes and free texts are not. */
    private static boolean isCentered(ViewElement text) {
        PresentationItem item = (PresentationItem) text.getItem();
        IUPresentation p = item.getPresentation();
        // Packages are left-aligned as well, while a text presentation that is also a mind-map
        // topic stays centred.
        return !(text instanceof FeatureElement) && !DiagramUtil.isTaggedValueItem(item)
            && !(p instanceof INotePresentation) && !PresentationFinder.isPackage(p)
            && !(p instanceof ITextPresentation && !(p instanceof IMMTopicPresentation));
    }

    private static void paintOutline(Graphics2D g, DiagramElement e, Color color) {
        g.setColor(color);
        if (e instanceof ConnectorElement) {
            g.draw(PresentationFinder.getPath((ConnectorElement) e));
        } else {
            // Boxes get a rectangle drawn 2 pixels outside their bounds; connectors are retraced
            // along their path with the caller's stroke.
            g.drawRect(e.x - 2, e.y - 2, e.width + 4, e.height + 4);
        }
    }

    private static DiagramElement nameOf(DiagramElement root) {
        // Returns the first NodeLabelElement child, or the root itself when there is none.
        for (Object child : root.getChildren()) {
            if (child instanceof NodeLabelElement) {
                return (DiagramElement) child;
            }
        }
        return root;
    }

    private static IUPresentation presentationOf(DiagramElement e) {
        Object item = e.getItem();
        // Null for any item that is not a PresentationItem, so the callers' instanceof tests fail
        // on it.
        return item instanceof PresentationItem ? ((PresentationItem) item).getPresentation()
            : null;
    }
}
