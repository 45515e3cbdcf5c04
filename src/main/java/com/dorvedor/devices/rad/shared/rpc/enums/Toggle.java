/*
 * On/off switch that Gson writes as "On" or "Off" and that converts to and from Boolean.
 */
package com.dorvedor.devices.rad.shared.rpc.enums;

import com.google.gson.annotations.SerializedName;

public enum Toggle {
	@SerializedName("Off") OFF,
	@SerializedName("On") ON;

	/**
	 * bool must not be null, because unboxing a null Boolean throws NullPointerException.
	 */
	public static Toggle fromBoolean(Boolean bool) {
		return bool ? ON : OFF;
	}

	public Boolean toBoolean() {
		return this == ON;
	}
}
