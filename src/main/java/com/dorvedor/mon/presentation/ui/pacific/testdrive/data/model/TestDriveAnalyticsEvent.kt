/*
 * Enumerates the test-drive analytics events as AnalyticsEvent2 constants: session timing,
 * metadata, smart start on/off, a three-minute timeout, and three interruption causes.
 */
package com.dorvedor.mon.presentation.ui.pacific.testdrive.data.model

import com.dorvedor.mon.common.model.controller.AnalyticsEvent2

enum class TestDriveAnalyticsEvent : AnalyticsEvent2 {
    SESSION_TIME,
    TEST_DRIVE_METADATA,
    TEST_DRIVE_SMART_START_ON,
    TEST_DRIVE_SMART_START_OFF,
    TEST_DRIVE_THREE_MIN_TIMEOUT,
    TEST_DRIVE_SESSION_TIME,
    TEST_DRIVE_INTERRUPTED_VIA_BLUETOOTH_DISCONNECT,
    TEST_DRIVE_INTERRUPTED_VIA_THERAPY,
    TEST_DRIVE_INTERRUPTED_VIA_USER_CANCEL
}
