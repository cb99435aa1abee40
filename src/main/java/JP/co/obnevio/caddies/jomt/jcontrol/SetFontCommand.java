/*
 * Changes the font of diagram presentations, either those selected in the current diagram view or,
 * when driven by the project-view selection, the font defaults of the whole model or of one
 * diagram together with their presentations. execute resolves the store and gathers the targets,
 * keeping only those that support the "font" style key. Unless a font was preset through setFont,
 * it shows a font dialog seeded from one target. It then optionally opens a transaction, writes
 * style entries, applies or resizes each presentation and relays out swimlane diagrams. The fields
 * selectedElement, presentations and font carry state between these steps and the private helpers
 * read them. Every exit after the store check clears the command state's executing flag.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.golf.view.swing.FontPanel;
import JP.co.obnevio.caddies.jomt.jmodel.DiagramUtil;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMMTopicPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.INotePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ISwimlanePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ITextPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.LevelLayoutUtil;
import JP.co.obnevio.caddies.jomt.jmodel.ModelUtil;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationElement;
import JP.co.obnevio.caddies.jomt.jmodel.StyleUtil;
import JP.co.obnevio.caddies.jomt.jsystem.ResourceManager;
import JP.co.obnevio.caddies.jomt.jsystem.SystemContext;
import JP.co.obnevio.caddies.jomt.jutil.FontConverter;
import JP.co.obnevio.caddies.jomt.jutil.FontMetricsUtil;
import JP.co.obnevio.caddies.jomt.jutil.JFont;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.jomt.jview.ErrorHandler;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActivityDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPresentation;
import JP.co.obnevio.caddies.uml.ModelManagement.UModel;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModel;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;
import JP.co.obnevio.caddies.uml.mindmap.UMindMapDiagram;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Optional;

import unnamed.FontDialog;

public class SetFontCommand extends SetStyleValueCommand {
    /**
     * Project-view selection, captured in execute only when fromSelection is set; while it is
     * null, isDiagramTarget is false.
     */
    private PresentationElement selectedElement = null;

    /**
     * Overwritten in execute from the selection or the current view, so a value from
     * setPresentations survives only when there is no main frame or no current view, and it is
     * then filtered to font-capable entries.
     */
    protected UPresentation[] presentations;

    /**
     * True makes the project-view selection (a model or a diagram) the target instead of the
     * presentations selected in the diagram view.
     */
    private boolean fromSelection = false;

    /**
     * When non-null the dialog is skipped. The field is never reset, so a font picked in the
     * dialog is reused by a later execute on the same instance.
     */
    private JFont font = null;

    /**
     * Optional injected store; execute falls back to the current project's document when it is
     * null.
     */
    private EntityStore entityStore = null;

    /**
     * 対象エレメントをセットします。
     *
     * @param presentations
     *            フォントを変更するエレメントの配列
     */
    public void setPresentations(UPresentation[] presentations) {
        this.presentations = presentations;
    }

    /**
     * 引数を設定します。
     *
     * @param arg
     *            引数。 true の場合、選択要素を対象とします。
     */
    @Override
    public void setArgumentString(String arg) {
        // Boolean.valueOf(String) yields true only for "true" in any letter case, so every other
        // string, null included, sets fromSelection to false.
        if (Boolean.valueOf(arg) != null) {
            setFromSelection(Boolean.valueOf(arg).booleanValue());
        }
    }

    /**
     * @param fromSelection
     *            フォントを設定する対象が選択要素を対象とする場合 true
     */
    public void setFromSelection(boolean fromSelection) {
        this.fromSelection = fromSelection;
    }

    /**
     * Lets a caller supply the store; without it execute uses the current project's document.
     */
    public void setEntityStore(EntityStore entityStore) {
        this.entityStore = entityStore;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void execute() {
        {
            if (entityStore == null) {
                entityStore = SystemContext.projectAccessor.getCurrentProject().doc;
            }

            // A transactional command does nothing while the store is already inside a
            // transaction; this return leaves the executing flag untouched.
            if (entityStore.isInTransaction() && transactional) {
                return;
            }
            // The store is registered with SimpleUmlUtil before any SimpleModel or SimpleDiagram
            // wrapper is built further down.
            SimpleUmlUtil.setEntityStore(entityStore);
        }

        try {
            if (fromSelection) {
                // A selection that is not a PresentationElement ends the command here.
                selectedElement = getSelectedElement();

                if (selectedElement == null) {
                    SystemContext.commandState.setExecuting(false);
                    return;
                }

                // A non-diagram selection (the model) targets the presentations of every diagram
                // in the store; a diagram selection targets only its own presentations.
                List targetDiagrams = null;
                if (isPresentationTarget(selectedElement)) {
                    targetDiagrams = ModelUtil
                            .getDiagrams(entityStore);
                } else {
                    targetDiagrams = new ArrayList();
                    targetDiagrams.add(selectedElement);
                }

                List presentationsList = new ArrayList();

                for (Iterator iter = targetDiagrams.iterator(); iter.hasNext();) {
                    // The cast holds in both branches: the list holds either the store's diagrams
                    // or the selection, which isDiagramTarget has shown to be a UDiagram.
                    UDiagram diagram = (UDiagram) iter.next();
                    // Mind-map diagrams contribute only their text presentations; every other
                    // diagram contributes all of its presentations.
                    if (diagram instanceof UMindMapDiagram) {
                        for (Iterator itr = diagram.getPresentations()
                                .iterator(); itr.hasNext();) {
                            UPresentation presentation = (UPresentation) itr
                                    .next();
                            if (presentation instanceof ITextPresentation) {
                                presentationsList.add(presentation);

                            }
                        }
                    } else {
                        presentationsList.addAll(diagram.getPresentations());
                    }
                }
                presentations = new UPresentation[presentationsList.size()];
                presentations = (UPresentation[]) presentationsList
                        .toArray(presentations);

            } else if (SystemContext.mainFrame != null) {
                // In view mode the targets are the presentations selected in the current diagram
                // view, if one exists.
                DiagramView view = SystemContext.mainFrame.getCurrentDiagramView();
                if (view != null) {
                    presentations = view.getSelectedPresentations();
                }
            }

            // Drops entries without "font" support and gives null when none remain, so the check
            // below also covers that case.
            presentations = filterFontPresentations(presentations);

            // Project-view mode continues even with no presentations, because the style is still
            // written onto the model or the diagram.
            if (!fromSelection
                    && (presentations == null || presentations.length == 0)) {
                SystemContext.commandState.setExecuting(false);
                return;
            }

            // The auto flags stay false when a font was preset, since only the dialog sets them.
            boolean autoFontName = false;
            boolean autoFontStyle = false;
            boolean autoFontSize = false;

            if (font == null) {
                FontDialog.setOwner(SystemContext.mainFrame.getFrame()
                        .getComponent());
                FontDialog dlgFont = FontDialog.getInstance();
                // The project-view selection, or in view mode the first filtered presentation,
                // seeds the dialog's sample text, style values and preselected font.
                PresentationElement targetElement = null;
                if (fromSelection) {
                    targetElement = selectedElement;
                } else if (presentations != null) {
                    targetElement = presentations[0];
                }

                dlgFont.setShowColor(false);
                dlgFont.setShowApply(false);
                FontPanel fontPanel = dlgFont.getFontPanel();
                fontPanel.setDefaultFontName(getDefaultFontName());
                // Sizes run from 6 to 96 for presentations, but only from 6 to 18 when setting
                // model or diagram defaults.
                int maxFontSize = 96;
                if (fromSelection) {
                    maxFontSize = 18;
                } else {
                    maxFontSize = 96;
                }
                dlgFont.setFontSizeRange(
                        6,
                        maxFontSize
                        );

                // The label is applied first, then the effective name, style and size with their
                // auto flags, then the concrete font with underline and strike-through.
                applyLabel(targetElement, fontPanel);
                applyStyleValues(targetElement, fontPanel);

                JFont jFont = StyleUtil
                        .getFont(targetElement);
                if (jFont != null) {
                    fontPanel.setSelectedFont(FontConverter.toFont(jFont));
                    fontPanel.setUnderlined(jFont.isUnderlined());
                    fontPanel.setStruckthrough(jFont.isStruckthrough());
                }

                if (font == null) {
                    // Cancel or close ends the command with nothing changed; otherwise the chosen
                    // font and the panel's three auto flags are read back.
                    int result = dlgFont
                            .showDialog(ResourceManager.getMessages()
                                    .getString("tell_font_size_error.message"));
                    if (result == dlgFont.getCancelResult()
                            || result == dlgFont.getCloseResult()) {
                        SystemContext.commandState.setExecuting(false);
                        return;
                    }
                    font = FontMetricsUtil.getSelectedFont(dlgFont);
                    autoFontName = fontPanel.isFontNameAuto();
                    autoFontStyle = fontPanel.isFontStyleAuto();
                    autoFontSize = fontPanel.isFontSizeAuto();
                }
            }

            if (font == null) {
                SystemContext.commandState.setExecuting(false);
                return;
            }

            JFont oldFont = null;

            try {
                if (transactional) {
                    entityStore.beginTransaction();
                }

                // Model case: oldFont is the project font. An unchanged font aborts the
                // transaction and exits. Otherwise the selected model gets name, style and size
                // entries with their three ".auto" flags, and the project's cached font is
                // replaced.
                if (isPresentationTarget(selectedElement)) {
                    oldFont = FontMetricsUtil.getProjectFont(entityStore);
                    if (font.equals(oldFont)) {
                        if (transactional) {
                            entityStore.abortTransaction();
                        }
                        SystemContext.commandState.setExecuting(false);
                        return;
                    }
                    // The non-diagram selection is treated as the model here.
                    SimpleModel simpleModel = new SimpleModel(entityStore,
                            (UModel) selectedElement);
                    simpleModel.addStyleMap("font.name", font.getFontName());
                    simpleModel.addStyleMap("font.style", font.getFontStyle());
                    simpleModel.addStyleMap("font.size", String.valueOf(font
                            .getFontSize()));

                    simpleModel.addStyleMap("font.name.auto", String
                            .valueOf(autoFontName));
                    simpleModel.addStyleMap("font.style.auto", String
                            .valueOf(autoFontStyle));
                    simpleModel.addStyleMap("font.size.auto", String
                            .valueOf(autoFontSize));

                    SystemContext.projectAccessor.getCurrentProject().projectFont = FontConverter
                            .toFont(font);
                } else if (isDiagramTarget(selectedElement)) {
                    // The diagram's current font becomes oldFont, the base for the swimlane size
                    // delta below.
                    oldFont = StyleUtil.getFont(selectedElement);
                    // The same six keys as in the model case go onto the diagram. No equality
                    // check is made here, so an unchanged font still goes through the whole
                    // update.
                    SimpleDiagram simpleDiagram = new SimpleDiagram(
                            entityStore, (UDiagram) selectedElement);
                    simpleDiagram.addStyleMap("font.name", font.getFontName());
                    simpleDiagram
                            .addStyleMap("font.style", font.getFontStyle());
                    simpleDiagram.addStyleMap("font.size", String.valueOf(font
                            .getFontSize()));

                    simpleDiagram.addStyleMap("font.name.auto", String
                            .valueOf(autoFontName));
                    simpleDiagram.addStyleMap("font.style.auto", String
                            .valueOf(autoFontStyle));
                    simpleDiagram.addStyleMap("font.size.auto", String
                            .valueOf(autoFontSize));

                }

                // Starts at 0 and only grows through Math.max, so shrinking swimlane labels never
                // trigger the relayout below.
                double biggestSizeDelta = 0;
                if (presentations != null) {
                    for (int i = 0; i < presentations.length; i++) {
                        if (!presentations[i].isSupportedStyleKey("font")) {
                            continue;
                        }

                        UPresentation presentation = presentations[i];
                        // Every font-capable target is marked changed, even when it ends up only
                        // resized or skipped.
                        presentation.setChanged();
                        // Text and note presentations get the font directly only in view mode. In
                        // project-view mode they are only resized and get no font of their own,
                        // and mind-map topics are not even resized.
                        if (presentation instanceof ITextPresentation) {
                            if (!fromSelection) {
                                StyleUtil.applyFont(presentation,
                                        font, autoFontName, autoFontStyle,
                                        autoFontSize);
                            } else if (!(presentation instanceof IMMTopicPresentation)) {
                                ((ITextPresentation) presentation).resize();
                            }
                        } else if (presentation instanceof INotePresentation) {
                            if (!fromSelection) {
                                StyleUtil.applyFont(presentation,
                                        font, autoFontName, autoFontStyle,
                                        autoFontSize);
                            } else {
                                ((INotePresentation) presentation).resize();
                            }
                        } else {
                            // マインドマップダイアグラム選択時のスタイル適用には、
                            // トピック/サブトピック以外適用しない。
                            if (fromSelection
                                    && presentations[i].getDiagram() instanceof UMindMapDiagram) {
                                continue;
                            }
                            // Any other presentation gets the font in both modes, except non-topic
                            // presentations on mind maps in project-view mode, which the continue
                            // above skips.
                            StyleUtil.applyFont(presentation,
                                    font, autoFontName, autoFontStyle,
                                    autoFontSize);
                        }

                        // Swimlanes are resized after the font step and feed the largest label
                        // size change into biggestSizeDelta.
                        if (presentations[i] instanceof ISwimlanePresentation) {
                            ISwimlanePresentation swimlane = (ISwimlanePresentation) presentations[i];
                            swimlane.resize();

                            // The size change of the swimlane label between the old and new font.
                            // The biggest over all swimlanes is kept.
                            biggestSizeDelta = Math.max(biggestSizeDelta, FontMetricsUtil
                                    .getSizeDelta(FontConverter
                                            .toFont(oldFont),
                                            FontConverter
                                                    .toFont(font),
                                            swimlane.getLabel()));
                        }
                    }
                }

                // Only in project-view mode: each activity diagram holding one of the swimlanes
                // gets minimum level sizes of (max level + 1) × delta. For example, horizontal max
                // level 2 and delta 4.5 give a minimum width of 3 × 4.5 = 13.5. The diagram is
                // then laid out again.
                if (fromSelection && biggestSizeDelta != 0) {
                    for (Iterator iter = getSwimlaneDiagrams().iterator(); iter
                            .hasNext();) {
                        UActivityDiagram diagram = (UActivityDiagram) iter
                                .next();
                        int levelV = diagram.getVerticalMaxLevel() + 1;
                        double minimumWidth = (diagram
                                .getHorizontalMaxLevel() + 1)
                                * biggestSizeDelta;
                        double minimumHeight = levelV * biggestSizeDelta;

                        LevelLayoutUtil
                                .setMinimumLevelSize(diagram, minimumWidth, true);
                        LevelLayoutUtil.setMinimumLevelSize(
                                diagram, minimumHeight, false);
                        LevelLayoutUtil
                                .updateLayout(diagram);
                    }
                }

                // In the model case the new font is also pushed as the model's default font, after
                // the per-presentation pass.
                if (isPresentationTarget(selectedElement)) {
                    StyleUtil.applyDefaultFont(ModelUtil
                            .getModel(), font);
                }
                // The executing flag is cleared only after the commit, so a commit failure goes
                // through one of the catch blocks instead.
                if (transactional) {
                    entityStore.commitTransaction();
                }
                SystemContext.commandState.setExecuting(false);
            } catch (BadTransactionException bte) {
                SystemContext.commandState.setExecuting(false);
                ErrorHandler.handle(bte);
                if (transactional) {
                    entityStore.abortTransaction();
                }
            } catch (Exception e) {
                if (transactional) {
                    entityStore.abortTransaction();
                }
                throw e;
            }
        } catch (Exception ex) {
            SystemContext.commandState.setExecuting(false);
            ErrorHandler.handle(ex);
        }
    }

    /**
     * Uses the target's label as the dialog's sample text only for a text presentation with a
     * non-empty label; otherwise the panel's sample text is left as it is.
     */
    private void applyLabel(PresentationElement targetElement,
                            FontPanel fontPanel) {
        String label = "";
        if (targetElement != null && targetElement instanceof ITextPresentation) {
            label = ((ITextPresentation) targetElement).getLabel();
        }
        if (label == null || label.equals("")) {
            return;
        }
        fontPanel.setSampleText(label);
    }

    /**
     * For name and style, the auto flag is true when the target has no value of its own for the
     * key, else its own ".auto" value parsed as a boolean, else false. A "font.size" value that is
     * not an integer makes parseInt throw, and the outer catch in execute reports it.
     */
    private void applyStyleValues(PresentationElement targetElement,
                                  FontPanel fontPanel) {
        fontPanel
                .setFontName(StyleUtil
                        .getStyleValue(targetElement,
                                "font.name"));
        if (StyleUtil
                .getOwnStyleValue(
                        targetElement,
                        "font.name") == null) {
            fontPanel.setFontNameAuto(true);
        } else if (StyleUtil
                .getOwnStyleValue(
                        targetElement,
                        "font.name.auto") != null) {
            fontPanel
                    .setFontNameAuto(Boolean
                            .valueOf(
                                    StyleUtil
                                            .getOwnStyleValue(
                                                    targetElement,
                                                    "font.name.auto"))
                            .booleanValue());
        } else {
            fontPanel.setFontNameAuto(false);
        }

        fontPanel
                .setFontStyle(StyleUtil
                        .getStyleValue(targetElement,
                                "font.style"));
        if (StyleUtil
                .getOwnStyleValue(
                        targetElement,
                        "font.style") == null) {
            fontPanel.setFontStyleAuto(true);
        } else if (StyleUtil
                .getOwnStyleValue(
                        targetElement,
                        "font.style.auto") != null) {
            fontPanel
                    .setFontStyleAuto(Boolean
                            .valueOf(
                                    StyleUtil
                                            .getOwnStyleValue(
                                                    targetElement,
                                                    "font.style.auto"))
                            .booleanValue());
        } else {
            fontPanel.setFontStyleAuto(false);
        }

        fontPanel.setFontSize(Integer.parseInt(StyleUtil
                .getStyleValue(targetElement,
                        "font.size")));
        // Unlike name and style, size auto is decided by getIntStyleValue returning -1 rather than
        // by a missing own value.
        if (StyleUtil
                .getIntStyleValue(
                        targetElement,
                        "font.size") == -1) {
            fontPanel.setFontSizeAuto(true);
        } else if (StyleUtil
                .getOwnStyleValue(
                        targetElement,
                        "font.size.auto") != null) {
            fontPanel
                    .setFontSizeAuto(Boolean
                            .valueOf(
                                    StyleUtil
                                            .getOwnStyleValue(
                                                    targetElement,
                                                    "font.size.auto"))
                            .booleanValue());
        } else {
            fontPanel.setFontSizeAuto(false);
        }
    }

    /**
     * Collects the diagrams of the swimlane presentations, each at most once, in order of first
     * appearance.
     */
    private List getSwimlaneDiagrams() {
        List diagramList = new ArrayList();
        if (presentations != null) {
            for (int i = 0; i < presentations.length; i++) {
                UPresentation p = presentations[i];
                if (p instanceof ISwimlanePresentation
                        && !diagramList.contains(p.getDiagram())) {
                    diagramList.add(p.getDiagram());
                }
            }
        }
        return diagramList;

    }

    /**
     * Null in gives null out, and a list with no "font"-capable entry also gives null rather than
     * an empty array.
     */
    protected UPresentation[] filterFontPresentations(
            UPresentation[] presentations) {
        if (presentations == null) {
            return null;
        }
        List presentationsList = new ArrayList();
        for (int i = 0; i < presentations.length; i++) {
            PresentationElement element = presentations[i];
            if (element.isSupportedStyleKey("font")) {
                presentationsList.add(element);
            }
        }
        if (presentationsList.size() == 0) {
            return null;
        }
        return (UPresentation[]) presentationsList
                .toArray(new UPresentation[presentationsList.size()]);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isTarget(PresentationElement element, String styleValue) {
        // On top of the base rule, only label presentations whose diagram is not read-only
        // qualify.
        return super.isTarget(element, styleValue)
                && element instanceof ILabelPresentation
                && !DiagramUtil
                        .isReadOnly(((ILabelPresentation) element)
                                .getDiagram());
    }

    @Override
    protected String getDefaultValue() {
        // The default is the encoded form of FontMetricsUtil's default font.
        return FontMetricsUtil.getDefaultFont().encode();
    }

    @Override
    public boolean isValidValue(String value) {
        // Any non-null, non-empty string is accepted; no font parsing happens here.
        return value != null && (!value.equals(""));
    }

    @Override
    protected boolean isSameValue(PresentationElement p,
                        String styleKey,
                        String value) {
        // Compares one component of the element's effective font with the given value; any unknown
        // key compares as different.
        JFont jFont = StyleUtil.getFont(p);
        if (styleKey.equals("font.name")) {
            String name = jFont.getFontName();
            return (value != null && value.equals(name));
        } else if (styleKey.equals("font.style")) {
            String style = jFont.getFontStyle();
            return (value != null && value.equals(style));
        } else if (styleKey.equals("font.size")) {
            int size = jFont.getFontSize();
            if (value != null) {
                // An unparsable size leaves num at 0, so "abc" matches only a font of size 0.
                int num = 0;
                try {
                    num = Integer.parseInt(value);
                } catch (NumberFormatException e) {
                }
                return num == size;
            }
            return false;
        }  else if (styleKey.equals("font.struckthrough")) {
            boolean isStruck = jFont.isStruckthrough();
            if (value != null) {
                return value.equals(Boolean.toString(isStruck));
            }
            return false;
        } else if (styleKey.equals("font.underlined")) {
            boolean isLined = jFont.isUnderlined();
            if (value != null) {
                return value.equals(Boolean.toString(isLined));
            }
            return false;
        } else {
            return false;
        }
    }

    @Override
    protected String getStyleKey() {
        return "font";
    }

    /**
     * 設定するフォントを明示的にセットします
     *
     * @param font
     *            フォント
     */
    public void setFont(JFont font) {
        // A preset font skips the dialog in execute and leaves all three auto flags false.
        this.font = font;
    }

    /**
     * Picks a resource string by target: the model uses "ui.font.default.default", a diagram uses
     * "ui.font.default.project", and non-empty presentations use "ui.font.default.diagram". An
     * empty array yields null.
     */
    private String getDefaultFontName() {
        String defaultFont = "";
        if (isPresentationTarget(selectedElement)) {
            defaultFont = ResourceManager.getUiResources()
                    .getString("ui.font.default.default");
        } else if (isDiagramTarget(selectedElement)) {
            defaultFont = ResourceManager
                    .getUiResources().getString(
                            "ui.font.default.project");
        } else if (presentations.length == 0) {
            defaultFont = null;
        } else if (!Arrays.asList(presentations).stream()
                .filter(p -> p instanceof IMMTopicPresentation)
                .findAny().equals(Optional.empty())) {
            defaultFont = ResourceManager
                    .getUiResources().getString(
                            "ui.font.default.diagram");
        } else {
            defaultFont = ResourceManager
                    .getUiResources().getString(
                            "ui.font.default.diagram");
        }
        return defaultFont;
    }

    /**
     * Returns the project view's selected model element when it is a PresentationElement, else
     * null.
     */
    private PresentationElement getSelectedElement() {
        UModelElement modelElement = SystemContext.projectView
                .getSelectedModel();
        if (modelElement instanceof PresentationElement) {
            return modelElement;
        }
        return null;
    }

    /**
     * True in project-view mode for any non-diagram selection, which execute treats as the model.
     */
    private boolean isPresentationTarget(PresentationElement selectedElement) {
        return fromSelection && !isDiagramTarget(selectedElement);
    }

    private boolean isDiagramTarget(PresentationElement selectedElement) {
        return fromSelection && selectedElement instanceof UDiagram;
    }
}
