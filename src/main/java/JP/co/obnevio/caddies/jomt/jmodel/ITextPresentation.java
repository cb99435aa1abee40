/*
 * A text box that can recompute its own size through resize.
 */
package JP.co.obnevio.caddies.jomt.jmodel;

public interface ITextPresentation extends IRectPresentation {

    void resize();
}
