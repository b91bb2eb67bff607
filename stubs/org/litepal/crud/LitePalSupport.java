// Stand-in for the org.litepal library: base class of stored models.
package org.litepal.crud;

import org.litepal.LitePal;

public class LitePalSupport {
    /** Inserts the row (and fills the id field), or updates it when id > 0. */
    public boolean save() {
        return LitePal.save(this);
    }
}
