package JP.co.obnevio.caddies.jomt.jmodel;

import java.util.Map;

/** Anything that carries styles: presentations, diagrams and the model. */
public interface PresentationElement {

    boolean isSupportedStyleKey(String key);

    Map<String, String> getStyleMap();

    /** Sets an own style value; null removes it. */
    void setStyleValue(String key, String value);
}
