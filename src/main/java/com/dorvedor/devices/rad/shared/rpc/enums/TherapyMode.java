/*
 * Therapy modes as Gson reads and writes them, with helpers that group them by kind.
 */
package com.dorvedor.devices.rad.shared.rpc.enums;

import com.google.gson.annotations.SerializedName;

public enum TherapyMode {

	@SerializedName("CPAP") CPAP,
	@SerializedName("AutoSet") AUTOSET,
	@SerializedName("HerAuto") HER_AUTO,
	@SerializedName("-") UNKNOWN,

	;

	/**
	 * True for both AUTOSET and HER_AUTO; UNKNOWN counts as neither auto-set nor CPAP.
	 */
	public boolean isAnyAutoSet() {
		return this == AUTOSET || this == HER_AUTO;
	}

	public boolean isCpap() {
		return this == CPAP;
	}
}
