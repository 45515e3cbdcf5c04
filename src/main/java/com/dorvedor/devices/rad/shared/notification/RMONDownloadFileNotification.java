/*
 * Progress notification for a file download. The constructor wraps the three counts in a
 * DownloadFileResult payload under the DOWNLOAD_FILE_NOTIFICATION type and keeps copies in public
 * fields. Those fields, not the payload, drive equals, hashCode and toString, so two notifications
 * built from the same numbers compare equal.
 */
package com.dorvedor.devices.rad.shared.notification;

import com.dorvedor.devices.rad.shared.ipc.IpcNotification;
import com.dorvedor.mon.common.interfaces.JsonSerializable;
import com.dorvedor.mon.common.tools.GsonFactory;

import java.util.Objects;

/**
 * The public fields repeat the payload values. The payload is built once in the constructor, so
 * later writes to these fields do not change it.
 */
public class RMONDownloadFileNotification extends RmonNotification {
    public int bytesReceived = 0;
    public boolean fileVerified = false;
    public int totalBytes = 0;

    /**
     * Payload of the notification; its toJson writes the three fields with a fresh Gson from the
     * shared factory.
     */
    public static class DownloadFileResult implements JsonSerializable {
        public int totalBytes;
        public int bytesReceived;
        public boolean fileVerified;

        public DownloadFileResult(int totalBytes, int bytesReceived, boolean fileVerified) {
            this.totalBytes = totalBytes;
            this.bytesReceived = bytesReceived;
            this.fileVerified = fileVerified;
        }

        @Override
        public String toJson() {
            return GsonFactory.createGson().toJson(this);
        }
    }

    public RMONDownloadFileNotification(int totalBytes, int bytesReceived, boolean fileVerified) {
        super(IpcNotification.DOWNLOAD_FILE_NOTIFICATION, new DownloadFileResult(totalBytes, bytesReceived, fileVerified));
        this.totalBytes = totalBytes;
        this.bytesReceived = bytesReceived;
        this.fileVerified = fileVerified;
    }

    /**
     * Equality and hash cover exactly totalBytes, bytesReceived and fileVerified.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Comparing classes rather than using instanceof means an instance of a subclass never
        // equals a plain RMONDownloadFileNotification.
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        RMONDownloadFileNotification other = (RMONDownloadFileNotification) obj;
        return this.totalBytes == other.totalBytes && this.bytesReceived == other.bytesReceived && this.fileVerified == other.fileVerified;
    }

    @Override
    public int hashCode() {
        // Hashes the same three fields that equals compares, so equal notifications, e.g. (100,
        // 40, false) twice, give the same hash.
        return Objects.hash(new Object[]{Integer.valueOf(this.totalBytes), Integer.valueOf(this.bytesReceived), Boolean.valueOf(this.fileVerified)});
    }

    @Override
    public String toString() {
        return "RMONDownloadFileNotification(totalBytes=" + this.totalBytes + ", bytesReceived=" + this.bytesReceived + ", fileVerified=" + this.fileVerified + ")";
    }
}
