/*
 * Auto-set comfort setting, which Gson maps to "Off", "On" or "-".
 */
package com.dorvedor.devices.rad.shared.rpc.enums;

import com.google.gson.annotations.SerializedName;

public enum AutoSetComfort {
	@SerializedName("Off") OFF,
	@SerializedName("On") ON,
	@SerializedName("-") UNKNOWN,
}
