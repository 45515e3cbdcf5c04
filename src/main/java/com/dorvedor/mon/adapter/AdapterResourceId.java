/*
 * Holds a single fixed integer resource id for the adapter package.
 */
package com.dorvedor.mon.adapter;

public final class AdapterResourceId {
    public static final int resourceId = 2131952838;
}
