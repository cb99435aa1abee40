package unnamed;

import JP.co.obnevio.caddies.er.ERAttribute;
import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.jomt.jmodel.ClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.DiagramUtil;
import JP.co.obnevio.caddies.jomt.jmodel.HyperlinkUtil;
import JP.co.obnevio.caddies.jomt.jmodel.IAssociationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IBinaryRelationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IModelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPackagePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ISubsystemPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ITextPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationItem;
import JP.co.obnevio.caddies.jomt.jutil.FontMetricsUtil;
import JP.co.obnevio.caddies.jomt.jview.DiagramCanvas;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.jomt.jviewElement.FeatureElement;
import JP.co.obnevio.caddies.jomt.jviewElement.RectViewElement;
import JP.co.obnevio.caddies.jomt.jviewElement.SortTextNodeGroup;
import JP.co.obnevio.caddies.jomt.jviewElement.ViewElement;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UClassifierRole;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModelElement;

import java.awt.Font;
import java.awt.Rectangle;
import java.awt.geom.Line2D;
import java.awt.geom.Path2D;
import java.awt.geom.PathIterator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JComponent;

/**
 * Hit-testing and selection over the elements built from a diagram's presentations.
 * Masks: 1 = bodies and connectors (with a relation's labels), 0x40 = texts (labels, feature
 * rows), 0x200 = elements with hyperlinks.
 */
public class PresentationFinder extends SelectionModel {

    /** Marks a primary key row of an ER entity; the row's text starts after it. */
    public static final String PRIMARY_KEY_MARK = "PK ";

    /** Inner margin of texts in their boxes, in model units. */
    private static final int PAD = 4;

    /** The least length of a lifeline's dashed line below its head. */
    private static final int LIFELINE_LENGTH = 100;

    /** A rectangle with both sides up to this long is a probe: touching an element hits it. */
    private static final int PROBE_SIZE = 12;

    /** A probe hits a connector whose path passes this close to the probe's centre. */
    private static final int CONNECTOR_TOLERANCE = 4;

    /** The least width of a multiplicity label, so that an empty one can be clicked. */
    private static final int MULTIPLICITY_MIN_WIDTH = 16;

    /** The tags a requirement shows as labels, and the stereotype that makes an element one. */
    private static final String[] REQUIREMENT_TAGS = {"requirement.id", "requirement.text"};

    private static final String REQUIREMENT = "requirement";

    private final DiagramView view;

    /** Every element, each root followed by its descendants, roots in drawing order. */
    private List<DiagramElement> elements = new ArrayList<>();

    /** The element under the pointer while dragging, or null. */
    private DiagramElement highlight;

    public PresentationFinder(DiagramView view) {
        this.view = view;
        invalidateCache();
    }

    /** @return the elements of the mask that the rectangle hits or covers */
    public List findPresentations(Rectangle r, int mask, boolean includeLock) {
        // This program locks no element, so includeLock changes nothing.
        boolean probe = r.width <= PROBE_SIZE && r.height <= PROBE_SIZE;
        List found = new ArrayList();
        for (DiagramElement e : elements) {
            if (e instanceof SelectableFigure && matches(e, mask) && hits(e, r, probe)) {
                found.add(e);
            }
        }
        return found;
    }

    /** @return as findPresentations, frontmost first */
    public List findElements(Rectangle r, int mask, boolean includeLock) {
        List found = findPresentations(r, mask, includeLock);
        found.sort(Comparator.comparingInt((Object e) -> getDepth((DiagramElement) e))
            .thenComparingInt(e -> ((DiagramElement) e).getOrder()));
        return found;
    }

    @Override
    public List getSelectedElements() {
        List selected = new ArrayList();
        for (DiagramElement e : elements) {
            if (e instanceof SelectableFigure && ((SelectableFigure) e).isSelected()) {
                selected.add(e);
            }
        }
        return selected;
    }

    /**
     * Makes the elements the selection. A box's body and its name label, and a relation's path
     * and its name label, share one item: selecting one of them selects the other too.
     */
    @Override
    public void setSelectedElements(List elements) {
        clearSelection();
        for (Object o : elements) {
            SelectableFigure figure = (SelectableFigure) o;
            figure.setSelected(true);
            if (isPresentationPart(figure)) {
                for (DiagramElement e : this.elements) {
                    if (isPresentationPart(e) && e.getItem().equals(figure.getItem())) {
                        ((SelectableFigure) e).setSelected(true);
                    }
                }
            }
        }
    }

    @Override
    public void clearSelection() {
        for (DiagramElement e : elements) {
            if (e instanceof SelectableFigure) {
                ((SelectableFigure) e).setSelected(false);
            }
        }
    }

    /** @return with 1, the focused text elements */
    public List getElements(int flag) {
        List found = new ArrayList();
        if ((flag & 1) != 0) {
            for (DiagramElement e : elements) {
                if (e instanceof ViewElement && ((ViewElement) e).isFocused()) {
                    found.add(e);
                }
            }
        }
        return found;
    }

    public List getAllElements() {
        return new ArrayList(elements);
    }

    /** @return the body of the presentation (its box, or its path), or null */
    public SelectableFigure getBody(IUPresentation presentation) {
        for (DiagramElement e : elements) {
            if ((e instanceof NodeElement || e instanceof ConnectorElement)
                && ((PresentationItem) e.getItem()).getPresentation() == presentation) {
                return (SelectableFigure) e;
            }
        }
        return null;
    }

    /** Rebuilds the elements and repaints the canvas at its new size. */
    public void reset() {
        invalidateCache();
        notifyChanged();
    }

    /**
     * Builds the elements again from the diagram's presentations. A text element whose item is
     * still shown is kept, with its selection and focus, but it leaves the edit; a body or path
     * keeps its selection.
     */
    public void invalidateCache() {
        Map<List<Object>, SelectableFigure> old = new HashMap<>();
        for (DiagramElement e : elements) {
            if (e instanceof SelectableFigure) {
                old.put(keyOf(e), (SelectableFigure) e);
            }
        }
        elements = new ArrayList<>();
        highlight = null;
        for (Object p : view.getDiagram().getPresentations()) {
            DiagramElement root = null;
            if (p instanceof IBinaryRelationPresentation) {
                root = buildRelation((IBinaryRelationPresentation) p, old);
            } else if (p instanceof IRectPresentation) {
                root = buildBox((IRectPresentation) p, old);
            }
            if (root != null) {
                addTree(root);
            }
        }
    }

    /** Tells the canvas that the elements changed: its size may differ. */
    public void notifyChanged() {
        JComponent canvas = getCanvas();
        if (canvas != null) {
            canvas.revalidate();
        }
        refresh();
    }

    /** Repaints the canvas, laying the text field of the element in edit over it. */
    public void refresh() {
        DiagramCanvas canvas = view.getCanvas();
        if (canvas != null) {
            canvas.updateEditor();
            canvas.repaint();
        }
    }

    public void setCursor(CursorHolder cursor) {
        getCanvas().setCursor(cursor.getCursor());
    }

    /** @return the element drawn with a light outline, or null */
    public DiagramElement getHighlight() {
        return highlight;
    }

    public void setHighlight(DiagramElement element) {
        if (element != highlight) {
            highlight = element;
            refresh();
        }
    }

    public void resetHighlight() {
        setHighlight(null);
    }

    /** This program draws no alignment guides, so there is nothing to clear: repaint only. */
    public void resetGuides() {
        getCanvas().repaint();
    }

    /** This program draws no drop feedback, so there is nothing to clear: repaint only. */
    public void resetFeedback() {
        getCanvas().repaint();
    }

    public JComponent getCanvas() {
        return view.getCanvas();
    }

    /**
     * @return the path of the connector: straight segments through its points, or, for a curve
     *     shape, quadratic curves that pass through the bends
     */
    public static Path2D getPath(ConnectorElement connector) {
        Pnt2d[] points = connector.getPoints();
        Path2D.Double path = new Path2D.Double();
        path.moveTo(points[0].x, points[0].y);
        IUPresentation p = ((PresentationItem) connector.getItem()).getPresentation();
        if (points.length > 2 && p instanceof IBinaryRelationPresentation
            && ((IBinaryRelationPresentation) p).isCurve()) {
            // Each bend gets one curve from the middle of its incoming segment to the middle of
            // its outgoing one (the path's ends for the first and last bend); the control point
            // is placed so that the curve passes through the bend.
            Pnt2d from = points[0];
            for (int i = 1; i < points.length - 1; i++) {
                Pnt2d bend = points[i];
                Pnt2d to = i == points.length - 2 ? points[i + 1]
                    : new Pnt2d((bend.x + points[i + 1].x) / 2, (bend.y + points[i + 1].y) / 2);
                path.quadTo(2 * bend.x - (from.x + to.x) / 2, 2 * bend.y - (from.y + to.y) / 2,
                    to.x, to.y);
                from = to;
            }
        } else {
            for (int i = 1; i < points.length; i++) {
                path.lineTo(points[i].x, points[i].y);
            }
        }
        return path;
    }

    // ------------------------------------------------------------------------
    //  Hits
    // ------------------------------------------------------------------------

    private static boolean matches(DiagramElement e, int mask) {
        if ((mask & 1) != 0 && (isBody(e) || isBody(e.getParentElement()))) {
            return true;
        }
        if ((mask & 0x40) != 0 && isText(e)) {
            return true;
        }
        if ((mask & 0x200) != 0) {
            List links = HyperlinkUtil.getHyperlinks(presentationOf(e));
            return links != null && !links.isEmpty();
        }
        return false;
    }

    private static boolean hits(DiagramElement e, Rectangle r, boolean probe) {
        if (r.contains(e)) {
            return true;
        }
        if (!probe) {
            return false;
        }
        if (e instanceof ConnectorElement) {
            return touches((ConnectorElement) e, r);
        }
        return r.intersects(e);
    }

    private static boolean touches(ConnectorElement connector, Rectangle probe) {
        double[] coords = new double[6];
        double lastX = 0;
        double lastY = 0;
        for (PathIterator it = getPath(connector).getPathIterator(null, 1); !it.isDone();
            it.next()) {
            int type = it.currentSegment(coords);
            if (type == PathIterator.SEG_LINETO) {
                Line2D segment = new Line2D.Double(lastX, lastY, coords[0], coords[1]);
                if (segment.intersects(probe) || segment.ptSegDist(probe.getCenterX(),
                    probe.getCenterY()) <= CONNECTOR_TOLERANCE) {
                    return true;
                }
            }
            lastX = coords[0];
            lastY = coords[1];
        }
        return false;
    }

    private static boolean isBody(DiagramElement e) {
        return e instanceof NodeElement || e instanceof ConnectorElement;
    }

    /** @return whether the element is a label or a feature row: a view element that is no body */
    public static boolean isText(DiagramElement e) {
        return e instanceof ViewElement && !isBody(e);
    }

    /** @return whether the element is a body, a path or a label: the parts that share items */
    private static boolean isPresentationPart(DiagramElement e) {
        return isBody(e) || e instanceof NodeLabelElement;
    }

    private static IUPresentation presentationOf(DiagramElement e) {
        return ((PresentationItem) e.getItem()).getPresentation();
    }

    private static int getDepth(DiagramElement e) {
        return ((IJomtPresentation) presentationOf(e)).getDepth();
    }

    // ------------------------------------------------------------------------
    //  Building
    // ------------------------------------------------------------------------

    private void addTree(DiagramElement e) {
        elements.add(e);
        for (Object child : e.getChildren()) {
            addTree((DiagramElement) child);
        }
    }

    private static List<Object> keyOf(DiagramElement e) {
        return Arrays.asList(e.getClass(), e.getItem());
    }

    /**
     * @return the text element that showed the same item before the rebuild, out of its edit, or
     *     else the new element, with the selection of the one it replaces
     */
    private static <T extends SelectableFigure> T keep(T fresh,
            Map<List<Object>, SelectableFigure> old) {
        SelectableFigure before = old.remove(keyOf(fresh));
        if (isText(before)) {
            ViewElement text = (ViewElement) before;
            text.setEditing(false);
            text.getTextField().setText(String.valueOf(text.getItem()));
            text.setModified(false);
            return (T) text;
        }
        if (before != null) {
            fresh.setSelected(before.isSelected());
        }
        return fresh;
    }

    /**
     * A box: its root, the body, the name label, the tagged value labels and, for a classifier,
     * one compartment per feature list. The root grows to hold all rows.
     */
    private RectViewElement buildBox(IRectPresentation p,
            Map<List<Object>, SelectableFigure> old) {
        PresentationItem item = new PresentationItem(p, p.getModel(), null);
        RectViewElement root = new RectViewElement(item);
        NodeElement body = keep(new NodeElement(item, 1), old);
        NodeLabelElement name = keep(new NodeLabelElement(item, 0), old);
        root.addChild(body);
        root.addChild(name);

        Font font = name.getFont();
        int lineHeight = FontMetricsUtil.getLineHeight(font);
        int x = (int) Math.round(p.getMinX());
        int y = (int) Math.round(p.getMinY());
        int width = (int) Math.round(p.getWidth());
        int height = (int) Math.round(p.getHeight());
        String[] lines = name.getText().split("\n", -1);
        int nameHeight = lines.length * lineHeight + 2 * PAD;
        // The root holds the box while the rows below the name are laid out in it.
        root.setBounds(x, y, width, height);

        boolean plainText = p instanceof ITextPresentation;
        if (plainText) {
            // A text or a topic is its text: the label fills the box.
            height = Math.max(height, nameHeight);
            name.setBounds(x + PAD, y, width - 2 * PAD, height);
        } else if (isPackage(p)) {
            // The name stands in the tab above the content area.
            int tabWidth = 0;
            for (String line : lines) {
                tabWidth = Math.max(tabWidth, FontMetricsUtil.getStringWidth(font, line));
            }
            name.setBounds(x + PAD, y, Math.min(tabWidth, width - 2 * PAD), nameHeight);
        } else {
            name.setBounds(x + PAD, y, width - 2 * PAD, nameHeight);
        }
        int top = plainText ? y + height : y + nameHeight;

        int bottom = top;
        if (p.getModel() != null && DiagramUtil.hasStereotype(p.getModel(), REQUIREMENT)) {
            for (String tag : REQUIREMENT_TAGS) {
                NodeLabelElement label = keep(new NodeLabelElement(new PresentationItem(p,
                    SimpleModelElement.getTaggedValue(p.getModel(), tag), tag), 0), old);
                label.setBounds(x + PAD, bottom, width - 2 * PAD, lineHeight);
                root.addChild(label);
                bottom += lineHeight;
            }
        }
        if (p instanceof ClassifierPresentation && p.getModel() instanceof UClassifier) {
            UClassifier classifier = (UClassifier) p.getModel();
            boolean entity = containsEntityAttribute(classifier.getStructuralFeatures());
            int markWidth = entity ? FontMetricsUtil.getStringWidth(font, PRIMARY_KEY_MARK) : 0;
            bottom = buildCompartment(root, "attributes", classifier.getStructuralFeatures(),
                markWidth, bottom, lineHeight, old);
            if (!entity) {
                bottom = buildCompartment(root, "operations", classifier.getBehavioralFeatures(),
                    0, bottom, lineHeight, old);
            }
            if (!classifier.getTemplateParameters().isEmpty()) {
                bottom = buildCompartment(root, "templateParameters",
                    classifier.getTemplateParameters(), 0, bottom, lineHeight, old);
            }
        }

        if (p.getModel() instanceof UClassifierRole) {
            // A lifeline: the body is its head; the root reaches down its dashed line.
            body.setBounds(x, y, width, nameHeight);
            height = Math.max(height, nameHeight + LIFELINE_LENGTH);
        } else {
            height = Math.max(height, bottom - y);
            body.setBounds(x, y, width, height);
        }
        root.setBounds(x, y, width, height);
        root.setBodyBounds(new Rectangle2d(x, top, width, y + height - top));
        return root;
    }

    /** @return the bottom of the compartment, which follows the one above at top */
    private int buildCompartment(RectViewElement root, String kind, List features,
            int markWidth, int top, int lineHeight, Map<List<Object>, SelectableFigure> old) {
        SortTextNodeGroup group = new SortTextNodeGroup(kind);
        IUPresentation p = ((PresentationItem) root.getItem()).getPresentation();
        int rowY = top + PAD;
        for (Object feature : features) {
            FeatureElement row = keep(new FeatureElement(
                new PresentationItem(p, (UElement) feature, null), 0), old);
            row.setBounds(root.x + PAD + markWidth, rowY, root.width - 2 * PAD - markWidth,
                lineHeight);
            group.addChild(row);
            rowY += lineHeight;
        }
        group.setBounds(root.x, top, root.width, rowY + PAD - top);
        root.addChild(group);
        return rowY + PAD;
    }

    /**
     * A relation: its path, with a label for its name when it has one and, for an association, a
     * multiplicity label near each end.
     */
    private ConnectorElement buildRelation(IBinaryRelationPresentation p,
            Map<List<Object>, SelectableFigure> old) {
        PresentationItem item = new PresentationItem(p, p.getModel(), null);
        Pnt2d[] points = p.getAllPoints();
        ConnectorElement path = keep(new ConnectorElement(item, 1, points), old);
        path.setBounds(getPath(path).getBounds());

        NodeLabelElement name = keep(new NodeLabelElement(item, 0), old);
        Font font = name.getFont();
        int lineHeight = FontMetricsUtil.getLineHeight(font);
        String text = name.getText();
        if (!text.isEmpty()) {
            // Above the middle bend, or above the middle of the middle segment.
            int n = points.length;
            double mx = (points[(n - 1) / 2].x + points[n / 2].x) / 2;
            double my = (points[(n - 1) / 2].y + points[n / 2].y) / 2;
            int width = FontMetricsUtil.getStringWidth(font, text) + 2;
            name.setBounds((int) Math.round(mx - width / 2.0), (int) Math.round(my) - lineHeight - 2,
                width, lineHeight);
            path.addChild(name);
        }
        if (p instanceof IAssociationPresentation && p.getModel() instanceof UAssociation) {
            List ends = ((UAssociation) p.getModel()).getConnections();
            for (int i = 0; i < ends.size() && i < 2; i++) {
                Pnt2d end = points[i == 0 ? 0 : points.length - 1];
                Pnt2d next = points[i == 0 ? 1 : points.length - 2];
                NodeLabelElement multiplicity = keep(new NodeLabelElement(
                    new PresentationItem(p, (UElement) ends.get(i), "Multiplicity"), 0), old);
                placeNearEnd(multiplicity, end, next, lineHeight);
                path.addChild(multiplicity);
            }
        }
        return path;
    }

    /** Puts the label beside the path, a little way from its end toward the next point. */
    private static void placeNearEnd(NodeLabelElement label, Pnt2d end, Pnt2d next,
            int lineHeight) {
        double length = Math.max(end.distance(next), 1);
        double dx = (next.x - end.x) / length;
        double dy = (next.y - end.y) / length;
        int width = Math.max(MULTIPLICITY_MIN_WIDTH,
            FontMetricsUtil.getStringWidth(label.getFont(), label.getText()) + 2);
        // 16 units along the path, then 10 to its left side.
        double cx = end.x + dx * 16 + dy * 10;
        double cy = end.y + dy * 16 - dx * 10;
        label.setBounds((int) Math.round(cx - width / 2.0), (int) Math.round(cy - lineHeight / 2.0),
            width, lineHeight);
    }

    /** @return whether the presentation is drawn as a package: a tab with its name over its content */
    public static boolean isPackage(IUPresentation p) {
        return p instanceof IPackagePresentation || p instanceof IModelPresentation
            || p instanceof ISubsystemPresentation;
    }

    private static boolean containsEntityAttribute(List attributes) {
        for (Object attribute : attributes) {
            if (attribute instanceof ERAttribute) {
                return true;
            }
        }
        return false;
    }
}
