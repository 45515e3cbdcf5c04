package com.dorvedor.mon.adapter;

/**
 * Generated resource ids used by the adapter package.
 */
public final class AdapterResourceIds {
    /**
     * Compile-time constants are inlined into callers, so changes require recompiling them.
     */
    public static final int firstResourceId = 2131886471;
    public static final int secondResourceId = 2131887695;
}
