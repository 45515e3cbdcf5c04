/*
 * Catalogue of the device's JSON-RPC methods, with the reply timeout for each request and whether
 * it may be logged; fromMethod maps a method name back to a command.
 */
package com.dorvedor.devices.rad.shared.rpc.base

/**
 * JSON-RPC methods the app sends to the device. GET, GET_SETTINGS and GET_VERSION_EXTRA_INFO share
 * the method "Get" and differ only in the names they ask for. A null timeout marks a request that
 * gets no reply.
 */
enum class RpcCommand(val method: String, val timeout: Int?, val isLoggable: Boolean = true) {
    GET("Get", DEFAULT_TIMEOUT_MS),
    GET_SETTINGS("Get", DEFAULT_TIMEOUT_MS),
    GET_VERSION_EXTRA_INFO("Get", DEFAULT_TIMEOUT_MS),
    SET("Set", DEFAULT_TIMEOUT_MS),
    GET_VERSION("GetVersion", DEFAULT_TIMEOUT_MS),
    GET_DATE_TIME("GetDateTime", DEFAULT_TIMEOUT_MS),
    /**
     * isLoggable is false only for GET_PAIR_KEY, GET_SESSION_KEY and GENERATE_AUTH_CODE; every
     * other entry keeps the default true.
     */
    GET_PAIR_KEY("GetPairKey", DEFAULT_TIMEOUT_MS, false),
    GET_SESSION_KEY("GetSessionKey", DEFAULT_TIMEOUT_MS, false),
    DISCARD_PAIR_KEY("DiscardPairKey", DEFAULT_TIMEOUT_MS),
    GENERATE_AUTH_CODE("GenerateAuthCode", DEFAULT_TIMEOUT_MS, false),
    ENTER_MASK_FIT("EnterMaskFit", DEFAULT_TIMEOUT_MS),
    ENTER_STANDBY("EnterStandby", DEFAULT_TIMEOUT_MS),
    ENTER_THERAPY("EnterTherapy", DEFAULT_TIMEOUT_MS),
    ENTER_TEST_DRIVE("EnterTestDrive", DEFAULT_TIMEOUT_MS),
    START_STREAM("StartStream", DEFAULT_TIMEOUT_MS),
    SUBSCRIBE("Subscribe", DEFAULT_TIMEOUT_MS),
    DOWNLOAD_TEST_FILE("DownloadTestFile", DEFAULT_TIMEOUT_MS),
    DISCONNECT("Disconnect", null),
    CLOUD_COMMUNICATION("CloudCommunication", null);

    companion object {
        /**
         * Returns the first match in declaration order, so "Get" always yields GET and never
         * GET_SETTINGS; null or an unknown name gives null.
         */
        @JvmStatic
        fun fromMethod(method: String?): RpcCommand? = values().firstOrNull { it.method == method }
    }
}

private const val DEFAULT_TIMEOUT_MS = 5000
