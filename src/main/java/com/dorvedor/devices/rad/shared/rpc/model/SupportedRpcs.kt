/*
 * Maps RPC names to version strings and checks whether a required set is covered by another by
 * comparing major versions. The companion builds a Gson adapter pair that writes and reads the map
 * as a flat JSON object of name-to-version pairs rather than nested under "supportedRpc". init
 * hands that pair to GsonFactory, so call it before toJson or fromJson when the flat form is
 * wanted. getFgRpcs loads such a set from a JSON asset that holds a version response.
 */
package com.dorvedor.devices.rad.shared.rpc.model

import android.content.Context
import com.google.gson.JsonDeserializer
import com.google.gson.JsonObject
import com.google.gson.JsonSerializer
import com.google.gson.annotations.SerializedName
import com.dorvedor.devices.rad.shared.rpc.response.ResponseRpc
import com.dorvedor.devices.rad.shared.rpc.response.VersionRpc
import com.dorvedor.mon.common.interfaces.JsonSerializable
import com.dorvedor.mon.common.tools.FileUtils
import com.dorvedor.mon.common.tools.GsonFactory
import java.util.AbstractMap
import java.util.HashMap
import java.util.Objects

data class SupportedRpcs(
    @SerializedName("supportedRpc")
    val supportedRpc: Map<String, String>
) : JsonSerializable {

    // Only the major version (the part before the first dot) has to match.
    private fun compareRpcVersion(appRpcVersion: String, fgRpcVersion: String): Boolean {
        // split treats "." as a literal, so "2.1.0" gives ["2","1","0"]. A string with no dot
        // comes back as its single element, so index 0 always exists. "2.1" against "2.7" matches;
        // "2.1" against "3.0" does not.
        val appVersionString = appRpcVersion.split(".")
        val fgVersionString = fgRpcVersion.split(".")

        return appVersionString[0] == fgVersionString[0]
    }

    /**
     * Every {name, version} pair of <this> must be present in [o] with the same major version;
     * additional pairs of [o] are ignored.
     */
    fun compatibleWith(o: SupportedRpcs?): Boolean {
        // Guards against a null map in o despite the non-null type, since Gson-built instances can
        // bypass the constructor.
        if (o == null || o.supportedRpc == null) {
            return false
        }
        // When this map is empty the loop does nothing, so any non-null o is compatible.
        for (it in this.supportedRpc.entries) {
            val fgRpcVersion = o.supportedRpc[it.key]
            // A name missing from o fails the same way as a differing major version; extra names
            // in o are never looked at.
            if (fgRpcVersion == null || !compareRpcVersion(it.value, fgRpcVersion)) {
                return false
            }
        }
        return true
    }

    /**
     * The cast throws ClassCastException for a non-null argument of another type.
     */
    fun compatibleWith(o: Any?): Boolean = compatibleWith(o as SupportedRpcs?)

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        other as SupportedRpcs
        return supportedRpc == other.supportedRpc
    }

    override fun hashCode(): Int = Objects.hash(supportedRpc)

    override fun toJson(): String = GsonFactory.createGson().toJson(this)
    companion object {

        // Reads each property of the JSON object as a name/version pair. A JSON input that is not
        // an object, or a value that is an object or array, throws. The catch prints the error and
        // returns null as the deserialized result.
        private fun supportedRpcsDeserializer() = JsonDeserializer<SupportedRpcs> { json, _, _ ->
            try {
                val jsonObj = json.asJsonObject
                val map: MutableMap<String, String> = HashMap()
                for (entry in jsonObj.entrySet()) {
                    val name = entry.key
                    val version = entry.value.asString
                    map[name] = version
                }
                SupportedRpcs(map)
            } catch (exception: Exception) {
                exception.printStackTrace()
                null
            }
        }

        // Writes each map entry as a string property of one flat object, the reverse of the
        // deserializer above.
        private fun supportedRpcsSerializer() = JsonSerializer<SupportedRpcs> { supportedRpcs, _, _ ->
            val result = JsonObject()
            for (supportedRpc in supportedRpcs.supportedRpc) {
                result.addProperty(supportedRpc.key, supportedRpc.value)
            }
            result
        }

        fun fromJson(json: String?): SupportedRpcs? = GsonFactory.createGson().fromJson(json, SupportedRpcs::class.java)

        @JvmStatic
        fun getFgRpcs(context: Context, jsonFile: String): SupportedRpcs {
            val rpc = ResponseRpc.fromJson(FileUtils.readAssetAsString(context, jsonFile))
                .getResult(VersionRpc::class.java) as VersionRpc

            return rpc.flowGenerator.supportedRpcs
        }

        @JvmStatic
        fun init() {
            GsonFactory.registerTypeAdapter(
                SupportedRpcs::class.java,
                AbstractMap.SimpleEntry(supportedRpcsSerializer(), supportedRpcsDeserializer())
            )
        }
    }
}
