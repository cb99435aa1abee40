/*
 * Handles an Enter or Tab key on the focused diagram, whether or not a direct-edit box is open.
 * With no box open, it checks the selection, resolves one model element and runs a command that
 * creates a new attribute, operation or template parameter from it. With a box open, some label
 * kinds are written as tagged values; unchanged text just closes the box, and a read-only diagram
 * re-renders and closes it. Otherwise it runs a message-operation or rename command, then
 * re-renders and closes. The static flag and timestamp, shared by every instance, swallow a second
 * Enter that comes within 500 ms of a modification.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.er.ERAttribute;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMMTopicPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPartPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationItem;
import JP.co.obnevio.caddies.jomt.jmodel.DiagramUtil;
import JP.co.obnevio.caddies.jomt.jmodel.SubactivityHelper;
import JP.co.obnevio.caddies.jomt.jsystem.ResourceManager;
import JP.co.obnevio.caddies.jomt.jsystem.SystemContext;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.jomt.jview.ErrorHandler;
import JP.co.obnevio.caddies.jomt.jview.PresentationRenderer;
import JP.co.obnevio.caddies.jomt.jviewElement.ViewElement;
import JP.co.obnevio.caddies.golf.util.ModifyNameManagerLocator;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UObjectFlowState;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.USubactivityState;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UClassifierRole;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UMessage;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UComponentInstance;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UNodeInstance;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAttribute;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifierTemplateParameter;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UObject;
import JP.co.obnevio.caddies.uml.Foundation.Core.UOperation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPresentation;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.BaseStyleCommand;
import unnamed.DiagramStateChecker;
import unnamed.MessageOperationEntry;
import unnamed.MessageOperationLister;

/**
 * ダイアグラム上で ENTER, TABキーが押下されたときに実行されるコマンドです。
 * このクラスは直接ユーザ操作により実行されるものではなく、ダイアグラムをフォーカスした状態で
 * ユーザが ENTER, TABキーを入力した後、直接編集ダイアログが開いている場合と閉じている場合
 * 双方に対して実行されます。
 * 
 */
public class DgmEditorPressedEnterCommand extends BaseStyleCommand{

    /**
     * Set to true only after the edit has passed the unchanged-text and editable checks and a
     * modification is about to run. The next execute call clears it, whether or not that call is
     * swallowed.
     */
    private static boolean enterPressed = false;

    /**
     * Starts at class-load time and is only refreshed when a modification begins, so it marks the
     * start of the last modification, not of the last key press.
     */
    private static long lastEnterTime = new java.util.Date().getTime();

    private final static Logger logger = LoggerFactory.getLogger(DgmEditorPressedEnterCommand.class);

    public void execute(){

        // Example: a modification starts at t=1000 ms and Enter comes again at t=1300; 300 < 500,
        // so the call is ignored. At t=1600 the call would be processed.
        long startTime = new java.util.Date().getTime();

        //二重にエンター入力があった場合は２回目は無視する。
        if( enterPressed && ( startTime - lastEnterTime  < 500) ){
            // Clearing here means only one follow-up Enter is swallowed; a third press inside the
            // same window runs normally.
            enterPressed = false;
            return;
        }

        // Reset on every processed call, so paths that never reach a modification leave no
        // suppression behind.
        enterPressed = false;

        DiagramView diagram = SystemContext.instance.getCurrentDiagramView();

        ViewElement ve = diagram.getEditingElement();

        // A null editing element means no direct-edit box is open, so the key creates a new
        // sibling feature instead of committing text.
        if(ve == null){
            Object[] selectedModels = diagram.getSelectedModels();

            UPresentation[] presentations = diagram.getSelectedPresentations();

            // If any selected presentation is a part, nothing is created.
            for(int i = 0; i < presentations.length ; i++){
                if(presentations[i] instanceof IPartPresentation){
                    return;
                }
            }

            // Yields an element only for one selected item, or for two items where one is a
            // classifier owning the other; otherwise null, and dispatchCreateCommand then does
            // nothing.
            UModelElement me = getSingleModelElement(selectedModels);

            dispatchCreateCommand(me);
        }else{
            String editString = ve.getTextEditor().getText();
            Object selected = ve.getSelectedItem();

            if ( selected instanceof PresentationItem) {
            	// The selected string is stored on the view element before the label kind is
            	// tested.
            	JomtUtilities.setSelectedString(ve, selected);

                // These label kinds skip the unchanged-text and read-only checks and go straight
                // to applyDirectEdit, which stores the text as a tagged value.
                if ( JomtUtilities.isDFDID( (PresentationItem)selected ) ||
                		JomtUtilities.isDFDOperator( (PresentationItem)selected ) ||
                		JomtUtilities.isObjectNodeControl( ((PresentationItem)selected).getPresentation()) ||
                		JomtUtilities.isObjectNodeEffect( ((PresentationItem)selected).getPresentation()) ||
                		JomtUtilities.isObjectNodeOrdering( ((PresentationItem)selected).getPresentation()) ||
                		JomtUtilities.isObjectNodeStream( ((PresentationItem)selected).getPresentation()) ||
                		JomtUtilities.isObjectNodeUpperBound( ((PresentationItem)selected).getPresentation()) ||
                		JomtUtilities.isTransitionWeight((PresentationItem) selected)
                        ) {
                	applyDirectEdit(diagram,ve,(PresentationItem)selected,editString );
                	return;
                }
                else if( JomtUtilities.isRequirementID((PresentationItem)selected)
                		|| JomtUtilities.isRequirementText((PresentationItem)selected) ) {
                	applyDirectEdit(diagram,ve,(PresentationItem)selected,editString );
                	return;
                }
            }

            // If the edited text or the selected item is null, the unchanged check is skipped and
            // processing goes on to the editable check.
            if(editString != null){
                if(selected != null){
                    // isModified returns false for anything that is not a PresentationItem, so
                    // such a selection only closes the box.
                    if(isModified(editString, selected)){
                        // 編集されていたとき
                    }else{
                        ///変更してない場合は編集を終了するだけ。
                        finishEdit(diagram,ve);
                        return;
                    }
                }
            }

            // On a read-only diagram the typed text is not applied; re-rendering the label redraws
            // it from the model before the box closes.
            if(!DiagramStateChecker.isEditable(diagram.getDiagram())){
                if(selected instanceof PresentationItem){
                    refreshLabelPresentation(diagram,(PresentationItem)selected);
                }
                finishEdit(diagram,ve);
                return;
            }

            // The suppression window opens here, before the command runs, so a quick repeat Enter
            // cannot start a second modification while this one is in progress.
            enterPressed = true;
            lastEnterTime = new java.util.Date().getTime();

            UOperation operation = null;

            try{
                if(selected instanceof PresentationItem ){

                    if(((PresentationItem)selected).getPresentation() instanceof IMMTopicPresentation ){
                        // Topic presentations may not get an empty name; an error is shown and the
                        // box closes without any change.
                        if(editString.equals("")){
                            ErrorHandler.showErrorMessage("uml", "model_element_no_name_error.message");
                            finishEdit(diagram,ve);
                            return;
                        }
                    }
                }

                // A match is possible only when the element is a message and the text equals a
                // candidate operation's label exactly.
                operation = findMatchingOperation(selected, editString);
                if(null!=operation){
                    BaseStyleCommand uc = new ModifyMessageWithContentAssistCommand();

                    // Packs the message element id, the operation id and the typed text, comma
                    // separated; for ids e1 and o2 and text foo() the string is e1,o2,foo().
                    uc.setArgumentString(
                    		String.format("%s,%s,%s",
                    				((PresentationItem)selected).getElement().getId(),
                    				operation.getId(),
                    				editString));
                    executeCommand(uc);
                }else{

                    ModifyNameCommand command = null;

                    // The rename command class is resolved by name under the key
                    // jude.modify_name_manager, so the concrete ModifyNameCommand can vary with
                    // the installed resources.
                    ModifyNameManagerLocator mnml = ResourceManager.getModifyNameManagerLocator();
                      if(mnml != null){
                        try{
                            command = (ModifyNameCommand)Class.forName(mnml.getClassName("jude.modify_name_manager")).newInstance();
                        }catch(Exception ex){
                            logger.error("error has occurred.", ex);
                        }
                    }

                // With no command, the method returns before the changed flag is cleared and
                // before the box is closed, and enterPressed stays true.
                if( command == null){
                    return;
                }

                if(selected instanceof PresentationItem){
                    PresentationItem pItem = (PresentationItem)ve.getSelectedItem();
                    if(pItem.getLabelName() != null){
                        // For a multiplicity label the command is flagged accordingly, and empty
                        // input becomes a single space so that an empty value can still be
                        // submitted.
                        if(pItem.getLabelName().equals("Multiplicity")){
                            //多重度の入力が空の場合は空白1文字を渡す。
                            command.setMultiplicity(true);
                            if(editString.equals("")){
                                editString = " ";
                            }
                        }
                    }
                }

                command.setNewName(editString);

                //コマンドのターゲットを決定する
                UElement target = null;

                // Target priority: a model element is used first and also gets the label
                // presentation if there is one; otherwise a tagged value; otherwise only the label
                // presentation.
                PresentationItem pItem = (PresentationItem)ve.getSelectedItem();

                if(pItem.getElement() instanceof UModelElement){
                    target = (UModelElement)(pItem.getElement());

                    if(pItem.getPresentation() instanceof ILabelPresentation){
                        command.setLabelPresentation((ILabelPresentation)(pItem.getPresentation()));
                    }

                    command.setModelElement((UModelElement)target);

                }else if(pItem.getElement() instanceof UTaggedValue){

                    target = (UTaggedValue)(pItem.getElement());
                    command.setTaggedValue((UTaggedValue)target);

                }else if(pItem.getPresentation() instanceof ILabelPresentation){
                      //ターゲットはPresentation
                    command.setLabelPresentation((ILabelPresentation)(pItem.getPresentation()));
                }
                //コマンドのターゲットを決定する。ここまで。

                if(selected instanceof PresentationItem){

                      JomtUtilities.setSelectedString(ve,selected);

                }

                // A colon is appended only when auto colon is on and the text lacks a non-blank
                // part after its last colon. Example: obj:Cls gives no colon, while obj or obj:
                // with a trailing space gives a colon. Elements that are not diagram elements
                // always count as lacking the part.
                boolean autoAddColon = ve.isAutoColonEnabled();

                if(autoAddColon){
                    if(hasNonEmptySuffixAfterColon(selected,editString)){
                        command.setAppendColon(false);
                    }else{
                        command.setAppendColon(true);
                    }
                }else{
                    command.setAppendColon(false);
                }

                executeCommand(command);

                }

                // The changed flag is cleared only after a command has run; any exception skips
                // this, the re-render and the closing of the box.
                ve.setChanged(false);

                if(selected instanceof PresentationItem){
                    refreshLabelPresentation(diagram,(PresentationItem)selected);
                }
                finishEdit(diagram,ve);
            }catch(Exception ex){
                // Exceptions from the commands are passed to ErrorHandler, and the edit box is
                // left open.
                ErrorHandler.handleException(ex);
            }
        }

    }
    /**
     * 編集後の文字列と一致する関連操作候補を返す。
     *
     * @param selected 選択中の要素
     * @param editText 編集後の文字列
     * @return UOperation 編集後の文字列と一致する操作。<br>
     *          選択されている要素がメッセージでない場合、又は一致する候補がない場合、null。
     */
    private static UOperation findMatchingOperation(Object selected,
    		String editText){
    	// Candidates come from MessageOperationLister; the first whose target is an operation and
    	// whose label equals editText is returned. Targets that are not operations are ignored.
    	if(selected instanceof PresentationItem
    			&& ((PresentationItem) selected).getElement() instanceof UMessage
    			){
    		for(MessageOperationEntry entry : (List<MessageOperationEntry>) MessageOperationLister.listCandidates(selected)){
    			if(entry.getTarget() instanceof UOperation){
    				if(editText.equals(entry.getLabel())){
    					return (UOperation)entry.getTarget();
    				}
    			}
    		}
    	}
		return null;
    }

    private void applyDirectEdit(DiagramView diagram,
                                 ViewElement ve ,
                                       PresentationItem selected,
                                       String inputText){

        try{
            // 直接モデルエレメントの編集対象値を設定
            UElement markedTarget = null;
            UModelElement parentModel = null;

            // The edited value belongs to the item's element, while any new tag is created on the
            // model behind the item's presentation.
            markedTarget = selected.getElement();
            parentModel = selected.getPresentation().getModel();

            if (DiagramUtil.isTaggedValue(markedTarget)) {
                UTaggedValue taggedValue = (UTaggedValue)markedTarget;

                // An existing tagged value is changed only when the new text differs from its
                // current body, so an unchanged value creates no command.
                if(!taggedValue.getValue().getBody().equals(
                        inputText)){

                    // 変更されていれば
                    ChangeTaggedValueCommand command = new ChangeTaggedValueCommand();
                    command.setModelElement(parentModel);
                    command.setTaggedValue(taggedValue);
                    command.setTagName(taggedValue.getTag().body);
                    command.setValue(inputText);
                    executeCommand(command);
                }
            }
            else if (!"".equals(inputText)) {
                Object tagName = selected.getLabelName();

                // A new tag is created only when the label name is a String, which becomes the tag
                // name, and the label is a tagged-value or tag-group label.
                if (tagName instanceof String && canCreateTaggedValue(selected)) {
                    //モデルエレメントにタグが存在しないときはタグを新規作成。
                    CreateTaggedValueFromDirectEditCommand command = new CreateTaggedValueFromDirectEditCommand();
                    command.setModelElement(parentModel);
                    command.setTagName((String)tagName);
                    command.setValue(inputText);
                    executeCommand(command);
                }
            }

            // Reached whether or not a command ran, so the box always closes unless an exception
            // is thrown.
            ve.setChanged(false);

            refreshLabelPresentation(diagram,selected);

            finishEdit(diagram,ve);
        }catch(Exception ex){
            ErrorHandler.handleException(ex);
        }
    }

    /**
     * 指定された要素のラベルプレゼンテーションを基に再レンダリング処理を行う
     * @param diagram 対象のダイアグラム
     * @param item ラベルプレゼンテーションを持つ要素
     */
    private void refreshLabelPresentation(DiagramView diagram,PresentationItem item) {
        IUPresentation presentation = item.getPresentation();
        // Does nothing when there is no presentation or no diagram; otherwise only this one
        // presentation is re-rendered, not the whole diagram.
        if (presentation == null || diagram == null) {
            return;
        }
        PresentationRenderer renderer = new PresentationRenderer(diagram);
        renderer.render(new IUPresentation[] {presentation});
    }

    private boolean canCreateTaggedValue(PresentationItem markedTarget) {
        return DiagramUtil.isTaggedValueLabel(markedTarget) || DiagramUtil.isTagGroupLabel(markedTarget);
    }

    private UModelElement getSingleModelElement(Object[] selectedArray){

        // One item: returns its element if that is a model element. Each item is cast to
        // PresentationItem without a check.
        if(selectedArray.length == 1){
             if(((PresentationItem)selectedArray[0]).getElement() instanceof UModelElement){
                 return (UModelElement)((PresentationItem)selectedArray[0]).getElement();
            }
        }else if(selectedArray.length == 2){

            // Two items: both elements are cast to UModelElement. Example: class C and its
            // attribute a selected in either order give a, because a's namespace is C. The case
            // with the first item as owner is tested first.
            UModelElement first = (UModelElement)((PresentationItem)selectedArray[0]).getElement();
            UModelElement second= (UModelElement)((PresentationItem)selectedArray[1]).getElement();

            if((first == null)||(second == null)){
                return null;
            }else{
                if(first instanceof UClassifier){
                      if((second).getNamespace() == first){
                          return second;
                      }
                }

                if(second instanceof UClassifier){
                    if((first).getNamespace() == second){
                        return first;
                    }
                }
            }
        }
        return null;
    }

    /**
     * selectedの要素にあう編集コマンドを実行する。
     */
    protected void dispatchCreateCommand(UModelElement selected) {

        // ERAttribute is tested inside the UAttribute branch. A primary-key ER attribute passes pk
        // as the argument so the new attribute is created under the same key setting.
        if (selected instanceof UAttribute) {
            if (selected instanceof ERAttribute) {
                CreateERAttributeCommand command = new CreateERAttributeCommand();
                command.setBaseERAttribute((ERAttribute)selected, false);

                if (((ERAttribute)selected).isPrimaryKey()) {
                    command.setArgumentString("pk");
                }
                executeCommand(command);
            }else{
                CreateFeatureCommand command = newAttributeCommand();
                command.setBaseAttribute((UAttribute) selected, false);
                executeCommand(command);
            }
        }
        else if (selected instanceof UOperation) {
            CreateFeatureCommand command = newMethodCommand();
            command.setBaseOperation((UOperation) selected, false);
            executeCommand(command);
        } else if (selected instanceof UClassifierTemplateParameter) {
            CreateTemplateParameterCommand command =
                new CreateTemplateParameterCommand();
            command.setBaseParameter(selected, false);
            command.setTemplateOwner((UClassifier) ((UClassifierTemplateParameter) selected)
                                    .getSignature()
                                    .getTemplate());
            executeCommand(command);
        }
    }

    /**
     * Subclasses can override this and newMethodCommand to supply other feature-creation commands
     * for the same dispatch.
     */
    protected CreateFeatureCommand newAttributeCommand() {
        return new CreateAttributeCommand();
    }

    protected CreateFeatureCommand newMethodCommand() {
        return new CreateMethodCommand();
    }

    /**
     * Editing is switched off before the refresh, and focus goes back to the canvas last so later
     * key presses reach the diagram.
     */
    private void finishEdit(DiagramView diagram ,
                            ViewElement ve){
        ve.setEditing(false);
        diagram.refresh();
        diagram.getCanvas().restoreFocus();
    }

    private boolean isModified(String editString , Object selected){

        if(!(selected instanceof PresentationItem)){
            return false;
        }

        PresentationItem item = (PresentationItem)selected;

        UElement markedTarget = item.getElement();

        // Tagged values are compared by their value. Model elements are sent by type to
        // JomtUtilities comparisons that understand each label format.
        if(markedTarget instanceof UTaggedValue){
            return JomtUtilities.isTaggedValueValueModified(editString ,(UTaggedValue)markedTarget);
        }else{

            UModelElement target =(UModelElement)(item.getElement());

            if(target instanceof UObject){
                return JomtUtilities.isObjectModified(editString , (UObject)target);
            }else if(target instanceof UClassifierRole){
                return JomtUtilities.isLifeLineModified(editString , (UClassifierRole)target);
            }else if(target instanceof UObjectFlowState){
            	// DFD data stores and external entities share a DFD-specific comparison; other
            	// object flow states use the general one.
            	if( DiagramUtil.isDFDDataStore( target ) ){
            		return JomtUtilities.isDFDObjectFlowStateModified(editString ,(UObjectFlowState)target);
            	} else if( DiagramUtil.isDFDExternalEntity( target ) ){
            		return JomtUtilities.isDFDObjectFlowStateModified(editString ,(UObjectFlowState)target);
            	} else{
                    return JomtUtilities.isObjectFlowStateModified(editString ,(UObjectFlowState)target);
            	}
            }else if(target instanceof USubactivityState){
            	if( SubactivityHelper.isCallActivity( target ) ){
                    return JomtUtilities.isSubactivityStateModified(editString ,target);
            	} else{
            		return JomtUtilities.isSubactivityStateModified(editString ,target);
            	}
            }else if(target instanceof UComponentInstance){
                return JomtUtilities.isComponentInstanceModified(editString, (UComponentInstance)target);
            }else if(target instanceof UNodeInstance){
                return JomtUtilities.isNodeInstanceModified(editString, (UNodeInstance)target);
            }else if(target instanceof UAssociationEnd){
                return JomtUtilities.isAssociationEndModified(editString, item);
            }else{
                //モデルエレメントの場合
                return !editString.equals((selected.toString()));
            }
        }
    }

    private boolean hasNonEmptySuffixAfterColon(Object selected , String editString){

        if(selected instanceof PresentationItem){

            UElement markedTarget = ((PresentationItem)selected).getElement();

            if(markedTarget instanceof UModelElement){

                if(isDiagramElement((UModelElement)markedTarget)){
                    // The last colon is used. Example: a:b:c splits at the second colon, leaving
                    // c, so the result is true.
                    int indexOf = editString.lastIndexOf(":");

                    if((indexOf != -1)  &&
                            (!"".equals(editString.substring(indexOf+1).trim())) //[:]以降の文字が一つ以上ある
                            ){
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Only these five kinds are treated as diagram elements whose text can carry a name:type pair.
     */
    protected boolean isDiagramElement(UModelElement element){
        if( element instanceof UObject ||
                element instanceof UClassifierRole ||
                element instanceof UObjectFlowState ||
                element instanceof UComponentInstance ||
                element instanceof UNodeInstance
                ){
            return true;
        }
        return false;
    }
}
