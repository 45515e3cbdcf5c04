/*
 * Ramp durations in five-minute steps, plus OFF, AUTO and UNKNOWN, converted to and from a ramp
 * enable state and a minute count.
 */
package com.dorvedor.devices.rad.shared.rpc.enums;

import java.util.HashMap;
import java.util.Map;

public enum RampSetting {

	OFF(5), // 0
	MIN_5(5), // 1
	MIN_10(10), // 2
	MIN_15(15), // 3
	MIN_20(20), // 4
	MIN_25(25), // 5
	MIN_30(30), // 6
	MIN_35(35), // 7
	MIN_40(40), // 8
	MIN_45(45), // 9
	AUTO(5), // 10
	UNKNOWN(0),

	;

	private static Map<String, RampSetting> byDisplayedName = new HashMap<>();
	private final int time;

	private RampSetting(int time) {
		this.time = time;
	}

	/**
	 * Checks the enable state first: OFF and AUTO ignore time. Any other state maps time by
	 * ordinal, so 15 gives values()[3], which is MIN_15. Times outside 5 to 45 in steps of 5, such
	 * as 0, 12 or 50, give UNKNOWN. This relies on MIN_5 to MIN_45 staying at ordinals 1 to 9.
	 */
	public static RampSetting getRampTime(RampEnable rampEnable, int time) {
		switch (rampEnable) {
		case OFF:
			return RampSetting.OFF;
		case AUTO:
			return RampSetting.AUTO;
		default: {
			if (time % 5 == 0 && time >= 5 && time <= 45) {
				return RampSetting.values()[time / 5];
			} else {
				return RampSetting.UNKNOWN;
			}
		}
		}
	}

	/**
	 * UNKNOWN falls to the default and reports ON, like the timed values.
	 */
	public RampEnable getRampEnable() {
		switch (this) {
		case OFF:
			return RampEnable.OFF;
		case AUTO:
			return RampEnable.AUTO;
		default:
			return RampEnable.ON;
		}
	}

	/**
	 * Minutes carried by the constant. OFF and AUTO carry 5 and UNKNOWN carries 0, so check the
	 * enable state before using this as a duration.
	 */
	public int getTime() {
		return time;
	}

}
