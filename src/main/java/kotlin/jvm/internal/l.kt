/*
 * Extends kotlin.reflect.n with b(), which returns a java.lang.reflect.Type.
 */
package kotlin.jvm.internal

import java.lang.reflect.Type

internal interface l : kotlin.reflect.n {
    fun b(): Type
}
