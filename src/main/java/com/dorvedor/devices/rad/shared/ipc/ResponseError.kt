/*
 * Result codes for IPC responses; TIMEOUT is the only negative code.
 */
package com.dorvedor.devices.rad.shared.ipc

enum class ResponseError(val code: Int) {
    TIMEOUT(-1),
    NO_ERROR(0),
    BAD_HASH(2),
    DB_ERROR(3),
    BAD_RESPONSE(4),
    FG_BUSY(5),
    BAD_UUID(6)
}
