/*
 * Keys naming each shared repository that a BaseRepository can request through its
 * SharedRepositoryMap.
 */
package com.dorvedor.mon.data.repository.base

enum class SharedId {
    ANALYTICS,
    APP_DEPRECATION,
    BLUETOOTH,
    COOKIE_CONSENT,
    DATA_SYNC,
    DEVICE_SETUP,
    GET_EQUIPMENT,
    LOGGED_OUT,
    POLICY_ACCEPTANCE,
    PUSH_NOTIFICATION,
    ROOT_DETECTION,
    SERVER_NOTIFICATION,
    USER_PROFILE
}
