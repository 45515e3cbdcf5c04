/*
 * Adds a read-time check to Gson for Kotlin classes: after the normal adapter builds an object,
 * every member property not marked nullable is inspected, and a warning is logged if it holds
 * null. The object is still returned unchanged, and writing passes straight to the normal adapter.
 */
package com.dorvedor.mon.common.tools

import com.google.gson.Gson
import com.google.gson.TypeAdapter
import com.google.gson.TypeAdapterFactory
import com.google.gson.reflect.TypeToken
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonWriter
import com.dorvedor.mon.common.log.AppLog
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KClass
import kotlin.reflect.full.memberProperties
import kotlin.reflect.jvm.isAccessible

class NullableTypeAdapterFactory : TypeAdapterFactory {
    override fun <T> create(gson: Gson, type: TypeToken<T>): TypeAdapter<T>? {
        val delegate = gson.getDelegateAdapter(this, type)
        // Only Kotlin classes carry the kotlin.Metadata annotation
        val isKotlinClass = type.rawType.declaredAnnotations.any {
            it.annotationClass.qualifiedName == "kotlin.Metadata"
        }

        // Returning null lets Gson fall back to the next factory, so types without kotlin.Metadata
        // get no check.
        if (!isKotlinClass) {
            return null
        }

        return ValidatingAdapter(delegate, type)
    }

    private class ValidatingAdapter<T>(
        private val delegate: TypeAdapter<T>, private val type: TypeToken<T>
    ) : TypeAdapter<T>() {
        override fun write(out: JsonWriter, value: T) {
            delegate.write(out, value)
        }

        override fun read(input: JsonReader): T? {
            val item = delegate.read(input)

            // A JSON null yields a null item, which skips the check.
            if (item != null) {
                val kotlinClass: KClass<Any> = Reflection.createKotlinClass(type.rawType)
                val memberProperties = kotlinClass.memberProperties
                for (m in memberProperties) {
                    // Made accessible so that private properties can be read, then reset
                    // afterwards.
                    m.isAccessible = true
                    val isNullable = m.returnType.isMarkedNullable
                    // Warn when a non-nullable property was deserialized to null
                    if (!isNullable && m.get(item) == null) {
                        AppLog.warn("com.dorvedor.mon.model", "Non-nullable member property cannot be null")
                    }
                    m.isAccessible = false
                }
            }
            return item
        }
    }

}
