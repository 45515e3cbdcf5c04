/*
 * Wraps an optional report file, exposes it as a file Uri (null when no file is set) and
 * serializes itself to JSON with a Gson instance from GsonFactory.
 */
package com.dorvedor.mon.presentation.workflow.patient.profile.report.model

import android.net.Uri
import com.dorvedor.mon.common.interfaces.JsonSerializable
import com.dorvedor.mon.common.tools.GsonFactory
import java.io.File

class UserDataReportFile(val file : File? = null) : JsonSerializable {

    fun getUri() : Uri? {
        return file?.let {
            Uri.fromFile(it)
        }
    }

    override fun toJson(): String {
        return GsonFactory.createGson().toJson(this)
    }

}
