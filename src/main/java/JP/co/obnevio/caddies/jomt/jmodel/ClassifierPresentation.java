/*
 * Holds two integer codes, a notation type and a class type, for a classifier box. It also finds
 * the other classifier boxes on the same diagram that show the same model.
 */
package JP.co.obnevio.caddies.jomt.jmodel;

import java.util.ArrayList;
import java.util.List;

/** A class, interface or ER entity box with its compartments. */
public class ClassifierPresentation extends RectPresentation implements IClassifierPresentation {

    private int notationType;

    private int classType;

    public int getNotationType() {
        return notationType;
    }

    public void setNotationType(int notationType) {
        this.notationType = notationType;
    }

    @Override
    public int getClassType() {
        return classType;
    }

    public void setClassType(int classType) {
        this.classType = classType;
    }

    @Override
    public List getPartner() {
        List partners = new ArrayList();
        // Results follow the diagram's presentation order. The model is compared by identity, and
        // this box is excluded.
        for (Object p : getDiagram().getPresentations()) {
            if (p != this && p instanceof ClassifierPresentation
                && ((ClassifierPresentation) p).getModel() == getModel()) {
                partners.add(p);
            }
        }
        return partners;
    }
}
