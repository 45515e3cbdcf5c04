/*
 * Builds a response handler for report file downloads, and saves the file when the download
 * succeeds. When a response arrives, the handler first removes earlier copies of the report from a
 * per-account shared folder. A failed response goes straight to the caller's callback. A
 * successful one moves to the disk executor, where writeReportFile saves the content as a file
 * named with today's date. The callback then gets either a UserDataReportFile for that file or an
 * error response.
 */
package com.dorvedor.mon.data.repository.shared.helper

import android.content.Context
import com.dorvedor.mon.common.log.AppFileLog
import com.dorvedor.mon.common.model.controller.AnalyticsTracker
import com.dorvedor.mon.common.response.RMONResponse
import com.dorvedor.mon.common.response.ResponseCallback
import com.dorvedor.mon.common.tools.FileUtils
import com.dorvedor.mon.data.controller.AccountController
import com.dorvedor.mon.data.executor.AppExecutors
import com.dorvedor.mon.data.net.util.RMONNetworkErrorResponse
import com.dorvedor.mon.data.objects.FileDataResponse
import com.dorvedor.mon.presentation.workflow.patient.profile.report.model.UserDataReportFile
import java.io.File
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

class ReportFileSaver(
    private val fileName: String,
    private val extensionFile: String
) {

    /**
     * Passes the fixed "shared/" path to FileUtils.deleteFolder and does nothing else.
     */
    fun createSharedFolder(appContext: Context) {
        FileUtils.deleteFolder(appContext, "shared/")
    }

    fun createResponseHandler(
        appContext: Context,
        rmonLoginManager: AccountController,
        appExecutors: AppExecutors,
        analyticsManager: AnalyticsTracker,
        callback: ResponseCallback<UserDataReportFile>
    ): ResponseCallback<FileDataResponse> {
        // Built once, when the handler is created, so the account's shared path at that moment is
        // used for both the cleanup and the write.
        val dataFolder = "/shared/${rmonLoginManager.getSharedPath()}"
        return ResponseCallback { response: RMONResponse<FileDataResponse> ->
            FileUtils.deleteFilesMatching(appContext, dataFolder, "$fileName.*\\$extensionFile")
            if (!response.isSuccessful) {
                // Keeps the original response's status and drops its content.
                callback.onResponse(
                    RMONResponse.fromResponseWithContent(response, null)
                )
            } else {
                // The callback is invoked from the disk executor's thread on this path, not from
                // the thread that delivered the response.
                appExecutors.diskIO.execute {
                    val file = writeReportFile(
                        appContext,
                        analyticsManager,
                        dataFolder,
                        response.content
                    )
                    if (file != null) {
                        callback.onResponse(
                            RMONResponse.fromResponseWithContent(
                                response,
                                UserDataReportFile(file)
                            )
                        )
                    } else {
                        // A null file covers both missing content and a write that threw, and both
                        // are reported with the DB_ERROR code.
                        callback.onResponse(
                            RMONResponse.errorResponse(
                                RMONNetworkErrorResponse.DB_ERROR.code,
                                "",
                                "Error saving $fileName file",
                                null
                            )
                        )
                    }
                }
            }
        }
    }

    /**
     * Returns null without touching the disk when the response, its entity or its content is null.
     * It also returns null when writing throws, so callers check only for null.
     */
    fun writeReportFile(
        context: Context,
        analyticsManager: AnalyticsTracker,
        dataFolder: String?,
        responseFile: FileDataResponse?
    ): File? {
        var file: File? = null
        if (responseFile?.entity?.content == null) {
            return null
        }
        try {
            // Locale.US keeps the digits ASCII on any device locale. Because the date is the local
            // day, two saves on the same day produce the same name.
            val date = SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Calendar.getInstance().time)
            val reportFileName = "$fileName $date$extensionFile"

            file = FileUtils.writeBase64File(
                context,
                reportFileName,
                responseFile.entity!!.content,
                dataFolder
            )
        } catch (e: Exception) {
            // The exception is swallowed after logging, and file stays null.
            analyticsManager.logException(e)
            AppFileLog.log(
                AppFileLog.LogType.Net,
                "Error saving $fileName file"
            )
        }
        return file
    }

}
