package JP.co.obnevio.caddies.jomt.jviewElement;

/** Marks the view elements that can be selected. */
public interface SelectableElement {
}
