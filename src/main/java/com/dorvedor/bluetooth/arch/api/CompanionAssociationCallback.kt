/*
 * Receives either an association IntentSender or a possibly null MAC address of an associated
 * device.
 */
package com.dorvedor.bluetooth.arch.api

import android.content.IntentSender

interface CompanionAssociationCallback {
    fun onAssociationIntent(intentSender: IntentSender)
    fun onDeviceAssociated(macAddress: String?)
}
