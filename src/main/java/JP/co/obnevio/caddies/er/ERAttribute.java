/*
 * Extends the UML attribute with a primary-key flag, which stays false until setPrimaryKey(true)
 * is called.
 */
package JP.co.obnevio.caddies.er;

import JP.co.obnevio.caddies.uml.Foundation.Core.UAttribute;

/** An attribute of an ER entity. */
public class ERAttribute extends UAttribute {

    private boolean primaryKey;

    public boolean isPrimaryKey() {
        return primaryKey;
    }

    public void setPrimaryKey(boolean primaryKey) {
        this.primaryKey = primaryKey;
    }
}
