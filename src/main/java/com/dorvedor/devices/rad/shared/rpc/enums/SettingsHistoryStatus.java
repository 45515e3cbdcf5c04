/*
 * Four states of settings history: downloading, processing, processed and unknown.
 */
package com.dorvedor.devices.rad.shared.rpc.enums;

public enum SettingsHistoryStatus {

	DOWNLOADING,
	PROCESSING,
	PROCESSED,
	UNKNOWN,

}
