package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.golf.model.EntityStore;

import java.awt.Font;

/** An open project: its entity store and its cached font. */
public class Project {

    public EntityStore doc;

    public Font projectFont;

    public Project(EntityStore doc) {
        this.doc = doc;
    }
}
