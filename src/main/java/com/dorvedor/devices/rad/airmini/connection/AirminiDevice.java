/*
 * Holds the BLE identifiers that Airmini device classes share: one service UUID, two
 * characteristic UUIDs under it, and a descriptor UUID; subclasses construct with a null argument
 * to the base.
 */
package com.dorvedor.devices.rad.airmini.connection;

import com.dorvedor.bluetooth.arch.connection.DorvedorDevice;

import java.util.UUID;

public abstract class AirminiDevice extends DorvedorDevice {
    public static final UUID SERVICE_UUID = UUID.fromString("A6220001-35F1-4B20-AFAE-CB089D2044AA");

    public static final UUID CHARACTERISTIC_2_UUID = UUID.fromString("A6220002-35F1-4B20-AFAE-CB089D2044AA");
    public static final UUID CHARACTERISTIC_3_UUID = UUID.fromString("A6220003-35F1-4B20-AFAE-CB089D2044AA");

    /**
     * 0x2902 is the standard Bluetooth Client Characteristic Configuration Descriptor, written to
     * turn on notifications for a characteristic.
     */
    public static final UUID DESCRIPTOR_UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    protected AirminiDevice() {
        super(null);
    }
}
