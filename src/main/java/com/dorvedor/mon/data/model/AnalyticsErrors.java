/*
 * Defines the analytics codes reported through AnalyticsEvent2, each constant carrying a fixed
 * numeric string. Constants of one family share leading digits; for example, every LOGIN_ERROR_*
 * code begins with 5003 and every SYNC_DATA_ERROR_* code with 6001. toString returns that string,
 * so any place that turns a constant into text gets the code, not the constant's name.
 */
package com.dorvedor.mon.data.model;

import com.dorvedor.mon.common.model.controller.AnalyticsEvent2;

public enum AnalyticsErrors implements AnalyticsEvent2 {

    /**
     * The only constant here that marks success rather than a failure.
     */
    NO_ERROR_SYNC_DATA_OK("1111001"),


    CREDENTIALS_ERROR_1("5001001"),

    CREDENTIALS_ERROR_2("5001002"),

    CREDENTIALS_ERROR_3("5001003"),

    CREDENTIALS_ERROR_4("5001004"),

    CREDENTIALS_ERROR_5("5001005"),

    CREDENTIALS_ERROR_6("5001006"),

    CREDENTIALS_ERROR_7("5001007"),

    CREDENTIALS_ERROR_8("5001008"),

    CREDENTIALS_ERROR_9("5001009"),

    CREDENTIALS_ERROR_10("50010010"),


    APPLICATION_ERROR_1("5002001"),

    APPLICATION_ERROR_2("5002002"),


    LOGIN_ERROR_1("5003001"),

    LOGIN_ERROR_2("5003002"),

    LOGIN_ERROR_3("5003003"),

    LOGIN_ERROR_4("5003004"),

    LOGIN_ERROR_5("5003005"),

    LOGIN_ERROR_6("5003006"),

    LOGIN_ERROR_7("5003007"),

    LOGIN_ERROR_8("5003008"),


    SYNC_DATA_ERROR_1("6001001"),

    SYNC_DATA_ERROR_2("6001002"),

    SYNC_DATA_ERROR_3("6001003"),

    SYNC_DATA_ERROR_4("6001004"),

    SYNC_DATA_ERROR_5("6001005"),

    SYNC_DATA_ERROR_6("6001006"),

    SYNC_DATA_ERROR_7("6001007"),

    SYNC_DATA_ERROR_8("6001008"),

    SYNC_DATA_ERROR_9("6001009"),

    SYNC_DATA_ERROR_10("6001010"),

    SYNC_DATA_ERROR_11("6001011"),

    SYNC_DATA_ERROR_12("6001012"),


    DATABASE_ERROR_1("6002001"),

    DATABASE_ERROR_2("6002002"),

    DATABASE_ERROR_3("6002003"),

    DATABASE_ERROR_4("6002004"),

    DATABASE_ERROR_5("6002005"),

    DATABASE_ERROR_6("6002006"),


    PP_TASK_1("7001001"),

    PP_TASK_2("7001002"),

    PP_TASK_3("7001003"),

    PP_TASK_4("7001004"),

    PP_TASK_5("7001005"),

    PP_TASK_6("7001006"),

    PP_TASK_7("7001007"),

    OK_TASK_1("7002001"),

    OK_TASK_2("7002002"),

    OK_TASK_3("7002003"),

    OK_TASK_4("7002004"),

    HTTP_ERROR_1("7003001"),

    TRUSTKIT_ERROR_1("8001001"),

    TRUSTKIT_ERROR_2("8001002"),

    UI_ERROR_1("9001001"),

    UI_ERROR_2("9001002"),

    ;

    /**
     * Each enum constant is a single instance, so this value is shared by every use of that
     * constant, whether it is read directly or through toString.
     */
    public String code;

    AnalyticsErrors(String code) { this.code = code; }

    /**
     * Convenience method a String representation of the code.
     *
     * @return The error code
     */
    @Override
    public String toString() {
        // Concatenating or logging LOGIN_ERROR_1 yields "5003001". Enum.valueOf still expects the
        // name, not this code, so the code cannot be parsed back with it.
        return code;
    }
}
