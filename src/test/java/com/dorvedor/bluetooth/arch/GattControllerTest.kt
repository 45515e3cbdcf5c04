/*
 * Checks which status the Bluetooth LE controller reports after a disconnect, depending on whether
 * auto-connect is on. Each test gets its own controller, because JUnit makes a new test instance
 * per method. The controller is built on a mock adapter and a single As11Device service
 * configuration, under Robolectric for an application context.
 */
package com.dorvedor.bluetooth.arch

import com.dorvedor.bluetooth.arch.ble.BleConfiguration
import com.dorvedor.bluetooth.arch.connection.BluetoothConnectionStatus
import com.dorvedor.bluetooth.arch.mock.MockBluetoothAdapter
import com.dorvedor.bluetooth.arch.rmon.RmonBluetoothLeController
import com.dorvedor.devices.rad.pacific.connection.As11Device
import com.dorvedor.mon.common.model.controller.ContextProvider
import com.dorvedor.mon.testsupport.AppTest
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class GattControllerTest {

    private val controller = RmonBluetoothLeController(
        object : ContextProvider { override fun getContext() = RuntimeEnvironment.getApplication() },
        MockBluetoothAdapter(),
        BleConfiguration(setOf(BleConfiguration.BleServiceConfiguration(
            As11Device.SERVICE_UUID, As11Device.CCCD_UUID, setOf(As11Device.TX_CHAR_UUID), setOf(As11Device.RX_CHAR_UUID))))
    )

    @Test
    fun setAutoConnectKeepsTheLinkAndDisconnectReportsItBroken() {
        controller.setAutoConnect(true)
        // Before any connection the status is SOCKET_NOT_CONNECTED. With auto-connect on, a
        // disconnect leaves it SOCKET_BROKEN rather than closed.
        assertEquals(BluetoothConnectionStatus.SOCKET_NOT_CONNECTED, controller.connectionStatusObservable.value)
        controller.disconnect()
        assertEquals(BluetoothConnectionStatus.SOCKET_BROKEN, controller.connectionStatusObservable.value)
    }

    @Test
    fun disconnectWithoutAutoConnectClosesTheLink() {
        controller.setAutoConnect(false)
        controller.disconnect()
        // Without auto-connect, the same disconnect ends in SOCKET_CLOSED, the contrast to the
        // test above.
        assertEquals(BluetoothConnectionStatus.SOCKET_CLOSED, controller.connectionStatusObservable.value)
    }

    /**
     * The app's start in this test set its process-wide services and database controller: dropped as LocalServerRule
     * drops them, or the next test's app would start with them (and open no database of its own).
     */
    @After
    fun forgetApp() = AppTest.forgetApp()
}
