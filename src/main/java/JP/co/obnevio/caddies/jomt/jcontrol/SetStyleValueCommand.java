/*
 * The argument string becomes the style value. execute falls back to the subclass's default,
 * validates the value, and collects the selected presentations that support the key and do not
 * already hold the value. All changes then go into one transact call, which is skipped when
 * nothing differs. Subclasses give the key, the default and the validity test, and may narrow
 * isTarget or setStyleValue.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jmodel.PresentationElement;
import JP.co.obnevio.caddies.jomt.jmodel.StyleUtil;
import JP.co.obnevio.caddies.jomt.jsystem.SystemContext;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPresentation;

import java.util.ArrayList;
import java.util.List;

import unnamed.BaseStyleCommand;

/** Sets one style value on the selected presentations, in one transaction. */
public abstract class SetStyleValueCommand extends BaseStyleCommand {

    protected String styleValue;

    protected boolean transactional = true;

    @Override
    public void setArgumentString(String arg) {
        styleValue = arg;
    }

    @Override
    public void execute() {
        // The default is stored in the field, so it also holds for later runs.
        if (styleValue == null) {
            styleValue = getDefaultValue();
        }
        // An invalid value flags an error and changes nothing.
        if (!isValidValue(styleValue)) {
            setError(true);
            return;
        }
        List<UPresentation> targets = new ArrayList<>();
        for (UPresentation p : SystemContext.instance.getCurrentDiagramView()
                .getSelectedPresentations()) {
            // With three selected, one unsupported and one already equal, one target is left.
            if (isTarget(p, styleValue) && !isSameValue(p, getStyleKey(), styleValue)) {
                targets.add(p);
            }
        }
        if (!targets.isEmpty()) {
            transact(() -> targets.forEach(p -> setStyleValue(p, getStyleKey(), styleValue)));
        }
    }

    protected void setStyleValue(PresentationElement target, String styleKey, String value) {
        target.setStyleValue(styleKey, value);
    }

    protected abstract String getStyleKey();

    protected abstract String getDefaultValue();

    protected boolean isSameValue(PresentationElement presentation, String styleKey,
            String value) {
        // Calling equals on value means a stored null compares unequal instead of throwing.
        return value.equals(StyleUtil.getStyleValue(presentation, styleKey));
    }

    public abstract boolean isValidValue(String value);

    public boolean isTarget(PresentationElement element, String styleValue) {
        return element.isSupportedStyleKey(getStyleKey());
    }
}
