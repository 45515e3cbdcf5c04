package com.dorvedor.bluetooth.arch.connection

/**
 * App state while connected to the device
 */
enum class AppState {
    DISCONNECTED,
    CHECKING_VERSION,
    APP_UPGRADE_REQUIRED,
    UPGRADE_COMPLETED,
    NOT_AUTHENTICATED,
    INVALID_AUTHENTICATION,
    NORMAL;

    /**
     * Every state except DISCONNECTED counts as connected, including upgrade and authentication
     * failures.
     */
    val isConnected: Boolean get() = this != DISCONNECTED

    /**
     * Where it is supposed to be
     */
    val isNormal: Boolean get() = this == NORMAL
}
