/*
 * Holds a policy key and account id and converts them to and from JSON through the Gson instance
 * built by GsonFactory.
 */
package com.dorvedor.mon.data.model

import com.google.gson.JsonSyntaxException
import com.dorvedor.mon.common.interfaces.JsonSerializable
import com.dorvedor.mon.common.log.AppFileLog
import com.dorvedor.mon.common.tools.FileUtils
import com.dorvedor.mon.common.tools.GsonFactory

data class MyAirBrightcoveCredentials(
    val policyKey: String,
    val accountId: String,
) : JsonSerializable {

    override fun toJson(): String {
        return GsonFactory.createGson().toJson(this)
    }

    companion object CredentialsParser {
        /**
         * Only JsonSyntaxException is caught. In that case an error is written to the
         * serialization log and null is returned, and any other exception propagates.
         */
        fun fromJson(value: String): MyAirBrightcoveCredentials? {
            return try {
                GsonFactory.createGson().fromJson(value, MyAirBrightcoveCredentials::class.java)
            } catch (e: JsonSyntaxException) {
                FileUtils.logMessage(true, AppFileLog.LogType.Serialization, "Error deserializing json")
                null
            }
        }
    }
}
