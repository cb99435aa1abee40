/*
 * Starts the editor and builds its main window. main loads a project file into the current project
 * before the window is built on the Swing event thread, because the constructor reads that current
 * project. The window puts a project tree, a scroll pane showing one diagram canvas at a time and
 * a read-only property text area side by side. Diagram views are made lazily and cached per
 * diagram, openDiagram swaps the canvas shown, and picking a diagram in the tree calls
 * openDiagram. Each menu item builds a fresh style command, passes it a fixed argument string and
 * starts it.
 */
package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jcontrol.DgmEditorPressedEnterCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.SetFontCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.SetIndicateTypeForAliasCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.SetLineShapeCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.mode.DefaultSelectionMode;
import JP.co.obnevio.caddies.jomt.jmodel.ModelUtil;
import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.jsystem.SystemContext;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;
import JP.co.obnevio.caddies.uml.ModelManagement.UModel;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.beans.XMLDecoder;
import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

import unnamed.BaseStyleCommand;

/** The main window, and the start of the program. */
public class MainFrame extends JFrame {

    private final ProjectView projectView;

    private final JScrollPane diagramPane = new JScrollPane();

    private final JTextArea propertyArea = new JTextArea(6, 40);

    /** The diagram views made so far, one per diagram. */
    private final Map<UDiagram, DiagramView> views = new HashMap<>();

    private DiagramView currentView;

    /**
     * Starts the program: reads the project file named by the first argument, makes it the
     * current project, opens the main window and shows the first diagram.
     */
    public static void main(String[] args) throws Exception {
        // Exactly one argument is accepted; any other count prints the usage line and exits with
        // status 2.
        if (args.length != 1) {
            System.err.println("usage: MainFrame <project file>");
            System.exit(2);
            return;
        }
        // The project is loaded on the calling thread before any window exists, so a bad file ends
        // main with an UncheckedIOException and no window opens.
        Project project = loadProject(args[0]);
        // Window work runs on the Swing event thread; the store's first diagram, if there is one,
        // fills the diagram pane.
        SwingUtilities.invokeLater(() -> {
            MainFrame frame = new MainFrame();
            frame.setVisible(true);
            List diagrams = ModelUtil.getDiagrams(project.doc);
            if (!diagrams.isEmpty()) {
                frame.openDiagram((UDiagram) diagrams.get(0));
            }
        });
    }

    /**
     * Reads a project file (java.beans.XMLDecoder format, its root object the EntityStore),
     * makes it the current project and lets every presentation compute its shown text. Needs no
     * window.
     *
     * @throws UncheckedIOException when the file cannot be read or does not decode cleanly
     */
    public static Project loadProject(String path) {
        // The decoder reports recoverable problems to this listener instead of throwing; they are
        // collected, and after reading the first one fails the load.
        List<Exception> problems = new ArrayList<>();
        Object root;
        // The decoder resolves classes through this class's loader, and try-with-resources closes
        // the decoder and then the stream.
        try (InputStream in = new BufferedInputStream(new FileInputStream(path));
                XMLDecoder decoder = new XMLDecoder(in, null, problems::add,
                    MainFrame.class.getClassLoader())) {
            // Only the first object of the file is read, and it must be the store.
            root = decoder.readObject();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (RuntimeException e) {
            throw new UncheckedIOException(new IOException(path + ": " + e, e));
        }
        // A recorded problem fails the load even though readObject returned; only the first is
        // reported, as both message and cause.
        if (!problems.isEmpty()) {
            throw new UncheckedIOException(
                new IOException(path + ": " + problems.get(0), problems.get(0)));
        }
        // instanceof is false for null, so a null root also fails here.
        if (!(root instanceof EntityStore)) {
            throw new UncheckedIOException(
                new IOException(path + ": the root object is not an EntityStore"));
        }
        EntityStore store = (EntityStore) root;
        Project project = new Project(store);
        // The project and the store are published globally before any presentation is updated, and
        // before the constructor reads the current project.
        SystemContext.projectAccessor.setCurrentProject(project);
        SimpleUmlUtil.setEntityStore(store);
        // Each presentation of each diagram gets update(null, null), so its shown text exists
        // before any view is built.
        for (Object diagram : ModelUtil.getDiagrams(store)) {
            for (Object p : ((UDiagram) diagram).getPresentations()) {
                ((IUPresentation) p).update(null, null);
            }
        }
        return project;
    }

    /**
     * Builds the window of the current project: the project view on the left, the diagram view
     * in the centre, the property view below it. The window becomes SystemContext.mainFrame and
     * its tree SystemContext.projectView.
     */
    public MainFrame() {
        // Requires a current project, which main ensures by loading one first.
        EntityStore store = SystemContext.projectAccessor.getCurrentProject().doc;
        UModel model = ModelUtil.getModel(store);
        // A model named Shop gives the title "Shop - UML editor"; with no model the title is just
        // "UML editor".
        setTitle(model == null ? "UML editor" : model.getNameString() + " - UML editor");
        setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);

        projectView = new ProjectView(store);
        // The diagram is opened only when it is not already shown; openDiagram itself selects the
        // tree node, and this check keeps that selection from opening the view again.
        projectView.addTreeSelectionListener(e -> {
            UModelElement selected = projectView.getSelectedModel();
            if (selected instanceof UDiagram
                && (currentView == null || views.get(selected) != currentView)) {
                openDiagram((UDiagram) selected);
            }
        });

        propertyArea.setEditable(false);
        propertyArea.setFont(new Font(Font.MONOSPACED, Font.PLAIN, 12));

        JSplitPane right = new JSplitPane(JSplitPane.VERTICAL_SPLIT, diagramPane,
            new JScrollPane(propertyArea));
        // Weight 1 gives all extra height to the diagram pane, so the property area keeps its
        // preferred size.
        right.setResizeWeight(1);
        JSplitPane split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT,
            new JScrollPane(projectView), right);
        // The project tree starts 200 pixels wide.
        split.setDividerLocation(200);
        getContentPane().add(split, BorderLayout.CENTER);

        setJMenuBar(createMenuBar());
        setSize(1100, 800);
        setLocationRelativeTo(null);

        // Published last, so code reading these shared fields finds a fully built window and tree.
        SystemContext.mainFrame = this;
        SystemContext.projectView = projectView;
    }

    private JMenuBar createMenuBar() {
        JMenuBar bar = new JMenuBar();

        JMenu format = new JMenu("Format");
        // The font items differ only by argument: "false" here, "true" for the Default Font item
        // under Tool.
        format.add(commandItem("Font...", SetFontCommand::new, "false"));
        JMenu lineShape = new JMenu("Line Shape");
        lineShape.add(commandItem("Line", SetLineShapeCommand::new, "line"));
        lineShape.add(commandItem("Line Right Angle", SetLineShapeCommand::new,
            "line_right_angle"));
        lineShape.add(commandItem("Curve", SetLineShapeCommand::new, "curve"));
        lineShape.add(commandItem("Curve Right Angle", SetLineShapeCommand::new,
            "curve_right_angle"));
        format.add(lineShape);
        // Enabling is recomputed each time the menu opens, from the current view's selection; with
        // no view open, every item, including the Line Shape submenu, is disabled.
        format.addMenuListener(new MenuListener() {
            @Override
            public void menuSelected(MenuEvent e) {
                boolean enabled = currentView != null && currentView.hasSelection();
                for (Component item : format.getMenuComponents()) {
                    item.setEnabled(enabled);
                }
            }

            @Override
            public void menuDeselected(MenuEvent e) {
            }

            @Override
            public void menuCanceled(MenuEvent e) {
            }
        });
        bar.add(format);

        JMenu tool = new JMenu("Tool");
        tool.add(commandItem("Default Font...", SetFontCommand::new, "true"));
        JMenu alias = new JMenu("Alias Indicator");
        // The None entry passes an empty argument string.
        alias.add(commandItem("None", SetIndicateTypeForAliasCommand::new, ""));
        alias.add(commandItem("alias1", SetIndicateTypeForAliasCommand::new, "alias1"));
        alias.add(commandItem("alias2", SetIndicateTypeForAliasCommand::new, "alias2"));
        tool.add(alias);
        bar.add(tool);
        return bar;
    }

    /** A menu item that makes a new command, gives it the argument and starts it. */
    private static JMenuItem commandItem(String text, Supplier<BaseStyleCommand> command,
            String argument) {
        JMenuItem item = new JMenuItem(text);
        // A new command instance is made per click, so nothing carries over between runs; the
        // argument is set before start.
        item.addActionListener(e -> {
            BaseStyleCommand c = command.get();
            c.setArgumentString(argument);
            c.start();
        });
        return item;
    }

    public MainFrame getFrame() {
        return this;
    }

    public Component getComponent() {
        return this;
    }

    /** @return the view of the diagram shown, or null before one is opened */
    public DiagramView getCurrentDiagramView() {
        return currentView;
    }

    /**
     * Shows the element in the property view: its kind, name, stereotypes and tagged values.
     * A null target empties the view.
     */
    public void showProperties(UModelElement target) {
        // A null target clears the text instead of showing empty labels.
        if (target == null) {
            setPropertyText("");
            return;
        }
        String kind = target.getClass().getSimpleName();
        // The leading U is dropped only when a capital follows it: UClass shows as Class, while a
        // class named Usage keeps its name.
        if (kind.length() > 1 && kind.charAt(0) == 'U' && Character.isUpperCase(kind.charAt(1))) {
            kind = kind.substring(1);
        }
        StringBuilder text = new StringBuilder();
        text.append("Kind: ").append(kind);
        text.append("\nName: ").append(target.getNameString());
        text.append("\nStereotypes: ");
        // Stereotype names are separated by commas; an element with none leaves this line empty
        // after its label.
        for (int i = 0; i < target.getStereotypes().size(); i++) {
            if (i > 0) {
                text.append(", ");
            }
            text.append(((UModelElement) target.getStereotypes().get(i)).getNameString());
        }
        text.append("\nTagged values:");
        // Each tagged value becomes one indented line, tag = value, taken from the bodies of its
        // tag and its value.
        for (Object o : target.getTaggedValues()) {
            UTaggedValue taggedValue = (UTaggedValue) o;
            text.append("\n  ").append(taggedValue.getTag().getBody())
                .append(" = ").append(taggedValue.getValue().getBody());
        }
        setPropertyText(text.toString());
    }

    /**
     * Shows the diagram in the diagram view. Its view is made on first use, with the selection
     * mode installed on the canvas and Enter and Tab bound to the Enter command; the diagram is
     * selected in the project view.
     */
    public void openDiagram(UDiagram diagram) {
        if (diagram == null) {
            return;
        }
        // Views are cached, so a reopened diagram keeps its selection and editor state, and
        // installMode runs once per view, which keeps listeners from being added twice.
        DiagramView view = views.get(diagram);
        if (view == null) {
            view = new DiagramView(diagram);
            views.put(diagram, view);
            installMode(view);
        }
        // The viewport is replaced only when the view changes; revalidate and repaint then lay out
        // and draw the new canvas.
        if (view != currentView) {
            currentView = view;
            diagramPane.setViewportView(view.getCanvas());
            diagramPane.revalidate();
            diagramPane.repaint();
        }
        // Runs even when the view is unchanged, so the tree follows openDiagram calls made from
        // main or other code.
        projectView.selectDiagram(diagram);
        view.getCanvas().requestFocusInWindow();
    }

    /**
     * Installs one DefaultSelectionMode as mouse, motion and key listener, and maps both Enter and
     * Tab, while the canvas has focus, to one action that starts a new Enter command each time.
     */
    private static void installMode(DiagramView view) {
        DiagramCanvas canvas = view.getCanvas();
        DefaultSelectionMode mode = new DefaultSelectionMode();
        mode.setDiagramView(view);
        canvas.addMouseListener(mode);
        canvas.addMouseMotionListener(mode);
        canvas.addKeyListener(mode);
        canvas.getInputMap(JComponent.WHEN_FOCUSED).put(KeyStroke.getKeyStroke("ENTER"), "enter");
        canvas.getInputMap(JComponent.WHEN_FOCUSED).put(KeyStroke.getKeyStroke("TAB"), "enter");
        canvas.getActionMap().put("enter", new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
                new DgmEditorPressedEnterCommand().start();
            }
        });
    }

    public void setPropertyText(String text) {
        propertyArea.setText(text);
        // Moves the caret back to the start, so the area scrolls to the first line instead of
        // following the caret to the end of the new text.
        propertyArea.setCaretPosition(0);
    }

    /** @return the text of the property view */
    public String getPropertyText() {
        return propertyArea.getText();
    }
}
