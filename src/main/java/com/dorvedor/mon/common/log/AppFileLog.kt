/*
 * Writes single-line, timestamped log entries through the root java.util.logging logger, which
 * initFileLog points at two rotating text files under the app's files directory. log strips line
 * breaks and prefixes a padded type name, and logWithSubType adds a padded sub-type ahead of the
 * message. writeLine adds the timestamp, echoes the line to AppLog, and frames lines containing
 * "!!" with separator blocks. Entries reach disk only after attachFileHandler has installed its
 * FileHandler; before that they go to whatever handlers the root logger already has.
 */
package com.dorvedor.mon.common.log

import android.content.Context
import org.joda.time.DateTime
import java.io.File
import java.util.logging.FileHandler
import java.util.logging.Formatter
import java.util.logging.Level
import java.util.logging.LogRecord
import java.util.logging.Logger

object AppFileLog {

    @JvmStatic
    @Synchronized
    fun log(logType: LogType, message: String) {
        // Removing CR and LF keeps each entry on one line, so "a\nb" is logged as "ab".
        val formatted = "[\n\r]+".toRegex().replace(message, "")
        writeLine(padLeft(logType.name, 12) + formatted)
    }

    @JvmStatic
    @Synchronized
    fun logWithSubType(logType: LogType, subType: String, message: String) {
        // The sub-type fills a 4-character column, so "ab" becomes "ab" plus two spaces, placed
        // before the message.
        log(logType, padLeft(subType, 4) + message)
    }

    @Synchronized
    fun writeLine(line: String) {
        AppLog.debug("com.dorvedor.mon.filelog", line)    // also send to the app log

        val timestamp = DateTime().toString()

        val sb = StringBuilder()

        // Create a highlighting separator, for visibility in logs.
        if (line.contains("!!")) {
            sb.append(
                String.format(
                    "%s\n%s\n%s ---------------------------------------------------------------------------\n",
                    timestamp, timestamp, timestamp
                )
            )
        }

        sb.append(timestamp)
        sb.append(" ")
        sb.append(line)

        if (line.contains("!!")) {
            sb.append(
                String.format(
                    "\n%s ---------------------------------------------------------------------------\n%s\n%s\n",
                    timestamp, timestamp, timestamp
                )
            )
        } else {
            sb.append("\n")
        }

        val logger = Logger.getLogger("")

        logger.log(Level.INFO, sb.toString())
    }

    class LogFormatter : Formatter() {
        override fun format(record: LogRecord): String {
            return record.message + "\n"
        }
    }

    fun attachFileHandler(logFileDirectory: File) {
        try {
            val logFilePathPrefix = logFileDirectory.toString() + File.separator + "myair_app-%g.txt"

            val logger = Logger.getLogger("")

            // close/remove any pre-existing handlers.
            val handlers = logger.handlers
            // Closing each handler before removing it releases any file it holds, so repeated
            // calls replace the handler instead of stacking them.
            for (handler in handlers) {
                handler.close()
                logger.removeHandler(handler)
            }

            // Each of the 2 files holds up to 2,621,440 bytes; %g in the pattern becomes
            // generation 0 or 1, and append=true keeps earlier content.
            val limit = 1024 * 1024 * 5 / 2 // 2.5 MB limit (each, total 5.0 here)
            val count = 2 // how many rotating file parts to use
            val fh = FileHandler(logFilePathPrefix, limit, count, true)
            fh.level = Level.ALL
            fh.formatter = LogFormatter()
            logger.addHandler(fh)
        } catch (e: Exception) {
            AppLog.debug("com.dorvedor.mon.filelog", "**** Exception for handler: " + e.message)
        }
    }

    fun logDirectory(context: Context): File {
        return File(context.getFilesDir(), "logs")
    }

    fun initFileLog(context: Context) {
        val logFileDirectory = logDirectory(context)
        if (!logFileDirectory.exists()) {
            logFileDirectory.mkdirs()
        }

        attachFileHandler(logFileDirectory)
    }

    @Synchronized
    fun padLeft(s: String, n: Int): String {
        // Left-justifies s in n-1 columns and adds one space, so padLeft("IPC", 12) gives "IPC"
        // followed by nine spaces; longer strings are not cut.
        return String.format("%1\$-" + (n - 1) + "s ", s)
    }

    enum class LogType {
        UserAction,
        Bluetooth,
        Request,
        RPC,
        IPC,
        DBS,
        Scoring,
        Dialog,
        FIG,
        ProGuard,
        Net,
        MissedImpl,
        Serialization
    }
}
