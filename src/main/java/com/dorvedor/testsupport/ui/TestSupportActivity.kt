package com.dorvedor.testsupport.ui

import android.app.Activity
import android.companion.CompanionDeviceManager
import android.content.Intent
import android.os.Bundle

/**
 * The demo session's companion device picker: it picks the demo device (DeviceResolver's address)
 * at once and returns the address, which BluetoothDeviceRepository.getDeviceFromIntent reads in a
 * demo session.
 */
class TestSupportActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setResult(RESULT_OK, Intent().putExtra(CompanionDeviceManager.EXTRA_DEVICE, "11:22:44:44:22:11"))
        finish()
    }
}
