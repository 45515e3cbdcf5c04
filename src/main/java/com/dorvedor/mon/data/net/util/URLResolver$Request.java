package com.dorvedor.mon.data.net.util;

/**
 * Request kinds only. No URL is attached, and ordinal() follows declaration order.
 */
public enum URLResolver$Request {
    LOGIN_USER,
    LOGOUT_USER,
    GET_MASK_ASSETS,
    VALIDATE_ACTIVATION_CODE,
    UPDATE_NAME,
    UPDATE_BIRTHDATE,
    UPDATE_GENDER,
    UPDATE_PASSWORD,
    INITIATE_FORGOT_PASSWORD,
    VALIDATE_FORGOT_PASSWORD,
    UPDATE_TIME_ZONE,
    MYAIR_REGISTRATION,
    MYAIR_FORGOT_PASSWORD,
    //Pinning
    LOG_CERTIFICATE_PIN_FAILURE,
    GET_MACHINE_SETUP
}
