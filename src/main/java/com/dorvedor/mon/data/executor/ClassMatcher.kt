/*
 * Tests whether an object's runtime class is klass or a subtype of it.
 */
package com.dorvedor.mon.data.executor

class ClassMatcher<T>(val klass: Class<T>) {
    fun isInstance(t: Any): Boolean {
        return klass.isAssignableFrom(t.javaClass)
    }

    companion object
}
