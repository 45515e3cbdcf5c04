/*
 * Pressure units, which Gson maps to "cmH₂O" (with a Unicode subscript two) and "hPa".
 */
package com.dorvedor.devices.rad.shared.rpc.enums;

import com.google.gson.annotations.SerializedName;

public enum PressureUnits {

	@SerializedName("cmH\u2082O") CMH2O,
	@SerializedName("hPa") HPA,

}
