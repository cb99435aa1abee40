package JP.co.obnevio.caddies.jomt.jmodel;

/** A free text on a diagram; it has no model element. */
public class TextPresentation extends RectPresentation implements ITextPresentation {
}
