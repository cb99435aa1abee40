/*
 * Provides the shared behaviour of diagram editor modes: committing in-place text edits,
 * hit-testing under the cursor, and choosing which of several overlapping elements a click
 * selects. setDiagramView must run before the other instance methods, because it caches the
 * finder, editor state and editor context that they dereference. handleElementEdit routes an edit
 * to a text, name or tagged-value path. Each path builds a command, sends it through fireCommand
 * and, if the command reports no error, ends editing by leaving edit mode, resetting the finder
 * and refreshing the view. Hit-testing turns a point into a small model-space square, queries the
 * finder, then narrows the hits by depth and order. The static flags selectionEnabled and
 * relationSelected are shared by every instance.
 */
package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.util.ModifyNameManagerLocator;
import JP.co.obnevio.caddies.golf.view.swing.SwingEventUtil;
import JP.co.obnevio.caddies.jomt.jcontrol.ChangeTaggedValueCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateTaggedValueFromDirectEditCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.ModifyNameCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.ModifyTextCommand;
import JP.co.obnevio.caddies.jomt.jmodel.ClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.CompositeStateUtil;
import JP.co.obnevio.caddies.jomt.jmodel.DiagramUtil;
import JP.co.obnevio.caddies.jomt.jmodel.IBinaryRelationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IFramePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPartPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ISwimlanePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.JomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.LevelLayoutUtil;
import JP.co.obnevio.caddies.jomt.jmodel.ModelUtil;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationItem;
import JP.co.obnevio.caddies.jomt.jmodel.RectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.StateModelUtil;
import JP.co.obnevio.caddies.jomt.jmodel.TextPresentation;
import JP.co.obnevio.caddies.jomt.jsystem.ResourceManager;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.jomt.jutil.PresentationLocator;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.jomt.jview.EditorContext;
import JP.co.obnevio.caddies.jomt.jview.PresentationRenderer;
import JP.co.obnevio.caddies.jomt.jviewElement.SelectableElement;
import JP.co.obnevio.caddies.jomt.jviewElement.ViewElement;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActivityDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UObjectFlowState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UCompositeState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateChartDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UTransition;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAttribute;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UFeature;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UOperation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPresentation;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UStereotype;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;
import JP.co.obnevio.caddies.uml.ModelManagement.UModel;

import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.BoundsEditor;
import unnamed.CommandEvent;
import unnamed.ConnectorElement;
import unnamed.DiagramElement;
import unnamed.EditPermission;
import unnamed.EditorState;
import unnamed.PresentationFinder;
import unnamed.SelectionModel;

/**
 *
 * Base Class for 'DiagramEditor' Mode Class.
 *
 *
 */
public class DiagramMode extends JomtMode {

    /**
     * Hit-test source taken from the view in setDiagramView. Its cache is reset after edits and is
     * invalidated and notified when the container under the cursor changes.
     */
    protected PresentationFinder presentationFinder;

    /**
     * The view this mode works on. It is null until setDiagramView runs.
     */
    protected DiagramView diagramEditor;

    /**
     * Converts view coordinates to model coordinates for the hit rectangle and for toModelPoint.
     */
    protected EditorState editorState;

    /**
     * Gives access to the diagram pane, whose selection model getPresentationEditor returns.
     */
    protected EditorContext editorContext;

    /**
     * While true, left-button moves reaching mouseMoved are forwarded to mouseDragged, so they are
     * handled as drags.
     */
    protected boolean dragging = false;

    /**
     * While true, keyReleased consumes every key release it receives.
     */
    protected boolean keyConsumed = false;

    /** 当たり判定に用いる領域。 */
    protected Rectangle hitRectangle = new Rectangle();

    /**
     * Created lazily by dispatchMouseEvent or selectPresentations for the view set at that moment,
     * then reused. A later setDiagramView call does not replace it.
     */
    private PresentationRenderer presentationRenderer;

    /**
     * Static, so setSelectionEnabled(false) turns off selectPresentations for every mode instance
     * at once.
     */
    private static boolean selectionEnabled = true;

    /**
     * Static result of the last non-empty pickFirstPresentation call. It is true when the topmost
     * connector hit was attached to the topmost node hit, so the connector was picked.
     */
    protected static boolean relationSelected = false;

    /**
     * Calling this again rebinds the view, finder, state and context together, so they always come
     * from the same view.
     */
    public void setDiagramView(DiagramView view) {
        diagramEditor = view;
        presentationFinder = diagramEditor.getPresentationFinder();
        editorState = diagramEditor.getEditorState();
        editorContext = diagramEditor.getEditorContext();
    }

    protected UDiagram getDiagram() {
        return diagramEditor.getDiagram();
    }

    /**
     * 要素の編集開始のハンドリング
     * @param me マウスイベント
     * @param child 当該ビュー要素
     */
    protected void handleElementEdit(MouseEvent me,
                                     ViewElement child) {
        // A null editing element is ignored, so callers may pass whatever the view reports.
        if (child == null) { return; }

        String txt = child.getTextField().getText();
        PresentationItem item = (PresentationItem)child.getItem();
        IUPresentation presentation = item.getPresentation();
        UElement element = item.getModelElement();
        // An empty multiplicity text is sent on as a single space, never as an empty string.
        if (isMultiplicity(item)
            && txt.equals("")) {
            txt = " ";
        }

        Object value = child.getItem();
        if (value instanceof PresentationItem) {
            JomtUtilities.setSelectedString(child, value);
        }
        // Branches are tried in a fixed order: text presentations without a model element, the
        // tagged-value kinds recognised by JomtUtilities, requirement fields, named model
        // elements, tagged values, then bare labels. An item that matches none sends no command,
        // but its label is still selected below.
        if (element == null && presentation instanceof TextPresentation) {
            applyTextEdit(me, txt, presentation, child);
        } else if (JomtUtilities.isDFDID(item) ||
        		   JomtUtilities.isDFDOperator(item) ||
        		   JomtUtilities.isObjectNodeControl(item.getPresentation()) ||
                   JomtUtilities.isObjectNodeOrdering(item.getPresentation()) ||
                   JomtUtilities.isObjectNodeEffect(item.getPresentation()) ||
                   JomtUtilities.isObjectNodeUpperBound(item.getPresentation()) ||
                   JomtUtilities.isObjectNodeStream(item.getPresentation()) ||
                   JomtUtilities.isTransitionWeight(item)) {
            // A null model element passes null as the tagged value, so applyTaggedValueEdit
            // creates one from the item's key. Otherwise the element is cast to UTaggedValue and
            // its value is changed.
            if (item.getModelElement() == null) {
                applyTaggedValueEdit(me, child, txt, null, null);
            } else {
                applyTaggedValueEdit(me, child, txt, (UTaggedValue)item.getModelElement(), null);
            }
        } else if ((JomtUtilities.isRequirementID(item)) ||
                JomtUtilities.isRequirementText(item)) {
            // Requirement ID and text follow the same create-or-change rule as the branch above.
            if (item.getModelElement() == null) {
                applyTaggedValueEdit(me, child, txt, null, null);
            } else {
                applyTaggedValueEdit(me, child, txt, (UTaggedValue)item.getModelElement(), null);
            }
        } else if (element instanceof UModelElement) {
            // Parts, and labels of transitions or object flow states, pass their presentation as
            // the label together with the element. Every other model element is renamed with a
            // null label.
            if (presentation instanceof IPartPresentation
                || (element instanceof UTransition && presentation instanceof ILabelPresentation)
                || (element instanceof UObjectFlowState && presentation instanceof ILabelPresentation)) {
                applyNameEdit(me,
                              child,
                              txt,
                              (UModelElement)element,
                              (ILabelPresentation)presentation);
            } else {
                applyNameEdit(me, child, txt, (UModelElement)element, null);
            }
        } else if (element instanceof UTaggedValue) {
            applyTaggedValueEdit(me,
                                 child,
                                 txt,
                                 (UTaggedValue)element,
                                 null);
        } else if (presentation instanceof ILabelPresentation) {
            // A label without a model element is renamed with a null element and the label itself.
            applyNameEdit(me, child, txt, null,
                          (ILabelPresentation) presentation);
        }

        // Runs after every branch, including those that sent no command or left editing open on
        // error.
        selectLabel(diagramEditor, item);
    }

    /**
     * Wraps the item's presentation in a one-element array and selects it through a new renderer
     * for the given view. A null presentation or view skips selection.
     */
    private void selectLabel(DiagramView view, PresentationItem item) {
        IUPresentation label
            = item.getPresentation();
        if (label == null || view == null) {
            return;
        }
        PresentationRenderer renderer
            = new PresentationRenderer(view);
        IUPresentation[] pres = new IUPresentation[] {label};
        renderer.select(pres);
    }

    /**
     * 名前変更コマンドの取得。
     * 設定で指定されたクラスのコマンドを生成して返す。
     * 設定が無い場合や生成に失敗した場合は null が返る
     * @return 名前変更コマンド
     */
    protected ModifyNameCommand createModifyNameCommand() {
        ModifyNameCommand cmd = null;
        // Null properties give a null command without logging anything.
        ModifyNameManagerLocator mng = ResourceManager.getProperties();
        if (mng != null) {
            // The class named by property jude.modify_name_manager is loaded reflectively and
            // built with its no-argument constructor. Any exception, including a failed cast, is
            // logged and leaves the result null, which makes applyNameEdit return without
            // committing.
            try {
                String className = mng.getString("jude.modify_name_manager");

                Class cls = Class.forName(className);
                cmd = (ModifyNameCommand) cls.newInstance();
            } catch (Exception ex) {
                log.error("error has occurred.", ex);
            }
        }

        return cmd;
    }

    /**
     * 名前変更コマンドの名前の取得。
     *
     * @return 名前変更コマンドの名前。
     */
    protected String getModifyNameCommandName() {
        // Used as the command name of the CommandEvent fired by applyNameEdit. Subclasses can
        // override it to send another name.
        return "ModifyName";
    }

    /**
     * True only for a frame label whose text already equals its diagram's name. A null label is
     * not an IFramePresentation, so the check stops before str is read.
     */
    private boolean isFrameNamed(String str,
                                 ILabelPresentation label) {
        return label instanceof IFramePresentation
            && str.equals(label.getDiagram().getNameString());
    }

    /**
     * 要素の既存の描画オブジェクトの描画位置への編集テキストの貼り付け。
     * 編集モードを終了
     * @param me マウスイベント
     * @param child 当該ビュー要素
     * @param str 編集テキスト
     * @param element 名前を変更する対象のモデル要素
     * @param label 名前を変更する対象のラベル描画要素
     */
    protected void applyNameEdit(MouseEvent me,
                                 ViewElement child,
                                 String str,
                                 UModelElement element,
                                 ILabelPresentation label) {
        PresentationItem item = (PresentationItem)child.getItem();
        // Work is done when the text is null, differs from the item's current text, or belongs to
        // a multiplicity, which is always re-sent. For example, an item showing "Order" edited to
        // "Order" only ends editing, while "Orders" sends a command.
        if (str == null || item == null
            || !str.equals(item.toString())
            || isMultiplicity(item)
        ) {
            // A frame renamed to its own diagram name, or a diagram EditPermission rejects, ends
            // editing and consumes the event without sending a command.
            if (isFrameNamed(str, label)
                || !EditPermission.isEditable(diagramEditor.getDiagram())) {
                finishEdit(child);
                if (me != null) {
                    me.consume();
                }
                return;
            }

            // インタフェースの属性・操作を空文字にする編集は無視する
            if (isEmptyAttributeEdit(child, str, element)) {
                // Returns without finishing, so the element stays in editing mode with its
                // modified flag unchanged.
                return;
            }
            ModifyNameCommand cmd = createModifyNameCommand();
            // A missing command also leaves editing open and the modified flag unchanged.
            if (cmd == null) {
                return;
            }
            // All settings are applied before the command is fired, and hasError is read right
            // after fireCommand returns.
            cmd.setMultiplicity(isMultiplicity(item));
            cmd.setEditingTarget(child.getEditingTarget());
            cmd.setNewName(str);
            cmd.setModelElement(element);
            cmd.setLabelPresentation(label);

            // With a mouse event, the command event carries its source, ID and modifiers. Without
            // one, this mode is the source and the ID and modifiers are 0.
            if (me != null) {
                fireCommand(
                    new CommandEvent(
                        me.getSource(),
                        me.getID(),
                        getModifyNameCommandName(),
                        cmd,
                        me.getModifiers()));
            } else {
                fireCommand(
                    new CommandEvent(
                        this,
                        0,
                        getModifyNameCommandName(),
                        cmd,
                        0));
            }
            // Cleared whether or not the command reported an error.
            child.setModified(false);
            // On error the element stays in editing mode and the event is not consumed.
            if (!cmd.hasError()) {
                finishEdit(child);
                if (me != null) {
                    me.consume();
                }
            }
        } else {
            // Unchanged text ends editing but, unlike the other finishing paths here, leaves the
            // event unconsumed.
            finishEdit(child);
        }
    }

    /**
     * True when the item belongs to an interface classifier accepted by isPlainClassifier and the
     * trimmed text of an attribute or operation is empty. For example, "   " on an attribute gives
     * true, while " x " does not.
     */
    private boolean isEmptyAttributeEdit(ViewElement child, String body,
                                         UModelElement modelElement) {
        PresentationItem item = (PresentationItem) child.getItem();
        if (item != null
                && isPlainClassifier(item.getPresentation())
                && body.trim().length() == 0
                && (modelElement instanceof UAttribute
                        || modelElement instanceof UOperation)) {
            return true;
        }
        return false;
    }

    private boolean isPlainClassifier(IUPresentation presentation) {
        // Requires a ClassifierPresentation whose model carries an interface stereotype and whose
        // notation type equals 1.
        if (presentation instanceof ClassifierPresentation
                && hasInterfaceStereotype(presentation)
                && ((ClassifierPresentation) presentation).getNotationType()
                        == 1) {
            return true;
        }
        return false;
    }

    private boolean hasInterfaceStereotype(IUPresentation presentation) {
        // Scans the model's stereotypes for one named exactly "interface". The match is
        // case-sensitive, and entries that are not UStereotype are skipped.
        for (Object obj : presentation.getModel().getStereotypes()) {
            if (obj instanceof UStereotype
                    && ((UStereotype) obj).getNameString().equals("interface")) {
                return true;
            }
        }
        return false;
    }

    /**
     * 要素の既存の描画オブジェクトの描画位置への編集テキストを用いた
     * 埋め込みメタデータの追加・変更。
     *
     * @param me マウスイベント
     * @param child 当該ビュー要素
     * @param str 編集テキスト
     * @param taggedValue 変更対象の埋め込みメタデータ
     * @param label 編集対象
     */
    protected void applyTaggedValueEdit(MouseEvent me,
                                        ViewElement child,
                                        String str,
                                        UTaggedValue taggedValue,
                                        ILabelPresentation label) {
        PresentationItem item = (PresentationItem)child.getItem();
        IUPresentation presentation = item.getPresentation();
        // The owning model element comes from the item's presentation and stays null without one.
        // It is the target of both the change and the create command.
        UModelElement element = null;
        if (presentation != null) {
            element = presentation.getModel();
        }
        // Uses the same gate as applyNameEdit: null text or item, changed text, or a multiplicity
        // enters the edit path.
        if (str == null || item == null
            || !str.equals(item.toString())
            || isMultiplicity(item)
            ) {
            if (isFrameNamed(str, label)
                || !EditPermission.isEditable(diagramEditor.getDiagram())) {
                finishEdit(child);
                if (me != null) {
                    me.consume();
                }
                return;
            }
            // For an existing tagged value, a command is sent only when the new text differs from
            // the stored body. Equal text sends nothing and does not end editing; it only clears
            // the modified flag below.
            if (taggedValue != null) {
                if (!taggedValue.getValue()
                                                 .getBody()
                                                 .equals(str)) {
                    ChangeTaggedValueCommand cmd =
                                        new ChangeTaggedValueCommand();
                    cmd.setModelElement(element);
                    cmd.setTaggedValue(taggedValue);
                    // The tag is copied from the existing tagged value, so only its value is
                    // replaced.
                    cmd.setTag(taggedValue.getTag().body);
                    cmd.setValue(str);
                    if (me != null) {
                        fireCommand(
                            new CommandEvent(
                                me.getSource(),
                                me.getID(),
                                "ChangeTaggedValue",
                                cmd,
                                me.getModifiers()));
                    } else {
                        fireCommand(
                            new CommandEvent(
                                this,
                                0,
                                "ChangeTaggedValue",
                                cmd,
                                0));
                    }
                    if (!cmd.hasError()) {
                        finishEdit(child);
                        if (me != null) {
                            me.consume();
                        }
                    }
                }
            } else if(!"".equals(str)) {
                Object key = item.getKey();
                if (key instanceof String
                    && isTaggedValueEditable(item)) {
                    CreateTaggedValueFromDirectEditCommand cmd =
                        new CreateTaggedValueFromDirectEditCommand();
                    cmd.setModelElement(element);
                    cmd.setTag((String)key);
                    cmd.setValue(str);
                    if (me != null) {
                        fireCommand(
                            new CommandEvent(
                                me.getSource(),
                                me.getID(),
                                "CreateTaggedValueFromDirectEdit",
                                cmd,
                                me.getModifiers()));
                    } else {
                        fireCommand(
                            new CommandEvent(
                                this,
                                0,
                                "CreateTaggedValueFromDirectEdit",
                                cmd,
                                0));
                    }
                    if (!cmd.hasError()) {
                        finishEdit(child);
                        if (me != null) {
                            me.consume();
                        }
                    }
                }
            }
            // Cleared on every path through the edit branch, including those that sent no command.
            child.setModified(false);
        } else {
            // Unchanged text ends editing and consumes the event.
            finishEdit(child);
            if (me != null) {
                me.consume();
            }
        }
    }

    /**
     * Either DiagramUtil classification allows a tagged value to be created from the item's key.
     */
    private boolean isTaggedValueEditable(PresentationItem item) {
        return DiagramUtil.isTaggedValueItem(item)
                || DiagramUtil.isTagDefinitionItem(item);
    }

    /**
     * 多重度の項目かどうか。
     * @param item 表現項目
     * @return キーが "Multiplicity" の場合 true
     */
    private boolean isMultiplicity(PresentationItem item) {
        // A null item or null key gives false. Only a key equal to the string "Multiplicity"
        // matches.
        return item != null && item.getKey() != null
                && item.getKey().equals("Multiplicity");
    }

    /**
     * 編集モード終了。
     * @param element 編集中の表現要素
     */
    protected void finishEdit(ViewElement element) {
        // Leaves edit mode, drops the finder's cached hits so they are recomputed, then refreshes
        // the view.
        element.setEditing(false);
        presentationFinder.reset();
        diagramEditor.refresh();
    }

    /**
     * テキスト表現要素の編集の確定処理。
     * 修正イベントを発生させる。
     * 編集モードを終了
     * @param me マウスイベント
     * @param str 編集テキスト
     * @param presentation 表現要素のモデル
     * @param child 当該ビュー要素
     */
    private void applyTextEdit(MouseEvent me,
                               String str,
                               IUPresentation presentation,
                               ViewElement child) {
        // Called only for text presentations without a model element. Unlike the name and
        // tagged-value paths, it checks neither permission nor unchanged text, and always sends
        // ModifyText.
        ModifyTextCommand cmd = new ModifyTextCommand();
        cmd.setText(str);
        cmd.setTextPresentation((TextPresentation) presentation);
        if (me != null) {
            fireCommand(
                new CommandEvent(
                    me.getSource(),
                    me.getID(),
                    "ModifyText",
                    cmd,
                    me.getModifiers()));
        } else {
            fireCommand(new CommandEvent(this, 0, "ModifyText", cmd, 0));
        }
        // On success it repeats the finishEdit steps, then consumes the event. On error, editing
        // stays open.
        if (!cmd.hasError()) {
            child.setEditing(false);
            presentationFinder.reset();
            diagramEditor.refresh();
            if (me != null) {
                me.consume();
            }
        }
    }

    /**
     * マウスダウン時の選択表現要素抽出。
     * 関係を選択するのか、ノードを選択するのかを判定し、適切な要素を返す。
     *
     * @param elements 選択された表現要素のリスト
     * @return 抽出された選択要素
     */
    public static DiagramElement pickFirstPresentation(List elements) {
        // Null or empty input returns null and leaves relationSelected as it was.
        if (elements == null || elements.isEmpty()) {
            return null;
        }
        // If the topmost connector is attached to the topmost node, that connector is returned.
        // Otherwise the first element of the depth-filtered list is returned, and it may be either
        // a node or a connector.
        relationSelected = isRelationBetweenSelected(elements);
        if (relationSelected) {
            return findFirstConnector(elements);
        } else {
            List topmostList = filterTopmostByDepth(elements);
            if (topmostList == null || topmostList.isEmpty()) {
                return null;
            }
            return (DiagramElement) topmostList.get(0);
        }
    }

    /**
     * 見つかった Composite State と今までの Composite State
     * が異なる場合に再構築する.
     * 
     */
    protected UCompositeState updateCompositeState(UCompositeState compositeState,
                                           BoundsEditor editor,
                                           Pnt2d point) {
        // Any diagram whose type string is not exactly "StateChart Diagram" gives null, without
        // touching the editor or the finder.
        if (!diagramEditor.getDiagram().getDiagramType().equals(
                                        "StateChart Diagram")) {
            return null;
        }
        // Only when the state found at the point differs by identity from the one passed in are
        // the editor retargeted and the finder cache invalidated and notified. Callers keep the
        // returned value and pass it back on the next call.
        UCompositeState temp =
            CompositeStateUtil.findCompositeState(
                (UStateChartDiagram) diagramEditor.getDiagram(),
                null,
                point);
        if (temp != compositeState) {
            compositeState = temp;
            editor.setObject(
                StateModelUtil.getStateKey(compositeState));
            presentationFinder.invalidateCache();
            presentationFinder.notifyChanged();
        }
        return compositeState;
    }

    /**
     * 見つかった　IRectPresentation と　今までの IRectPresentation
     * が異なる場合に再構築する.
     * 
     */
    protected IRectPresentation updateRectPresentation(IRectPresentation p,
            BoundsEditor editor, Pnt2d point) {
        // Same identity-change pattern as updateCompositeState. A miss gives the editor zero
        // bounds at the origin; a hit copies the rectangle's minimum corner and size. Because
        // isAcceptedPresentation returns false here, subclasses that do not override it always get
        // null.
        IRectPresentation temp = findRectPresentation(point);
        if (temp != p) {
            p = temp;
            if (temp == null) {
                editor.setBounds(0, 0, 0, 0);
            } else {
                editor.setBounds(temp.getMinX(), temp.getMinY(),
                    temp.getWidth(), temp.getHeight());
            }
            presentationFinder.invalidateCache();
            presentationFinder.notifyChanged();
        }
        return p;
    }

    private RectPresentation findRectPresentation(Pnt2d point) {
        // The located presentation is cast to RectPresentation only after isAcceptedPresentation
        // approves it.
        IJomtPresentation tempP =
            PresentationLocator.locate(diagramEditor.getDiagram(), null,
                point, false);
        if (isAcceptedPresentation(tempP)) {
            return (RectPresentation) tempP;
        }
        return null;
    }

    /**
     * 対象のプレゼンテーションが自身のプレゼンテーションとして受理できるかどうか。
     * 
     * <p>本実装は常に false を戻す。
     * 派生クラスでオーバーライドすること。
     * 
     * @param p 調査対象のプレゼンテーション
     * @return 対象のプレゼンテーションが自身のプレゼンテーションとして受理できるかどうか
     */
    protected boolean isAcceptedPresentation(IJomtPresentation p) {
    	return false;
    }
    
    /**
     * プレゼンテーションスイムレーンを見つけるメソッド
     * 
     */
    protected ISwimlanePresentation updateSwimlane(
                                    ISwimlanePresentation swimlane,
                                    BoundsEditor editor, Pnt2d point) {
        // Only activity diagrams are searched; any other type gives null.
        if (!diagramEditor.getDiagram().getDiagramType().equals(
                                        "Activity Diagram")) {
            return null;
        }
        // Looks up the swimlane with the flag false. When the result changes, the editor takes the
        // swimlane's location and size, or zero bounds if none is found, and the finder cache is
        // invalidated and notified.
        ISwimlanePresentation temp =
            LevelLayoutUtil.findSwimlane(
                (UActivityDiagram) diagramEditor.getDiagram(),
                point,
                false);
        if (temp != swimlane) {
            swimlane = temp;
            if (temp != null) {
                editor.setBounds(
                    temp.getLocation().x,
                    temp.getLocation().y,
                    temp.getWidth(),
                    temp.getHeight());
            } else {
                editor.setBounds(0, 0, 0, 0);
            }
            presentationFinder.invalidateCache();
            presentationFinder.notifyChanged();
        }
        return swimlane;
    }

    /**
     * プレゼンテーションスイムレーンを見つけるメソッド
     * 
     */
    protected ISwimlanePresentation updateSwimlaneAtDepth(
                                    ISwimlanePresentation swimlane,
                                    BoundsEditor editor, Pnt2d point) {
        // Identical to updateSwimlane except that true is passed as the last argument of
        // LevelLayoutUtil.findSwimlane.
        if (!diagramEditor.getDiagram().getDiagramType().equals("Activity Diagram")) {
            return null;
        }
        ISwimlanePresentation temp =
            LevelLayoutUtil.findSwimlane(
                (UActivityDiagram) diagramEditor.getDiagram(),
                point,
                true);
        if (temp != swimlane) {
            swimlane = temp;
            if (temp != null) {
                editor.setBounds(
                    temp.getLocation().x,
                    temp.getLocation().y,
                    temp.getWidth(),
                    temp.getHeight());
            } else {
                editor.setBounds(0, 0, 0, 0);
            }
            presentationFinder.invalidateCache();
            presentationFinder.notifyChanged();
        }
        return swimlane;
    }

    /**
     * DiagramElement のリストから、
     * 選択された作図要素の IJomtPresentation を取得する。
     * 
     * @param elements 選択された作図要素のリスト
     * @return 選択された作図要素の作図情報
     */
    protected static IJomtPresentation findPresentationInList(List elements) {
        // A null target excludes nothing, so the result is the presentation of the shallowest
        // element.
        return findPresentation(elements, null);
    }

    /**
     * 選択要素のプレゼンテーションを取得。
     *
     * @param elements 選択要素のリスト
     * @param target 除外プレゼンテーション
     * @return 最上位のプレゼンテーション
     */
    protected static IJomtPresentation findPresentation(List elements,
            IJomtPresentation target) {
        // Null when the list is empty, when every element was excluded, or when the shallowest
        // element has no item.
        DiagramElement first = findTopmostExcluding(elements, target);
        if (first == null) {
            return null;
        }
        PresentationItem pi
            = (PresentationItem) first.getItem();
        return (JomtPresentation) pi.getPresentation();
    }

    /**
     * 最上位の DiagramElement を取得。
     * 
     * @param elements DiagramElementのリスト
     * @return 最上位のDiagramElement
     */
    protected static DiagramElement findShallowest(List elements) {
        // Scans linearly for the lowest getDepth. Only a strictly smaller depth replaces the
        // current pick, so ties keep the earliest element; for example, depths [2, 1, 1] give
        // index 1. A null item on the first element returns null.
        if (elements == null || elements.isEmpty()) {
            return null;
        }
        DiagramElement temp = (DiagramElement) elements.get(0);
        PresentationItem item = (PresentationItem) temp.getItem();
        if (item == null) {
            return null;
        }
        JomtPresentation jomtPresentation
            = (JomtPresentation) item.getPresentation();
        int depth = jomtPresentation.getDepth();
        int index = 0;
        for (int i = 1; i < elements.size(); i++) {
            temp = (DiagramElement) elements.get(i);
            item = (PresentationItem) temp.getItem();
            jomtPresentation = (JomtPresentation) item.getPresentation();
            if (jomtPresentation.getDepth() < depth) {
                index = i;
                depth = jomtPresentation.getDepth();
            }
        }
        return (DiagramElement) elements.get(index);
    }

    /**
     * elements のリストの中から、target 以外の、最上位の Presentation を探す。
     *
     * @param elements DiagramElement のリスト
     * @param target 除外プレゼンテーション
     * @return 最上位のDiagramElement
     */
    protected static DiagramElement findTopmostExcluding(List elements, IJomtPresentation target) {
        // Always works on a new list, so the caller's list is never changed. For example, if the
        // target is the only element, the copy is empty and null is returned.
        List temp = new ArrayList();
        if (elements == null || elements.isEmpty()) {
            return null;
        }
        if (target != null) {
            temp = excludePresentation(elements, target);
        } else {
            temp.addAll(elements);
        }
        return findShallowest(temp);
    }

    /**
     * target 以外のプレゼンテーションのリストを戻す。
     *
     * @param source プレゼンテーションリスト
     * @param target 除外プレゼンテーション
     * @return targetを除去したプレゼンテーションリスト
     */
    private static List excludePresentation(List source, IJomtPresentation target) {
        // Matches by identity and keeps the source order of the remaining elements.
        DiagramElement t = null;
        List copy = new ArrayList();
        for (int i = 0; i < source.size(); i++) {
            t = (DiagramElement) source.get(i);
            PresentationItem pi = (PresentationItem) t.getItem();
            JomtPresentation jomtPresentation = (JomtPresentation) pi.getPresentation();
            if (target != jomtPresentation) {
                copy.add(source.get(i));
            }
        }
        return copy;
    }

    /**
     * ヒットされた DiagramElement を戻す。
     * 
     * @param evt マウスイベント
     * @param threshold しきい値
     * @param includeLock ロック要素を含むかどうか
     * @return ヒットされたDiagramElementのリスト
     */
    protected List findPresentationsAt(MouseEvent evt, int threshold, boolean includeLock) {
        // Uses the shared hitRectangle, so the rectangle passed to the finder is overwritten by
        // the next hit test.
        return presentationFinder.findPresentations(getHitRectangle(evt), threshold, includeLock);
    }
    
    /**
     * ヒットされた DiagramElement を戻す。
     * 
     * @param modelPoint ヒットをみなすモデル座標点
     * @param threshold しきい値
     * @param includeLock ロック要素を含むかどうか
     * @return ヒットされたDiagramElementのリスト
     */
    protected List findPresentationsAtPoint(Pnt2d modelPoint,
    		int threshold, boolean includeLock) {
        // Uses the same fixed-size square as findPresentationsAt, centred on a point already in
        // model coordinates.
        return presentationFinder.findPresentations(getHitRectangleAt(modelPoint),
        		threshold, includeLock);
    }
    
    /**
     * 当たり判定に用いる矩形を取得。
     * 
     * @param evt 発生イベント
     * @return 当たり判定に用いる矩形
     */
    protected Rectangle getHitRectangle(MouseEvent evt) {
        // Mouse coordinates are converted to model space and truncated to int before the square is
        // centred on them.
        return createHitRectangle(
            (int) editorState.toModelX(evt.getX()),
            (int) editorState.toModelY(evt.getY()));
    }
    
    /**
     * 当たり判定に用いる矩形を取得。
     * 
     * @param modelPoint ヒットをみなすモデル座標点
     * @return 当たり判定に用いる矩形
     */
    protected Rectangle getHitRectangleAt(Pnt2d modelPoint) {
        // The int cast truncates, so 12.9 becomes 12.
        return createHitRectangle((int) modelPoint.x, (int) modelPoint.y);
    }
    
    /**
     * 当たり判定に用いる矩形を生成。
     * 
     * @param centerX 対象座標のX座標
     * @param centerY 対象座標のY座標
     * @return 当たり判定に用いる矩形
     */
    protected Rectangle createHitRectangle(int centerX, int centerY) {
        // Builds a fixed 10-unit square centred on the point; for example, (100, 50) gives x 95, y
        // 45, width 10, height 10. The same Rectangle is returned on every call, so a later call
        // changes the bounds an earlier caller holds.
        int hitSize = 10;
        int hitOffset = hitSize / 2;
        hitRectangle.setBounds(centerX - hitOffset,
                               centerY - hitOffset,
                               hitSize,
                               hitSize);
        return hitRectangle;
    }
    
    /**
     * ヒットされた DiagramElement を戻す。ロック要素は含まない。
     * 
     * @param evt マウスイベント
     * @param threshold しきい値
     * @return 当たった DiagramElement のリスト
     */
    protected List findPresentationsNear(MouseEvent evt, int threshold) {
        // Locked elements are never returned by this variant.
        return findPresentationsAt(evt, threshold, false);
    }
    
    /**
     * 編集中の要素の編集内容を確定する。
     * 
     * @param me 発生イベント
     * @param isClear 編集状態を解除するかどうか
     */
    protected void handleMouseEventWithReset(MouseEvent me, boolean isClear) {
        ViewElement child = diagramEditor.getEditingElement();
        if (child == null) {
            return;
        }
        // An editing element with no SelectableElement child is deselected before its edit is
        // committed.
        if (!hasSelectableChild(child)) {
            child.setSelected(false);
        }
        // The pending edit is committed before editing is cleared. Once an editing element exists,
        // presentationFinder.reset runs in every case.
        handleElementEdit(me, child);
        // With isClear, the element leaves editing even if a failed command had kept it open.
        if (isClear) {
            child.setEditing(false);
            diagramEditor.refresh();
        }
        presentationFinder.reset();
    }
    
    /**
     * Returns at the first SelectableElement child. An element without children gives false.
     */
    private boolean hasSelectableChild(DiagramElement parent) {
        Iterator iterator = parent.getChildren().iterator();
        while (iterator.hasNext()) {
            Object child = iterator.next();
            if (child instanceof SelectableElement) {
                return true;
            }
        }
        return false;
    }

    /**
     * 指定されたプレゼンテーションが、
     * 対象のモデルに属するものが含まれているかを判定する。
     * @param presentations プレゼンテーションリスト。null の場合は false。
     * 
     */
    protected boolean containsModelPresentation(List presentations) {
        // The model is fetched from ModelUtil on each call. With no current model the result is
        // false, even for a non-empty list.
        UModel model = ModelUtil.getModel();
        if (model == null) {
            return false;
        }
        if (presentations != null) {
            for (int i = 0; i < presentations.size(); i++) {
                // Each entry is cast to UPresentation, and its model is compared with the current
                // UModel by identity.
                if (((UPresentation) presentations.get(i)).getModel() == model) {
                    return true;
                }
            }
        }
        return false;
    }
    
    /**
     * マウスイベントの処理。
     * 
     * @param me マウスイベント
     */
    protected void handleMouseEvent(MouseEvent me) {
        // Enables all four kinds of handling: double click, press, release and mouse-over.
        dispatchMouseEvent(me, true, true, true, true);
    }
    
    /**
     * マウスイベントを処理する。
     * 
     * @param me
     *            マウスイベント
     * @param doubleClick
     *            ダブルクリック処理するかどうか
     * @param mousePress
     *            マウスのプレス処理をするかどうか
     * @param release
     *            マウスリリース処理をするかどうか
     * @param mouseOver
     *            マウスオーバー処理をするかどうか
     */
    protected void dispatchMouseEvent(MouseEvent me, boolean doubleClick,
            boolean mousePress, boolean release, boolean mouseOver) {
        // The renderer is created on first use and reused for every later dispatch.
        if (presentationRenderer == null) {
            presentationRenderer = new PresentationRenderer(diagramEditor);
        }
        presentationRenderer.dispatch(me, doubleClick, mousePress, release, mouseOver);
    }
    
    /**
     * 指定されたプレゼンテーション一覧を選択状態にする。
     * @param presentations プレゼンテーション要素一覧
     * @param me マウスイベント
     */
    protected void selectPresentations(IUPresentation[] presentations, MouseEvent me) {
        // Nothing happens while selection is disabled globally or when the array is empty.
        if (!selectionEnabled) {
            return;
        }
        if (presentations.length == 0) {
            return;
        } else {
            if (presentationRenderer == null) {
                presentationRenderer = new PresentationRenderer(diagramEditor);
            }
            presentationRenderer.selectOnEvent(presentations, me);
        }
    }
    
    /**
     * プレゼンテーションの選択可否を設定する。
     * @param enabled 選択可能な場合は true。
     */
    public static void setSelectionEnabled(boolean enabled) {
        selectionEnabled = enabled;
    }
    
    /**
     * プレゼンテーションの選択編集用オブジェクトを取得。
     * @return プレゼンテーションの選択編集用オブジェクト
     */
    protected SelectionModel getPresentationEditor() {
        // Reads the selection model through the editor context on each call, never caching it.
        return editorContext.getDiagramPane().getSelectionModel();
    }
    
    /**
     * モデル上の座標に変換。
     * 
     * @param me マウスイベント
     * @return モデル上の座標
     */
    protected Pnt2d toModelPoint(MouseEvent me) {
        // Keeps double precision, unlike the hit-rectangle helpers, which truncate to int.
        double x = editorState.toModelX(me.getX());
        double y = editorState.toModelY(me.getY());
        return new Pnt2d(x, y);
    }
    
    @Override
    public void mouseMoved(MouseEvent me) {
    	// Non-left-button moves are ignored. Left-button moves are forwarded to mouseDragged only
    	// while dragging is set.
    	if (!SwingEventUtil.isLeftButton(me)) {
            return;
        }
        if (dragging) {
            mouseDragged(me);
        }
    }

    @Override
    public void keyReleased(KeyEvent ke) {
        // Consumes the release only while keyConsumed is set; otherwise the event passes on
        // untouched.
        if (keyConsumed) {
            ke.consume();
        }
    }
    
    /**
     * マウスダウン時の選択表現が、関係とノードのどちらかを判定する。
     *
     * @param elements 選択された表現要素のリスト
     * @return 表現要素が表す要素
     */
    private static boolean isRelationBetweenSelected(List elements) {
        // True only when the topmost connector is a binary relation whose source or target is the
        // same presentation object as the topmost node. A list holding only connectors or only
        // nodes gives false.
        ConnectorElement connector = findFirstConnector(elements);
        DiagramElement node = findFirstNode(elements);
        if (connector == null || node == null) {
            return false;
        }
        Object connectorItem = connector.getItem();
        Object nodeItem = node.getItem();
        // An item that is not a PresentationItem on either side gives false.
        if (!(connectorItem instanceof PresentationItem)
                || !(nodeItem instanceof PresentationItem)) {
            return false;
        }
        IUPresentation connectorPresentation
                = ((PresentationItem) connectorItem).getPresentation();
        IUPresentation nodePresentation
                = ((PresentationItem) nodeItem).getPresentation();

        if (connectorPresentation instanceof IBinaryRelationPresentation) {
            IBinaryRelationPresentation relationPresentation
                    = (IBinaryRelationPresentation)
                                        connectorPresentation;
            if (relationPresentation.getSourcePresentation()
                                        == nodePresentation
                || relationPresentation.getTargetPresentation()
                                        == nodePresentation) {
                return true;
            }
        }
        return false;
    }
    
    /**
     * ノードを戻す
     */
    private static DiagramElement findFirstNode(List elements) {
        // Drops connectors and duplicates, then returns element 0 of the depth-filtered list, or
        // null if nothing remains.
        List copy = filterByConnector(elements, false);
        if (copy.isEmpty()) {
            return null;
        }
        List topmostList = filterTopmostByDepth(copy);
        if (topmostList == null || topmostList.isEmpty()) {
            return null;
        }
        return (DiagramElement) topmostList.get(0);
    }
    
    /**
     * コネクタを戻す
     */
    private static ConnectorElement findFirstConnector(List elements) {
        // Same as findFirstNode, but for connectors only, so the result can be cast to
        // ConnectorElement.
        List copy = filterByConnector(elements, true);
        if (copy.isEmpty()) {
            return null;
        }

        List topmostList = filterTopmostByDepth(copy);
        if (topmostList == null || topmostList.isEmpty()) {
            return null;
        }
        return (ConnectorElement) topmostList.get(0);
    }
    
    /**
     * 指定された種類の DiagramElement をフィルタリング。
     * 同じと判断される DiagramElement も除外する。
     * @param elements フィルタ対象のリスト
     * @param connectors true の場合はコネクタのみ返す。
     * @return フィルタを適用した結果
     */
    private static List filterByConnector(List elements, boolean connectors) {
        // Keeps only connectors or only other elements, depending on the flag, in input order.
        // Repeats are dropped using contains, which uses equals; for example, [c1, n1, c1] with
        // true gives [c1].
        List copy = new ArrayList();
        for (Iterator iterator = elements.iterator(); iterator.hasNext();) {
            DiagramElement element = (DiagramElement) iterator.next();
            if ((element instanceof ConnectorElement) == connectors
                    && !copy.contains(element)) {
                copy.add(element);
            }
        }
        return copy;
    }
    
    /**
     * ノードを上位の Presentation の物で構成されるように
     * リストを絞り込む。
     * また、深度が同じと判断される項目に対して絞り込みを行う
     *
     * @param elements 選択された表現要素
     * @return 絞り込みを行ったあとの要素
     */
    private static List filterTopmostByDepth(List elements) {
        // Keeps only elements at the lowest depth seen, grouped by presentation. Within each
        // group, only the elements with the smallest getOrder survive, and ties are all kept.
        // Elements without a presentation are skipped. The result follows HashMap iteration order,
        // not input order.
        Map mostFront = new HashMap();
        int lastMinDepth = 0;
        for (Iterator iterator = elements.iterator();
                iterator.hasNext();) {
            DiagramElement element
                    = (DiagramElement) iterator.next();
            IJomtPresentation presentation
                    = getPresentationOf(element);
            if (presentation == null) {
                continue;
            }
            int depth = presentation.getDepth();
            // The first element that has a presentation sets the baseline depth.
            if (mostFront.isEmpty()) {
                lastMinDepth = depth;
            } else if (lastMinDepth > depth) {
                lastMinDepth = depth;
                mostFront.clear();
            } else if (lastMinDepth < depth) {
                // Elements deeper than the current minimum are skipped.
                continue;
            }
            List l = (List) mostFront.get(presentation);
            if (l == null) {
                l = new ArrayList();
                l.add(element);
                mostFront.put(presentation, l);
            } else {
                // For one presentation, orders 4, 2, 2 leave the two order-2 elements. A later
                // order-5 element is ignored.
                int listOrder = ((DiagramElement) l.get(0)).getOrder();
                if (listOrder > element.getOrder()) {
                    l.clear();
                    l.add(element);
                } else if (listOrder == element.getOrder()) {
                    l.add(element);
                }
            }
        }
        // Flattens the surviving groups into a single list.
        List apexElements = new ArrayList();
        for (Iterator iterator = mostFront.values().iterator();
                iterator.hasNext();) {
            List l = (List) iterator.next();
            apexElements.addAll(l);
        }
        return apexElements;
    }
    
    /**
     * DiagramElement に対応する IJomtPresentation を取得する。
     * 
     * @param element DiagramElement
     * @return DiagramElementに対応するIJomtPresentation
     */
    protected static IJomtPresentation getPresentationOf(DiagramElement element) {
        // A null element or null item gives null.
        if (element == null || element.getItem() == null) {
            return null;
        }
        PresentationItem item = (PresentationItem) element.getItem();
        IUPresentation presentation = item.getPresentation();
        // A feature row, such as an attribute or operation, with no presentation of its own
        // borrows its parent's presentation. The recursion continues while the parent is also a
        // presentation-less feature.
        if (presentation == null && item.getModelElement() instanceof UFeature) {
            return getPresentationOf(element.getParent());
        }
        return (IJomtPresentation) presentation;
    }

    /**
     * 範囲内の DiagramElement を返す。
     * contour=true を指定した場合、最前面の深度のものに絞り込む。
     *
     * @param r 範囲を表す矩形
     * @param threshold しきい値
     * @param contour 最前面の深度のものに絞り込むかどうか
     * @return 範囲内の DiagramElement
     */
    protected List findPresentationsInRect(Rectangle r, int threshold, boolean contour) {
        // Locked elements are always excluded. With contour, the result passes through
        // filterTopmostByDepth and so loses the finder's order.
        List startFound = presentationFinder.findPresentations(r, threshold, false);
        if (!contour) {
            return startFound;
        } else {
            return filterTopmostByDepth(startFound);
        }
    }
    
    /**
     * テキスト編集中か否かを返す。
     * @return テキスト編集中の場合 true、そうでない場合 false。
     */
    protected boolean isTextEditing() {
        return textEditing;
    }

    /**
     * Starts false and is reported by isTextEditing.
     */
    protected boolean textEditing = false;

    /**
     * Records exceptions raised while createModifyNameCommand loads or instantiates the command
     * class.
     */
    private static final Logger log = LoggerFactory.getLogger(DiagramMode.class);

}
