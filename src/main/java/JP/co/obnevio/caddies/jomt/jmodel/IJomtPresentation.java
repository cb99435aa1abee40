package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;

public interface IJomtPresentation extends IUPresentation {

    /** @return 0 for the frontmost; a presentation drawn later has the smaller depth */
    int getDepth();
}
