/*
 * Lists, for the first selected mind-map topic and every topic below it, one line per hyperlink,
 * then puts the text in the main frame's property text. execute checks the selection and writes a
 * heading with the topic's label. collect then walks the topic tree depth-first. Each line reads
 * "label -> target". The target is the name of the model element whose id equals the hyperlink
 * path, or the raw path when no such named element is found.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jmodel.Hyperlink;
import JP.co.obnevio.caddies.jomt.jmodel.IMMTopicPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ModelUtil;
import JP.co.obnevio.caddies.jomt.jsystem.SystemContext;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPresentation;

import unnamed.BaseStyleCommand;

/**
 * Shows what the selected topic and its subtopics lead to: their hyperlinks, and the model
 * elements that hyperlinks name by id.
 */
public class ShowTraceabilityViewFromTopicCommand extends BaseStyleCommand {

    @Override
    public void execute() {
        UPresentation[] selected =
            SystemContext.instance.getCurrentDiagramView().getSelectedPresentations();
        // Only the first selected presentation counts. An empty selection, or a first selection
        // that is not a topic, returns before the property text is touched.
        if (selected.length == 0 || !(selected[0] instanceof IMMTopicPresentation)) {
            return;
        }
        IMMTopicPresentation topic = (IMMTopicPresentation) selected[0];
        StringBuilder text = new StringBuilder("Traceability: " + topic.getLabel() + "\n");
        collect(topic, text);
        SystemContext.mainFrame.setPropertyText(text.toString());
    }

    private void collect(IMMTopicPresentation topic, StringBuilder text) {
        // The topic is cast to UElement, so a topic presentation must also be a UElement for its
        // own hyperlinks to be read.
        for (Object o : ((UElement) topic).getHyperlinks()) {
            String path = ((Hyperlink) o).getPath();
            // findElement returns null when no entity has this id, and the line then shows the
            // path as written.
            UElement element = ModelUtil.findElement(path);
            text.append(topic.getLabel()).append(" -> ")
                .append(element instanceof UModelElement ? ((UModelElement) element).getNameString() : path).append('\n');
        }
        // A topic's own links are appended before any of its children's, giving a pre-order
        // listing; every child is cast to a topic.
        for (Object child : topic.getChildren()) {
            collect((IMMTopicPresentation) child, text);
        }
    }
}
