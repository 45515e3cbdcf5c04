/*
 * Describes a GATT layout as a set of services, each with read and write characteristic UUIDs and
 * an optional descriptor, and answers lookups over it by linear scans. Each query walks every
 * service configuration. The derived properties build a new HashSet on every access rather than
 * caching one, so each read costs a full pass.
 */
package com.dorvedor.bluetooth.arch.ble

import java.util.HashSet
import java.util.UUID

class BleConfiguration (val bleServiceConfigurations: Set<BleServiceConfiguration>) {

    val allServicesUuid: Set<UUID>
        get() {
            val allServicesUuid = HashSet<UUID>()
            bleServiceConfigurations.forEach({ bleServiceConfiguration -> allServicesUuid.add(bleServiceConfiguration.serviceUuid) })
            return allServicesUuid
        }

    /**
     * True if any service lists the UUID among its read characteristics; an empty configuration
     * gives false.
     */
    fun containsReadCharacteristic(uuid: UUID): Boolean {
        for (bleServiceConfiguration in bleServiceConfigurations) {
            if (bleServiceConfiguration.readCharacteristics.contains(uuid)) {
                return true
            }
        }
        return false
    }

    fun containsWriteCharacteristics(uuid: UUID): Boolean {
        for (bleServiceConfiguration in bleServiceConfigurations) {
            if (bleServiceConfiguration.writeCharacteristics.contains(uuid)) {
                return true
            }
        }
        return false
    }

    /**
     * Collects every service that lists the characteristic as readable or writable, so a UUID
     * shared by two services yields both; an unknown UUID gives an empty set, never null.
     */
    fun getServicesUuid(characteristic: UUID): Set<UUID> {
        val servicesUuid = HashSet<UUID>()
        for (bleServiceConfiguration in bleServiceConfigurations) {
            if (bleServiceConfiguration.readCharacteristics.contains(characteristic)) {
                servicesUuid.add(bleServiceConfiguration.serviceUuid)
            }
            if (bleServiceConfiguration.writeCharacteristics.contains(characteristic)) {
                servicesUuid.add(bleServiceConfiguration.serviceUuid)
            }
        }
        return servicesUuid
    }

    /**
     * Returns the first match in set iteration order, so if two configurations share a
     * serviceUuid, which one comes back depends on that order.
     */
    fun getBleServiceConfiguration(serviceUuid: UUID): BleServiceConfiguration? {
        for (bleServiceConfiguration in bleServiceConfigurations) {
            if (serviceUuid == bleServiceConfiguration.serviceUuid) {
                return bleServiceConfiguration
            }
        }
        return null
    }


    val allReadCharacteristics: Set<UUID>
        get() {
            val allReadCharacteristics = HashSet<UUID>()
            for (bleServiceConfiguration in bleServiceConfigurations) {
                allReadCharacteristics.addAll(bleServiceConfiguration.readCharacteristics)
            }
            return allReadCharacteristics
        }

    val allWriteCharacteristics: Set<UUID>
        get() {
            val allWriteCharacteristics = HashSet<UUID>()
            for (bleServiceConfiguration in bleServiceConfigurations) {
                allWriteCharacteristics.addAll(bleServiceConfiguration.writeCharacteristics)
            }
            return allWriteCharacteristics
        }

    class BleServiceConfiguration(val serviceUuid: UUID, val descriptorUuid: UUID?, val writeCharacteristics: Set<UUID>, val readCharacteristics: Set<UUID>)
}
