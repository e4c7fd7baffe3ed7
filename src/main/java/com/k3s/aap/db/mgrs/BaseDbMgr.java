/*
 * Shared helper for database managers that turns null strings into empty ones.
 */
package com.k3s.aap.db.mgrs;

public class BaseDbMgr {
    public static final String TAG = BaseDbMgr.class.getSimpleName();

    protected String getString(String value) {
        return value == null ? "" : value;
    }
}
