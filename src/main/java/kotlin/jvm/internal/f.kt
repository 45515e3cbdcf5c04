/*
 * Copies a collection into object arrays by following its iterator rather than trusting size. a()
 * returns a new array, or the shared empty array a. b() fills the caller's array when it is large
 * enough. Both grow the result by about half when the iterator yields more than size promised.
 * Both trim it when the iterator yields fewer.
 */
@file:JvmName("f")

package kotlin.jvm.internal

import java.util.Arrays

@JvmField
val a: Array<Any?> = arrayOfNulls<Any>(0)

fun a(collection: Collection<*>): Array<Any?> {
    val size = collection.size
    if (size != 0) {
        val it = collection.iterator()
        if (it.hasNext()) {
            var result = arrayOfNulls<Any?>(size)
            var i = 0
            while (true) {
                result[i++] = it.next()
                if (i >= result.size) {
                    if (!it.hasNext()) return result
                    // grow by about half, capped just below Int.MAX_VALUE
                    var newSize = (i * 3 + 1).ushr(1)
                    if (newSize <= i) {
                        if (i >= 2147483645) throw OutOfMemoryError()
                        newSize = 2147483645
                    }
                    result = Arrays.copyOf(result, newSize)
                } else if (!it.hasNext()) {
                    return Arrays.copyOf(result, i)
                }
            }
        }
    }
    // Reached for size 0 or an empty iterator, so callers share one empty array.
    return a
}

fun b(collection: Collection<*>, a: Array<Any?>?): Array<Any?> {
    if (a == null) throw NullPointerException()
    val size = collection.size
    if (size == 0) {
        if (a.isNotEmpty()) a[0] = null
    } else {
        val it = collection.iterator()
        if (it.hasNext()) {
            @Suppress("UNCHECKED_CAST")
            var result = if (size <= a.size) a else java.lang.reflect.Array.newInstance(a.javaClass.componentType, size) as Array<Any?>
            var i = 0
            while (true) {
                result[i++] = it.next()
                if (i >= result.size) {
                    if (!it.hasNext()) return result
                    // grow by about half, capped just below Int.MAX_VALUE
                    var newSize = (i * 3 + 1).ushr(1)
                    if (newSize <= i) {
                        if (i >= 2147483645) throw OutOfMemoryError()
                        newSize = 2147483645
                    }
                    result = Arrays.copyOf(result, newSize)
                } else if (!it.hasNext()) {
                    if (result === a) {
                        // Nulls the slot after the last element, as Collection.toArray(T[]) does.
                        a[i] = null
                        return a
                    }
                    return Arrays.copyOf(result, i)
                }
            }
        }
        if (a.isNotEmpty()) a[0] = null
    }
    return a
}
