/*
 * Downloads a file from the device in chunks. When the download RPC succeeds, onRpcResponse
 * records the stream id, name, size and digest, subscribes to BLE notifications and opens a fresh
 * file in the app files directory. Each matching DownloadFileNotification then appends its decoded
 * bytes and reports progress to accessory observers. On the final chunk the file is closed, its
 * length and SHA-256 digest are checked, and the BLE observer is removed. State is kept in the
 * public fields between these calls, so observeNotifications must run before any chunk arrives.
 */
package com.dorvedor.devices.rad.shared.handler;

import com.dorvedor.bluetooth.arch.api.AccessoryNotificationObserver;
import com.dorvedor.bluetooth.arch.ble.BleNotification;
import com.dorvedor.bluetooth.arch.request.AccessoryNotification;
import com.dorvedor.devices.rad.model.AnalyticsErrors;
import com.dorvedor.devices.rad.shared.model.DownloadFileResponse;
import com.dorvedor.devices.rad.shared.notification.RMONDownloadFileNotification;
import com.dorvedor.devices.rad.shared.rpc.notification.DownloadFileNotification;
import com.dorvedor.devices.rad.shared.rpc.notification.NotificationRpc;
import com.dorvedor.devices.rad.shared.rpc.response.ResponseRpc;
import com.dorvedor.mon.common.interfaces.JsonSerializable;
import com.dorvedor.mon.common.log.AppLog;
import com.dorvedor.mon.common.model.observable.ObservableNotifier;
import com.dorvedor.mon.common.security.Sha256Digester;
import com.dorvedor.mon.common.tools.FileUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;
import java.util.Observable;
import java.util.Observer;

public class FileDownloadHandler extends IpcRpcHandler implements AccessoryNotificationObserver, Observer {

    /**
     * Stays at -1 until a successful response sets it, and chunks whose stream id differs are
     * ignored.
     */
    public int streamId = -1;
    /**
     * Running total of decoded chunk bytes, reported together with fileSize in each progress
     * notification.
     */
    public int bytesReceived = 0;
    public int downloadCount = 0;
    /**
     * Expected size taken from the response and compared with the written file length during
     * verification.
     */
    public int fileSize;
    public File downloadFile;
    /**
     * Expected digest string, compared with the Sha256Digester result for the finished file.
     */
    public String digest;
    public RandomAccessFile downloadWriter;

    public String fileName;
    public ObservableNotifier<BleNotification> bleNotifications;
    public ObservableNotifier<AccessoryNotification> accessoryNotifications;

    /**
     * Seeks to the current end before writing, so each chunk lands after the previous one wherever
     * the file pointer was. For example, with 40 bytes already written, a 20-byte chunk occupies
     * offsets 40 to 59.
     */
    public static void appendBytes(RandomAccessFile destination, byte[] source) throws IOException {
        destination.seek(destination.length());
        destination.write(source);
    }

    @Override
    public void observeNotifications(ObservableNotifier<AccessoryNotification> observableNotifier) {
        accessoryNotifications = observableNotifier;
    }

    @Override
    public void onRpcResponse(ResponseRpc response, Class<? extends JsonSerializable> resultType) {
        DownloadFileResponse downloadFileResponse = DownloadFileResponse.fromJson(response.getResultJson().toString());
        // On an error response no fields are set and no observer is added, so streamId stays at -1
        // and every chunk is ignored.
        if (response.isError()) {
            return;
        }

        streamId = downloadFileResponse.getStreamId();
        fileName = downloadFileResponse.getFileName();
        fileSize = downloadFileResponse.getSize();
        digest = downloadFileResponse.getDigest();

        // The observer is added only after streamId is set, so the first chunk can already be
        // matched.
        bleNotifications = requestManager.getBleNotifications();
        bleNotifications.addObserver(this);

        // If FileUtils returns null, new File(null, name) resolves from the name alone, and the
        // check below compares against new File(""), which is the current working directory.
        File filesDirectory = FileUtils.getFilesDirectory(deviceController.getAppContext());
        if (filesDirectory != null && !filesDirectory.exists()) {
            filesDirectory.mkdirs();
        }
        downloadFile = new File(filesDirectory, fileName);
        // Rejects names whose canonical path falls outside the files directory, such as names with
        // ".." segments. The observer is removed so that no chunk gets written.
        if (!isInsideDirectory(filesDirectory != null ? filesDirectory : new File(""), downloadFile)) {
            bleNotifications.deleteObserver(this);
            reportNumberError(AnalyticsErrors.DOWNLOAD_FILE_ERROR_1);
            AppLog.warn("com.dorvedor.mon.ota", "Error!! File name received for download does not resolve inside the files directory.");
            return;
        }

        //  delete the existing file always before downloading
        if (downloadFile.exists()) {
            // A RandomAccessFile opened with "rw" does not truncate. Without this delete, old
            // content would stay in the file and appendBytes would write the new bytes after it.
            downloadFile.delete();
        }

        try {
            downloadWriter = new RandomAccessFile(downloadFile, "rw");
        } catch (FileNotFoundException e) {
            // When the file cannot be opened, the observer is removed and downloadWriter is not
            // assigned.
            bleNotifications.deleteObserver(this);
            reportNumberError(AnalyticsErrors.DOWNLOAD_FILE_ERROR_1);
            AppLog.warn("com.dorvedor.mon.ota", "Error!! Exception thrown while creating file to receive data over the air. Exception = " + e);
        }
    }

    @Override
    public void update(Observable observable, Object o) {
        // Only RPC notifications that carry download params are handled; all other traffic on the
        // shared BLE notifier is ignored.
        if (!(o instanceof NotificationRpc)) {
            return;
        }
        NotificationRpc notification = (NotificationRpc) o;
        if (!(notification.getParams() instanceof DownloadFileNotification)) {
            return;
        }
        handleDownloadNotification(notification);
    }

    public final void handleDownloadNotification(NotificationRpc notification) {
        DownloadFileNotification params = (DownloadFileNotification) notification.getParams();

        // Chunks from other streams are dropped here.
        if (streamId != params.getStreamId()) {
            return;
        }

        // The data string is converted with FileUtils.hexToBytes, and the decoded length is added
        // to the running total.
        byte[] data = FileUtils.hexToBytes(params.getData());
        bytesReceived += data.length;

        AppLog.debug("com.dorvedor.mon.ota", "DownloadFileNotification with " + bytesReceived +  " of " + fileSize + " bytes of data received.");

        try {
            appendBytes(downloadWriter, data);

            // On the final chunk, observers receive a complete=true notification only if
            // verification passes. A failed check is only logged and reported as
            // DOWNLOAD_FILE_ERROR_2. The BLE observer is removed in both cases.
            if (params.isComplete()) {
                if (verifyDownloadedFile()) {
                    accessoryNotifications.notifyChange(new RMONDownloadFileNotification(fileSize, bytesReceived, true));
                    AppLog.debug("com.dorvedor.mon.ota", "File download verified successfully.");
                } else {
                    reportNumberError(AnalyticsErrors.DOWNLOAD_FILE_ERROR_2);
                    AppLog.warn("com.dorvedor.mon.ota", "Error!! File download verification failed.");
                }
                bleNotifications.deleteObserver(this);
            } else {
                accessoryNotifications.notifyChange(new RMONDownloadFileNotification(fileSize, bytesReceived, false));
            }
        } catch (IOException | NoSuchAlgorithmException e) {
            reportNumberError(AnalyticsErrors.DOWNLOAD_FILE_ERROR_3);
            AppLog.warn("com.dorvedor.mon.ota", "Error!! Exception thrown while downloading file. Exception = " + e);
        }
    }

    /**
     * Adds a separator to the canonical base so that a sibling such as "files2" does not pass as
     * inside "files". Canonicalization resolves ".." and symbolic links first. Any IOException
     * counts as outside.
     */
    private static boolean isInsideDirectory(File directory, File file) {
        try {
            String base = directory.getCanonicalPath();
            if (!base.endsWith(File.separator)) {
                base = base + File.separator;
            }
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Closes the writer before checking. The && chain stops at the first failed condition, so the
     * digest is computed only when the file exists and its length equals fileSize. The failure log
     * recomputes each condition so that all three show up.
     */
    public final boolean verifyDownloadedFile() throws IOException, NoSuchAlgorithmException {
        downloadWriter.close();
        boolean verified = downloadFile.exists()
                && downloadFile.length() == fileSize
                && Sha256Digester.INSTANCE.digestFile(downloadFile).equals(digest);
        if (!verified) {
            AppLog.warn("com.dorvedor.mon.ota", String.format(Locale.US, "file exists is %s, file length expected = %d, actual = %d, digest OK %s",
                    downloadFile.exists(), fileSize,
                    downloadFile.length(), Sha256Digester.INSTANCE.digestFile(downloadFile).equals(digest)));
        }
        return verified;
    }
}
