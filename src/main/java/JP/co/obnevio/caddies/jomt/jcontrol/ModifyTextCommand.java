package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jmodel.TextPresentation;

import unnamed.BaseStyleCommand;

/** Sets the text of a text presentation and fits its box to it. */
public class ModifyTextCommand extends BaseStyleCommand {

    private String text;

    private TextPresentation textPresentation;

    public void setText(String text) {
        this.text = text;
    }

    public void setTextPresentation(TextPresentation textPresentation) {
        this.textPresentation = textPresentation;
    }

    @Override
    public void execute() {
        transact(() -> {
            textPresentation.setLabel(text);
            textPresentation.resize();
        });
    }
}
