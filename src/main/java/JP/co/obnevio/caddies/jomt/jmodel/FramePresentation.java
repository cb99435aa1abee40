/*
 * Marks a box presentation as a frame, adding nothing to RectPresentation.
 */
package JP.co.obnevio.caddies.jomt.jmodel;

public class FramePresentation extends RectPresentation implements IFramePresentation {
}
