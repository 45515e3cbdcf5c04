/*
 * A j whose a always returns the one Size it was built with; two instances are equal when their
 * Size values are equal.
 */
package coil.size

internal class f(private val size: Size) : j {

    override suspend fun a() = size

    override fun equals(other: Any?) = this === other || other is f && size == other.size

    override fun hashCode() = size.hashCode()
}
