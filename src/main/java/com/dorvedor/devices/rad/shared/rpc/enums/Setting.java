/*
 * Device settings, each paired with the string key the device uses for it, plus a fixed display
 * order. SettingComparator sorts settings by their position in orderedSettings, which lists all 17
 * constants.
 */
package com.dorvedor.devices.rad.shared.rpc.enums;

import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

public enum Setting {

	MODE("TherapyMode"),
	TUBE("Tube"),
	MASK("MaskPressure"),
	EPR_TYPE("EprType"),
	RAMP_ENABLE("RampEnable"),
	RAMP_TIME("RampSetting"),
	SMART_START("SmartStart"),
	SMART_STOP("SmartStop"),
	EPR_ENABLE("EprEnable"),
	PRESSURE("CPAP-SetPressure"),
	START_PRESSURE("CPAP-StartPressure"),
	AUTOSET_START_PRESSURE("AutoSet-StartPressure"),
	MINIMUM_PRESSURE("AutoSet-MinPressure"),
	MAXIMUM_PRESSURE("AutoSet-MaxPressure"),
	EPR_LEVEL("EprPressure"),
	FLOWGEN_STATE("FGState"),
	COMFORT("AutoSetComfort"),
	;

	private final String key;

	Setting(String key) {
		this.key = key;
	}

	public String getKey() {
		return key;
	}

	public static class SettingComparator implements Comparator<Setting> {
		@Override
		public int compare(Setting lhs, Setting rhs) {
			// Each comparison scans the list twice with indexOf. A constant missing from
			// orderedSettings would get -1 and sort before every listed one.
			return Integer.compare(
					orderedSettings.indexOf(lhs),
					orderedSettings.indexOf(rhs)
			);
		}
	}

	/**
	 * Sets the sort order: ramp settings first, then pressures and therapy options, with
	 * flow-generator state last. Arrays.asList gives a fixed-size list, so entries can be replaced
	 * but not added or removed.
	 */
	public static final List<Setting> orderedSettings =
			Arrays.asList(Setting.RAMP_ENABLE,
					Setting.RAMP_TIME,
					Setting.MAXIMUM_PRESSURE,
					Setting.PRESSURE,
					Setting.MINIMUM_PRESSURE,
					Setting.AUTOSET_START_PRESSURE,
					Setting.START_PRESSURE,
					Setting.MODE,
					Setting.TUBE,
					Setting.MASK,
					Setting.EPR_TYPE,
					Setting.SMART_START,
					Setting.SMART_STOP,
					Setting.EPR_ENABLE,
					Setting.EPR_LEVEL,
					Setting.COMFORT,
					Setting.FLOWGEN_STATE);

}
