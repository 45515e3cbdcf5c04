/*
 * Three-valued equipment lookup result that serializes itself to JSON through the shared Gson
 * instance from GsonUtil.
 */
package com.dorvedor.mon.data.model;

import com.dorvedor.mon.common.interfaces.JsonSerializable;

import com.dorvedor.mon.common.tools.GsonUtil;

public enum GetEquipmentEvent implements JsonSerializable {
    NO_EVENT,

    NO_DEVICE,

    NO_MASK;

    @Override
    public String toJson() {
        return GsonUtil.getGson().toJson(this);
    }
}
