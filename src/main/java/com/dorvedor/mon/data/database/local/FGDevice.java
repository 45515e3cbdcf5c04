/*
 * Holds one device record as a plain mutable bean with no DAO session attached; the session
 * registers it with RMON_FGDeviceDao. Callers may run init() to turn a null serial number into an
 * empty string. Equality is judged on seven content fields rather than on the row id.
 */
package com.dorvedor.mon.data.database.local;

import java.util.Date;
import java.util.Objects;

public class FGDevice {

    /**
     * Row key, null unless set; equals and hashCode ignore it.
     */
    private Long id;
    private String serialNumber;
    private Integer manufacturerId;
    private String airSenseVersion;
    private Date lastSleepDataSyncTime;
    private Date lastSleepDataReportTime;
    private String displayName;
    private String imagePath;
    private String bluetoothDeviceId;

    public FGDevice() {
    }
    /**
     * Sets only the serial number; every other field stays null.
     */
    public FGDevice(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    /**
     * Replaces a null serial number with an empty string and leaves any other value alone,
     * including other null fields; a second call changes nothing more.
     */
    public void init() {
        if (serialNumber == null) {
            serialNumber = "";
        }

    }

    public Long getId() {
        return this.id;
    }


    public void setId(Long id) {
        this.id = id;
    }

    public String getSerialNumber() {
        return this.serialNumber;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public Integer getManufacturerId() {
        return this.manufacturerId;
    }

    public void setManufacturerId(Integer manufacturerId) {
        this.manufacturerId = manufacturerId;
    }

    public String getAirSenseVersion() {
        return this.airSenseVersion;
    }

    public void setAirSenseVersion(String airSenseVersion) {
        this.airSenseVersion = airSenseVersion;
    }

    public Date getLastSleepDataSyncTime() {
        return this.lastSleepDataSyncTime;
    }

    public void setLastSleepDataSyncTime(Date lastSleepDataSyncTime) {
        this.lastSleepDataSyncTime = lastSleepDataSyncTime;
    }

    public Date getLastSleepDataReportTime() {
        return this.lastSleepDataReportTime;
    }

    public void setLastSleepDataReportTime(Date lastSleepDataReportTime) {
        this.lastSleepDataReportTime = lastSleepDataReportTime;
    }

    public String getDisplayName() {
        return this.displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getImagePath() {
        return this.imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public String getBluetoothDeviceId() {
        return this.bluetoothDeviceId;
    }

    public void setBluetoothDeviceId(String bluetoothDeviceId) {
        this.bluetoothDeviceId = bluetoothDeviceId;
    }

    /**
     * Compares serial number, manufacturer id, version, both sleep-data dates, display name and
     * image path. The id and bluetoothDeviceId are left out, so two records with different ids but
     * the same seven values compare equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        FGDevice devices = (FGDevice) o;
        return 
               Objects.equals(getSerialNumber(), devices.getSerialNumber()) &&
                Objects.equals(getManufacturerId(), devices.getManufacturerId()) &&
                Objects.equals(getAirSenseVersion(), devices.getAirSenseVersion()) &&
                Objects.equals(getLastSleepDataSyncTime(), devices.getLastSleepDataSyncTime()) &&
                Objects.equals(getLastSleepDataReportTime(), devices.getLastSleepDataReportTime()) &&
                Objects.equals(getDisplayName(), devices.getDisplayName()) &&
                Objects.equals(getImagePath(), devices.getImagePath());
    }

    /**
     * Hashes the same seven fields that equals compares, so equal records hash alike; changing any
     * of them, including mutating a held Date, changes the hash of an object already stored in a
     * hash set.
     */
    @Override
    public int hashCode() {
        return Objects.hash(getSerialNumber(), getManufacturerId(), getAirSenseVersion(), getLastSleepDataSyncTime(), getLastSleepDataReportTime(), getDisplayName(), getImagePath());
    }

}
