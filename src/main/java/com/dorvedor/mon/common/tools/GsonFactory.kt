/*
 * Builds Gson instances that write java.util.Date as ISO-8601 UTC text, read it back from ISO
 * text, and also apply any adapters added through registerTypeAdapter. Those adapters live in one
 * process-wide map, so a registration only affects Gson objects built after it. createGson and
 * buildGson configure the same builder, except that createGson also installs
 * NullableTypeAdapterFactory.
 */
package com.dorvedor.mon.common.tools

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import com.dorvedor.mon.common.log.AppLog
import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import org.joda.time.format.ISODateTimeFormat
import java.lang.reflect.Type
import java.util.AbstractMap
import java.util.Date
import java.util.HashMap

object GsonFactory {

    /**
     * Keyed by class, so a later registration for the same class replaces the earlier pair; it
     * stays null until the first registration.
     */
    private var typeAdapters: MutableMap<Class<*>, Map.Entry<JsonSerializer<*>, JsonDeserializer<*>>>? = null

    // DESERIALIZERS
    private fun deserializeDate(json: JsonElement, type: Type, context: JsonDeserializationContext): Date? {
        try {
            val string = json.asJsonPrimitive.asString
            // A Z marks a UTC timestamp, which serializeDate always writes; any other text is read
            // as a local date with an optional time in the default zone.
            if (string.contains("Z")) {
                return ISODateTimeFormat.dateTimeParser().parseDateTime(string).toDate()
            } else {
                return ISODateTimeFormat.localDateOptionalTimeParser().parseDateTime(string).toDate()
            }
        } catch (e: IllegalArgumentException) {
            AppLog.debug("com.dorvedor.mon.model", "Exception thrown while deserializing $json: $e")
            return null
        } catch (e: IllegalStateException) {
            AppLog.debug("com.dorvedor.mon.model", "Exception thrown while deserializing $json: $e")
            return null
        }
    }

    // SERIALIZERS
    private fun serializeDate(date: Date, type: Type, context: JsonSerializationContext): JsonElement {
        // Converting to UTC first makes the output end in Z, which sends it down the first branch
        // of deserializeDate when it is read back.
        val dateTime = DateTime(date, DateTimeZone.UTC)
        return JsonPrimitive(dateTime.toString())
    }


    @JvmStatic
    fun createGson(): Gson {
        return GsonBuilder()
                .serializeNulls()
                .registerTypeAdapter(Date::class.java, getDateSerializer())
                .registerTypeAdapter(Date::class.java, getDateDeserializer())
                .registerTypeAdapterFactory(NullableTypeAdapterFactory())
                .apply {
                    typeAdapters?.forEach {
                        // A null side is skipped, so an entry may supply just a serializer or just
                        // a deserializer.
                        if (it.value.key != null) {
                            registerTypeAdapter(it.key, it.value.key)
                        }
                        if (it.value.value != null) {
                            registerTypeAdapter(it.key, it.value.value)
                        }
                    }
                }
                .create()
    }


    @JvmStatic
    fun registerTypeAdapter(clazz: Class<*>, entry: AbstractMap.SimpleEntry<JsonSerializer<*>, JsonDeserializer<*>>) {
        if (typeAdapters == null) typeAdapters = HashMap()
        typeAdapters!![clazz] = entry
    }

    fun buildGson(): Gson {
        return GsonBuilder()
                .serializeNulls()
                .registerTypeAdapter(Date::class.java, getDateSerializer())
                .registerTypeAdapter(Date::class.java, getDateDeserializer())
                .apply {
                    typeAdapters?.forEach {
                        if (it.value.key != null) {
                            registerTypeAdapter(it.key, it.value.key)
                        }
                        if (it.value.value != null) {
                            registerTypeAdapter(it.key, it.value.value)
                        }
                    }
                }
                .create()
    }


    private fun getDateDeserializer(): JsonDeserializer<Date> {
        return JsonDeserializer { json, type, context -> deserializeDate(json, type, context) }
    }

    private fun getDateSerializer(): JsonSerializer<Date> {
        return JsonSerializer { date, type, context -> serializeDate(date, type, context) }
    }
}
