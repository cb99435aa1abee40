package JP.co.obnevio.caddies.jomt.jmodel;

import java.util.List;

public interface IClassifierPresentation extends IRectPresentation {

    /** @return the other presentations of the same classifier on the same diagram */
    List getPartner();

    int getClassType();
}
