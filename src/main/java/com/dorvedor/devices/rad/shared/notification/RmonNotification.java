/*
 * Base notification that pairs an IpcNotification kind with a JSON-serializable payload stored by
 * AccessoryNotification. Subclasses fix the kind, and getPayload exposes the stored data.
 */
package com.dorvedor.devices.rad.shared.notification;

import com.dorvedor.bluetooth.arch.request.AccessoryNotification;
import com.dorvedor.devices.rad.shared.ipc.IpcNotification;
import com.dorvedor.mon.common.interfaces.JsonSerializable;

import java.io.Serializable;

public class RmonNotification extends AccessoryNotification {
    /**
     * The kind is fixed at construction and printed by toString.
     */
    public final IpcNotification notificationType;

    public RmonNotification(IpcNotification ipcNotification, JsonSerializable jsonSerializable) {
        super(jsonSerializable);
        this.notificationType = ipcNotification;
    }

    public IpcNotification getNotificationType() {
        return this.notificationType;
    }

    /**
     * Returns the same object as getData, typed as Serializable.
     */
    public Serializable getPayload() {
        return getData();
    }

    @Override
    public String toString() {
        // Calls toString on the data, so the payload must be non-null.
        return "RMONNotification(notification=" + this.notificationType + ", " + getData().toString() + ")";
    }
}
