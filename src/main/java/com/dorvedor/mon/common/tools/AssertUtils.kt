/*
 * Logs a message when a condition is false and otherwise does nothing; no exception is ever
 * raised.
 */
package com.dorvedor.mon.common.tools

import com.dorvedor.mon.common.log.AppFileLog

/**
 * Checks a condition that should always hold; when it does not, the message goes to the file log
 * under the given type and the caller carries on.
 */
object AssertUtils {
    @JvmStatic
    fun check(condition: Boolean, logType: AppFileLog.LogType, message: String) {
        if (!condition) {
            AppFileLog.log(logType, message)
        }
    }
}
