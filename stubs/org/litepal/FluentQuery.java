// Stand-in for the org.litepal library: a query built by LitePal.where(...).
package org.litepal;

import java.util.List;

public class FluentQuery {
    private final String[] mConditions;
    private String mOrder;

    FluentQuery(String[] conditions) {
        mConditions = conditions;
    }

    /** ORDER BY text, e.g. "pr_seq asc". */
    public FluentQuery order(String column) {
        mOrder = column;
        return this;
    }

    public <T> List<T> find(Class<T> modelClass) {
        return LitePal.query(modelClass, mConditions, mOrder, null);
    }

    /** The first matching row (by id unless ordered), or null when none matches. */
    public <T> T findFirst(Class<T> modelClass) {
        List<T> list = LitePal.query(modelClass, mConditions, mOrder != null ? mOrder : "id asc", "1");
        return list.isEmpty() ? null : list.get(0);
    }

    public int count(Class<?> modelClass) {
        return LitePal.count(modelClass, mConditions);
    }
}
