/*
 * Enumerates the two outreach kinds, each with a fixed numeric id: 1 for coaching and 2 for
 * cleaning reminders. The static fromValue and fromJson methods forward to the single Companion
 * instance. That instance turns a server id or a JSON string back into a constant, and toJson goes
 * the other way through GsonUtil's Gson.
 */
package com.dorvedor.mon.data.objects;


import com.dorvedor.mon.common.interfaces.JsonSerializable;

import com.dorvedor.mon.common.tools.GsonUtil;

import kotlin.jvm.internal.DefaultConstructorMarker;

public enum OutreachType implements JsonSerializable {
    COACHING(1),
    CLEANING_REMINDERS(2);
    
    /**
     * A single stateless helper that the static factory methods forward to.
     */
    public static final Companion Companion = new Companion(null);
    public final int id;

    private OutreachType(int id) {
        this.id = id;
    }

    // Uses 0 as the id when bit 0 of the mask is set.
    private OutreachType(int id, int mask, DefaultConstructorMarker defaultConstructorMarker) {
        // For example, mask 1 gives id 0, while mask 0 keeps the passed id.
        this((mask & 1) != 0 ? 0 : id);
    }

    public static final OutreachType fromJson(String json) {
        return Companion.fromJson(json);
    }

    public static final OutreachType fromValue(Integer value) {
        return Companion.fromValue(value);
    }

    public final int getId() {
        return this.id;
    }

    @Override
    public String toJson() {
        return GsonUtil.getGson().toJson(this);
    }

    public static final class Companion {
        public Companion() {
        }

        public final OutreachType fromJson(String json) {
            // How the string maps to a constant depends on the Gson set up in GsonUtil; a null
            // json string gives null.
            Object result = GsonUtil.getGson().fromJson(json, OutreachType.class);
            return (OutreachType) result;
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        public final OutreachType fromValue(Integer value) {
            // Null and any id other than 1 or 2 both give null, so callers must handle a null
            // result. For example, 2 gives CLEANING_REMINDERS and 3 gives null.
            if (value == null) {
                return null;
            }
            if (value.intValue() == 1) {
                return OutreachType.COACHING;
            }
            if (value.intValue() == 2) {
                return OutreachType.CLEANING_REMINDERS;
            }
            return null;
        }
    }
}
