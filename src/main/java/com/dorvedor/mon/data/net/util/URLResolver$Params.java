package com.dorvedor.mon.data.net.util;

/**
 * Each value has one %s for String.format. With "42", "?accountIdentifier=%s" gives
 * "?accountIdentifier=42". Entries starting with "&" must follow one that starts with "?".
 */
public enum URLResolver$Params {
    MOBILE_DEVICES("mobileDevices/%s"),

    FLOW_GENERATOR_GUID("flowgenerators/%s"),

    FIRMWARE_PACKAGE("firmwares/packages/%s"),

    EMAIL_ADDRESS("?EmailAddress=%s"),

    MASK_ASSETS_PARAM_REQUIRED("?accountIdentifier=%s"),

    MASK_ASSETS_PARAM_LAST_UPDATE_TIME("&masksLastUpdateTime=%s"),

    HEALTH_DATA_PARAM("?accountIdentifier=%s"),

    COACHING_HISTORY_PARAM_REQUIRED("?accountIdentifier=%s"),

    COACHING_HISTORY_PARAM_START_DATE("&startDate=%s"),

    COACHING_HISTORY_PARAM_END_DATE("&endDate=%s"),

    GET_MACHINE_SETUP_PARAMS("?deviceType=%s"),

    /**
     * These two carry no separator, so the caller must supply "?" or "&".
     */
    COUNTRY_PARAM("country=%s"),

    LANGUAGE_PARAM("language=%s");

    public String value;

    URLResolver$Params(final String value) {
        this.value = value;
    }
}
