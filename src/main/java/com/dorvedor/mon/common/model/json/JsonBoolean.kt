/*
 * Two-valued JSON boolean that writes itself as a bare true or false and is read back through a
 * Gson deserializer. Calling init or registerAdapter passes that deserializer to GsonFactory for
 * this enum.
 */
package com.dorvedor.mon.common.model.json

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.dorvedor.mon.common.interfaces.JsonSerializable
import com.dorvedor.mon.common.log.AppLog
import com.dorvedor.mon.common.tools.GsonFactory
import java.lang.reflect.Type
import java.util.AbstractMap

enum class JsonBoolean private constructor(private val value: Boolean) : JsonSerializable {
     TRUE(true), FALSE(false);
     fun toBoolean(): Boolean {
          return value
     }
     override fun toJson(): String {
          return value.toString()
     }
     companion object {
          @JvmStatic
          fun init() {
               JsonBoolean.registerAdapter()
          }

          /**
           * After logging a debug line, returns null instead of throwing when the element is not a
           * primitive. Gson reads a non-boolean primitive as text, so only "true" in any letter
           * case yields TRUE.
           */
          private fun deserialize(json: JsonElement, type: Type, context: JsonDeserializationContext): JsonBoolean? {
               return try {
                    if (json.asJsonPrimitive.asBoolean) TRUE else FALSE
               } catch (e: Exception) {
                    AppLog.debug("com.dorvedor.mon.model", "Failed deserialization of $json")
                    null
               }
          }

          fun registerAdapter() {
               // The entry's key is left null and its value carries the deserializer.
               GsonFactory.registerTypeAdapter(
                    JsonBoolean::class.java,
                    AbstractMap.SimpleEntry(null, JsonBoolean.createAdapter())
               )
          }

          fun createAdapter(): JsonDeserializer<JsonBoolean> {
               return JsonDeserializer { json, type, context ->
                    deserialize(json, type, context)
               }
          }
     }
}
