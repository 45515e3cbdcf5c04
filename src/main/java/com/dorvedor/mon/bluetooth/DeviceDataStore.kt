/*
 * Keeps per-device records, keyed by device id, as one JSON map in RadFile.txt in the app's files
 * directory. Every setter reads and parses the whole file, changes one entry and writes the whole
 * map back. readFile and writeStringToFile each lock on the store instance, but the lock covers a
 * single read or write, not the steps between them. A record is created only by
 * saveSoftwareVersion or setClientId, so setLastConnectionTime and setTimeDifference return false
 * until one of those has run for that id.
 */
package com.dorvedor.mon.bluetooth

import android.content.Context
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.dorvedor.devices.rad.shared.rpc.response.VersionRpc
import com.dorvedor.mon.common.interfaces.JsonSerializable
import com.dorvedor.mon.common.log.AppLog
import com.dorvedor.mon.common.tools.FileUtils
import com.dorvedor.mon.common.tools.GsonFactory
import com.dorvedor.mon.data.model.DebugErrors
import com.dorvedor.mon.presentation.ui.base.RMONApplication
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileWriter
import java.io.IOException
import java.util.Date

class DeviceDataStore(context: Context) {
    /**
     * One device's stored state; Gson writes all five properties, including the private deviceId,
     * into the map entry.
     */
    class DeviceData(  private var deviceId: String,
                      var clientId: String?,
                      var lastAuthenticatedConnectionTime: Long,
                      var timeDifferenceWithPhone: Int,
                      var softwareVersion: String?) : JsonSerializable {

        override fun toJson(): String {
            return GsonFactory.createGson().toJson(this)
        }

    }

    companion object {

        /**
         * Turns file contents into the device map; null from a failed read and the empty content
         * of a freshly created file both give an empty map that callers can fill.
         */
        private fun jsonToDeviceMap(json: String?): HashMap<String, DeviceData?> {
            json?.let {
                if (json.isEmpty()) {
                    return HashMap()
                }
                return Gson().fromJson(json, object : TypeToken<HashMap<String, DeviceData?>>() {

                }.type)
            }
            return HashMap()
        }

        private fun deviceMapToJson(map: HashMap<String, DeviceData?>): String {
            return Gson().toJson(map)
        }
    }

    val radFile: File

    init {
        // Creating the file here means the first read finds an empty file rather than a missing
        // one; a creation failure is only reported and logged, and construction still succeeds.
        this.radFile = File(FileUtils.getFilesDirectory(context), "RadFile.txt")
        if (!radFile.exists()) {
            try {
                radFile.createNewFile()
            } catch (e: IOException) {
                RMONApplication.reportError(e)
                AppLog.error("com.dorvedor.mon.model", "ERROR! Cannot create Rad File ", e)
            }
        }
    }

    /**
     * When fgSoftwareVersion is null the stored version is kept, but the record is still written,
     * so this call also persists a newly created record.
     */
    fun saveSoftwareVersion(deviceId: String, versionRpc: VersionRpc): Boolean {
        val map = readAllDevices()
        val device = getOrCreateDevice(deviceId)

        versionRpc.fgSoftwareVersion?.let {
            device?.softwareVersion = versionRpc.fgSoftwareVersion
        }
        map[deviceId] = device
        return writeStringToFile(radFile, deviceMapToJson(map))
    }

    /**
     * Returns the stored record, or a new one stamped with the current time, a zero time
     * difference and no client id or version. The new record goes only into this method's own copy
     * of the map and is not written; it is saved only when a caller puts it into its own map and
     * writes that.
     */
    fun getOrCreateDevice(deviceId: String): DeviceData? {
        val map = readAllDevices()
        if (map.containsKey(deviceId)) {
            return map[deviceId]
        } else {
            map.put(deviceId, DeviceData(deviceId, null, System.currentTimeMillis(), 0, null))
        }
        return map[deviceId]
    }

    /**
     * Gives an empty string, after logging an analytics error, when no record exists, and null
     * when the record exists but has no client id yet.
     */
    fun getClientId(deviceId: String): String? {
        val device = readAllDevices()[deviceId]
        if (device == null) {
            RMONApplication.logAnalyticsError(DebugErrors.DEVICE_DATA_ERROR_4)
            return ""
        } else {
            return device.clientId
        }
    }


    /**
     * Reads the content of a file and returns as String
     */
    fun readFile(dataFile: File?): String? {
        // Null is returned for a null file or a failed read; I/O errors are reported and logged,
        // not thrown.
        var contents: String? = null
        synchronized(this) {
            if (dataFile == null) {
                return contents
            }

            try {
                FileInputStream(dataFile).use { stream ->
                    contents = FileUtils.readStreamAsString(stream)
                }
            } catch (e: FileNotFoundException) {
                RMONApplication.reportError(e)
                AppLog.debug("com.dorvedor.mon.model", "ERROR: File not found at path: " + dataFile.absolutePath)
            } catch (e: IOException) {
                RMONApplication.reportError(e)
                AppLog.error("com.dorvedor.mon.model", "ERROR: ", e)
            }

        }
        return contents
    }


    fun readAllDevices(): HashMap<String, DeviceData?> {
        return jsonToDeviceMap(readFile(radFile))
    }

    /**
     * Writes a string to file
     * @return boolean - true if operation was successful otherwise false
     */
    fun writeStringToFile(fileToSave: File?, data: String?): Boolean {
        synchronized(this) {
            if (fileToSave == null || data == null) {
                return false
            }

            // The old file is deleted before writing, so if the write then fails no file remains;
            // the next readFile reports it as missing and readAllDevices yields an empty map.
            if (fileToSave.exists()) {
                fileToSave.delete()
            }
            FileUtils.createParentDirectories(fileToSave.absolutePath)
            try {
                FileWriter(fileToSave).use { writer ->
                    AppLog.debug("com.dorvedor.mon.model", "writeStringAsFile path file:" + fileToSave.absolutePath)
                    writer.write(data)
                    writer.flush()
                }
                return true
            } catch (e: IOException) {
                RMONApplication.reportError(e)
                AppLog.error("com.dorvedor.mon.model", "ERROR", e)
            }

            return false
        }
    }


    fun setClientId(deviceId: String, clientId: String): Boolean {
        val map = readAllDevices()
        val device = getOrCreateDevice(deviceId)
        device?.clientId = clientId
        map[deviceId] = device
        return writeStringToFile(radFile, deviceMapToJson(map))
    }

    /**
     * Works only on an existing record; an unknown id logs an analytics error and returns false
     * without writing. The time is stored as epoch milliseconds.
     */
    fun setLastConnectionTime(deviceId: String, date: Date): Boolean {
        val map = readAllDevices()
        val device = map[deviceId]
        if (device == null) {
            RMONApplication.logAnalyticsError(DebugErrors.DEVICE_DATA_ERROR_2)
            return false
        } else {
            device.lastAuthenticatedConnectionTime = date.time
            map[deviceId] = device
            return writeStringToFile(radFile, deviceMapToJson(map))
        }
    }

    /**
     * Same rule as setLastConnectionTime: an unknown id returns false.
     */
    fun setTimeDifference(deviceId: String, timeDelta: Int): Boolean {
        val map = readAllDevices()
        val device = map[deviceId]
        if (device == null) {
            RMONApplication.logAnalyticsError(DebugErrors.DEVICE_DATA_ERROR_3)
            return false
        } else {
            device.timeDifferenceWithPhone = timeDelta
            map[deviceId] = device
            return writeStringToFile(radFile, deviceMapToJson(map))
        }
    }

}
