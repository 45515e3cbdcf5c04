/*
 * Runs a one-shot timeout: once the thread is started, run records the start time and posts
 * notifyTimeout to the main looper after timeoutMillis, so onFinish runs on the main thread.
 * cancel only sets a flag; the posted callback still fires later but then skips onFinish.
 */
package com.dorvedor.bluetooth.util

import android.os.Handler
import android.os.Looper
import com.dorvedor.mon.common.log.AppLog

class TimeoutLooper(private val timeoutMillis: Long, private val onFinish: (() -> Unit)?) : Thread() {

    private var startTimeMillis = 0L

    private var canceled = false

    override fun run() {
        startTimeMillis = System.currentTimeMillis()
        val handler = Handler(Looper.getMainLooper())
        handler.postDelayed({ notifyTimeout() }, timeoutMillis)
    }

    private fun notifyTimeout() {
        if (!canceled && onFinish != null) {
            AppLog.debug("com.dorvedor.mon.sync", "TimeoutLooper onFinish after: ${(System.currentTimeMillis() - startTimeMillis)} milliseconds")
            onFinish.invoke()
        }
    }

    @Synchronized
    fun cancel() {
        canceled = true
        AppLog.debug("com.dorvedor.mon.sync", "TimeoutLooper cancel after: ${(System.currentTimeMillis() - startTimeMillis)} milliseconds")
    }
}
