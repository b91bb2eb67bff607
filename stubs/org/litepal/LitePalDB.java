// Stand-in for the org.litepal library: names a database, its version and the model classes it maps.
package org.litepal;

import java.util.ArrayList;
import java.util.List;

public class LitePalDB {
    final String mName;
    final int mVersion;
    final List<String> mClassNames = new ArrayList<>();

    public LitePalDB(String dbName, int version) {
        mName = dbName;
        mVersion = version;
    }

    public void addClassName(String className) {
        mClassNames.add(className);
    }
}
