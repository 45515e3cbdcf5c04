/*
 * Thin helpers around the shared Gson factory, plus reflection utilities for enums: reading a
 * constant's serialized name and building a lookup map from a getter's values, sized by
 * mapCapacity.
 */
package com.dorvedor.mon.common.tools

import com.google.gson.Gson
import com.google.gson.annotations.SerializedName

/**
 * The Gson that the JSON model classes read and write with, plus the enum helpers they share.
 */
object GsonUtil {

    /**
     * A new instance from [GsonFactory.createGson] on each call, so adapters registered with
     * [GsonFactory.registerTypeAdapter] after start-up are used too.
     */
    @JvmStatic
    fun getGson(): Gson = GsonFactory.createGson()

    /**
     * The value of the constant's [SerializedName], or its name when it has none.
     */
    @JvmStatic
    fun <E : Enum<E>> getSerializedName(enumClass: Class<E>, value: E): String {
        // Every enum constant is a public static field named after it, so the lookup by name
        // always finds one.
        val annotation = enumClass.getField(value.name).getAnnotation(SerializedName::class.java)
        return annotation?.value ?: value.name
    }

    /**
     * Maps the value of the named no-argument getter of each constant to that constant.
     */
    @JvmStatic
    fun <K, E : Enum<E>> mapEnumByGetter(enumClass: Class<E>, getterName: String): Map<K, E> {
        // getMethod finds only public methods and throws NoSuchMethodException for an unknown
        // name.
        val getter = enumClass.getMethod(getterName)
        val map = LinkedHashMap<K, E>(mapCapacity(enumClass.enumConstants.size))
        for (constant in enumClass.enumConstants) {
            @Suppress("UNCHECKED_CAST")
            map[getter.invoke(constant) as K] = constant
        }
        return map
    }

    /**
     * Initial capacity of a hash map that holds [expectedSize] entries without rehashing.
     */
    @JvmStatic
    fun mapCapacity(expectedSize: Int): Int = when {
        expectedSize < 3 -> expectedSize + 1
        // E.g. 10 entries give (int)(10 / 0.75 + 1) = 14, and 14 × 0.75 = 10.5 stays above 10.
        expectedSize < (1 shl 30) -> (expectedSize / 0.75f + 1.0f).toInt()
        else -> Int.MAX_VALUE
    }
}

/** The shared Gson of top-level callers; the same as [GsonUtil.getGson]. */
val gson: Gson
    get() = GsonUtil.getGson()
