package JP.co.obnevio.caddies.jomt.jmodel;

/** A presentation that shows a text of its own. */
public interface ILabelPresentation extends IJomtPresentation {

    String getLabel();

    void setLabel(String label);
}
