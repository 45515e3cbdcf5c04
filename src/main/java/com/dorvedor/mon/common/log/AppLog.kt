package com.dorvedor.mon.common.log

import android.content.Context
import android.net.Uri
import android.util.Log
import com.dorvedor.mon.common.model.controller.AnalyticsTracker
import com.dorvedor.mon.common.tools.FileUtils
import java.io.File
import java.io.FileWriter
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * Application logging wrapper which sends messages to
 * logcat and, once a log file is set up, to a tab
 * separated log file.
 *
 */
object AppLog {
    /**
     * When false, nothing goes to logcat or the file.
     */
    var logEnabled = true
    /**
     * Holds the files directory; rotateLogFile builds file paths under it.
     */
    private var logFile: File? = null

    /**
     * Log file size above which a new log file is started
     */
    private const val MAX_FILE_SIZE: Int = 4 * 1024 * 1024  // 4 Meg
    /**
     * Null until init, and file logging is skipped while it is null.
     */
    private var logFilePath: String? = null  // current log file path

    /**
     * Logs an error, also reporting it to [analyticsManager] when one is given
     */
    @JvmStatic
    @JvmOverloads
    fun error(tag: String, msg: String, tr: Throwable? = null, analyticsManager: AnalyticsTracker? = null): Int {
        // Analytics gets a new Exception with msg only; tr is not passed on.
        if (analyticsManager != null) {
            val exception = Exception(msg)
            // leave this logger's own frames out of the reported trace
            exception.stackTrace = exception.stackTrace.filterNot { s -> s.className.contains(this.javaClass.name) }.toTypedArray()
            analyticsManager.logException(exception)
        }
        return dispatch('e', tag, msg, tr)
    }

    @JvmStatic
    @JvmOverloads
    fun warn(tag: String, msg: String, tr: Throwable? = null): Int {
        return dispatch('w', tag, msg, tr)
    }

    @JvmStatic
    fun verbose(tag: String, msg: String, tr: Throwable? = null): Int {
        return dispatch('v', tag, msg, tr)
    }

    @JvmStatic
    @JvmOverloads
    fun info(tag: String, msg: String, tr: Throwable? = null): Int {
        return dispatch('i', tag, msg, tr)
    }

    @JvmStatic
    @JvmOverloads
    fun debug(tag: String, msg: String, tr: Throwable? = null): Int {
        return dispatch('d', tag, msg, tr)
    }

    /**
     * File logging starts only after this call.
     */
    fun init(enabled: Boolean, context: Context) {
        logEnabled = enabled
        logFile = FileUtils.getFilesDirectory(context)
        rotateLogFile()
    }

    /**
     * Always returns 0, whatever the underlying log call returns.
     */
    fun dispatch(level: Char, tag: String, msg: String, tr: Throwable? = null): Int {

        // strip newlines so each entry stays on a single line
        val message = "[\n\r]+".toRegex().replace(msg, "")

        if (logEnabled) {
            logToLogcat(level, tag, message, tr)
        }

        if (logEnabled && logFilePath != null) {
            appendToFile(tag, message, tr)
        }

        return 0
    }

    fun logToLogcat(level: Char, tag: String, message: String, tr: Throwable? = null): Int {

        // encode the message for safe handling, leaving spaces and common punctuation readable
        val encodedMsg = Uri.encode(message, " :{}\",[]@|_-+")
        val cleanMsg = "[\n\r]+".toRegex().replace(encodedMsg, "") // remove any newlines

        // An unknown level character logs nothing and returns 0.
        return when (level) {
            'e' -> Log.e(tag, cleanMsg, tr)
            'w' -> Log.w(tag, cleanMsg, tr)
            'd' -> Log.d(tag, cleanMsg, tr)
            'i' -> Log.i(tag, cleanMsg, tr)
            'v' -> Log.v(tag, cleanMsg, tr)
            else -> 0
        }
    }

    fun appendToFile(tag: String, msg: String, tr: Throwable? = null) {
        logFilePath ?: return

        val file = File(logFilePath!!)
        try {
            // Opens the file in append mode, once per entry.
            FileWriter(file, true).use { fw ->
                StringBuffer().apply {
                    // add timestamp etc
                    SimpleDateFormat("dd-MM HH:mm:ss.SSS", Locale.US).format(Calendar.getInstance().time).apply {
                        append(this)
                    }

                    append("\t")
                    append(tag)
                    append("\t")
                    append(msg)
                    tr?.apply {
                        append("\t")
                        // Only the throwable's message is written, not its stack trace.
                        append(this.message)
                    }
                    append("\n")

                    fw.append(this)

                    // Rotation is checked after writing, so this entry stays in the old file.
                    if (file.length() > MAX_FILE_SIZE) {
                        rotateLogFile()
                    }
                }
            }
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    fun rotateLogFile() {
        // Names are log_yyyyMMdd_HHmm, so two rotations within the same minute keep writing to one
        // file.
        logFilePath = logFile.toString() + "/" + "log" + "_" + SimpleDateFormat("yyyyMMdd_HHmm", Locale.US).format(Calendar.getInstance().time)
        // Creates only the parent directories; FileWriter creates the file on the first write.
        FileUtils.createParentDirectories(File(logFilePath!!).absolutePath)
    }
}
