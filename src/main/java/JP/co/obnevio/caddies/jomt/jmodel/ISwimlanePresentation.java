/*
 * A swimlane box that can recompute its own size through resize.
 */
package JP.co.obnevio.caddies.jomt.jmodel;

public interface ISwimlanePresentation extends IRectPresentation {

    void resize();
}
