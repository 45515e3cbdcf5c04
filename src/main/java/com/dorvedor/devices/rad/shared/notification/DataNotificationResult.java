/*
 * Five result values that can be sent as JSON; toJson builds a fresh Gson from the shared factory
 * on each call to write the constant.
 */
package com.dorvedor.devices.rad.shared.notification;

import com.dorvedor.mon.common.interfaces.JsonSerializable;
import com.dorvedor.mon.common.tools.GsonFactory;

/**
 * Implements JsonSerializable so a result can be carried as notification data.
 */
public enum DataNotificationResult implements JsonSerializable {
    DATA,
    OK,
    TIMEOUT,
    DB_ERROR,
    CANCELED;

    @Override
    public String toJson() {
        return GsonFactory.createGson().toJson(this);
    }
}
