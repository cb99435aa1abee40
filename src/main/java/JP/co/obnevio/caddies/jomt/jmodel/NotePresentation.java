/*
 * Adds no members: every behaviour comes from RectPresentation, typed as an INotePresentation.
 */
package JP.co.obnevio.caddies.jomt.jmodel;

public class NotePresentation extends RectPresentation implements INotePresentation {
}
