/*
 * A note box that can recompute its own size through resize.
 */
package JP.co.obnevio.caddies.jomt.jmodel;

public interface INotePresentation extends IRectPresentation {

    void resize();
}
