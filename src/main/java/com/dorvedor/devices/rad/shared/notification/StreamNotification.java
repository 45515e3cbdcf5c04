/*
 * Notification of kind STREAM_DATA that carries a StreamDataNotification. Its static helper
 * extracts stream values from any RmonNotification.
 */
package com.dorvedor.devices.rad.shared.notification;

import com.dorvedor.devices.rad.shared.ipc.IpcNotification;
import com.dorvedor.devices.rad.shared.rpc.notification.StreamDataNotification;

public class StreamNotification extends RmonNotification {
    public StreamNotification(StreamDataNotification streamDataNotification) {
        super(IpcNotification.STREAM_DATA, streamDataNotification);
    }

    /**
     * Works on any RmonNotification and returns null unless the payload is StreamDataNotification.
     */
    public static StreamDataNotification.StreamValues[] getStreamValues(RmonNotification rmonNotification) {
        if (!(rmonNotification.getPayload() instanceof StreamDataNotification)) {
            return null;
        }
        StreamDataNotification streamDataNotification = (StreamDataNotification) rmonNotification.getPayload();
        return streamDataNotification.getData();
    }

    @Override
    public String toString() {
        // Uses string concatenation, so null data prints as "null" here instead of failing as in
        // the base toString.
        return "RMONStreamNotification(notification=" + this.notificationType + ", data=" + getData() + ")";
    }
}
