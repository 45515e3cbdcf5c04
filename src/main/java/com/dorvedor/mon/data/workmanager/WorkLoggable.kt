/*
 * Gives workers and the scheduler a default debug log, prefixed with the implementing class's
 * simple name.
 */
package com.dorvedor.mon.data.workmanager

import com.dorvedor.mon.common.log.AppLog

interface WorkLoggable {
    fun log(msg: String) {
        AppLog.debug("com.dorvedor.mon.work_manager", "${this::class.simpleName}::$msg")
    }
}
