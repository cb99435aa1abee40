/*
 * Stores a display kind as the model's "jude.multi_language.indicatory" tagged value and removes
 * that tag when the kind is empty. It then calls update(null, null) on every presentation of every
 * diagram so each is refreshed. The work runs in one store transaction. The command returns early
 * when there is no project or the value is unchanged.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ModelUtil;
import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.jsystem.SystemContext;
import JP.co.obnevio.caddies.jomt.jview.ErrorHandler;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;
import JP.co.obnevio.caddies.uml.ModelManagement.UModel;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;

import java.util.Iterator;
import java.util.List;

import unnamed.BaseStyleCommand;

public class SetIndicateTypeForAliasCommand extends BaseStyleCommand {
	
	/**
	 * Starts empty, so executing without an argument removes the tag.
	 */
	private String indicatorValue = "";

	/**
	 * 引数を設定します。
	 * 
	 * @param arg
	 *            表示種別。空文字の場合はタグ付き値が削除されます。
	 */
	@Override
	public void setArgumentString(String arg) {
		indicatorValue = arg;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void execute() {
		try {
			Project project = SystemContext.projectAccessor.getCurrentProject();
			if (project == null) {
				return;
			}
			EntityStore store = project.doc;
			UModel model = ModelUtil.getModel();
			
            UTaggedValue taggedValue = SimpleModelElement.getTaggedValue(
            					model, "jude.multi_language.indicatory");
            
            // A missing tag counts as empty, so an empty argument with no tag returns without
            // opening a transaction.
            String currentValue =  "";
            if (taggedValue != null) {
            	currentValue = taggedValue.getValue().getBody();
            }
            
            if (currentValue.equals(indicatorValue)) {
            	return;
            }				
            
  
			try {
				store.beginTransaction();

				SimpleUmlUtil.setEntityStore(store);
				SimpleModelElement simpleModel = SimpleUmlUtil
						.getSimpleUml(model);
				if("".equals(indicatorValue)) {
					simpleModel.removeTaggedValue("jude.multi_language.indicatory");
				} else {
					simpleModel.setTaggedValue("jude.multi_language.indicatory",
							indicatorValue);
				}
				// The tag is model-wide, so all presentations in the store are updated, not only
				// those of the current diagram.
				List diagrams = ModelUtil.getDiagrams(store);
				for (Iterator iter = diagrams.iterator(); iter.hasNext();) {
					UDiagram diagram = (UDiagram) iter.next();
					List presentations = diagram.getPresentations();
					for (Iterator iterator = presentations.iterator(); iterator.hasNext();) {
						IUPresentation presentation = (IUPresentation) iterator.next();
						presentation.update(null, null);
					}
				}
				store.commitTransaction();
			} catch (BadTransactionException e) {
				ErrorHandler.handle(e);
				store.abortTransaction();
			} catch (Exception e) {
				store.abortTransaction();
				throw e;
			}
		} catch (Exception e) {
			ErrorHandler.handle(e);
		}
	}

}
