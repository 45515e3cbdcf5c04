/*
 * Wraps a Class and a module name. Equality and hashing follow the Class alone, so the module name
 * never affects comparisons.
 */
package kotlin.jvm.internal

internal class q(jClass: Class<*>, moduleName: String) : d {
    @JvmField
    val a: Class<*> = jClass

    @JvmField
    val d: String = moduleName

    override fun c(): Class<*> = a

    override fun equals(other: Any?) = other is q && c() == other.c()

    override fun hashCode(): Int = c().hashCode()

    override fun toString(): String = c().toString() + " (Kotlin reflection is not available)"
}
