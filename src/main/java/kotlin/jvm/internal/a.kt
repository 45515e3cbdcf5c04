/*
 * Iterates the array a from index 0, with d holding the next index.
 */
package kotlin.jvm.internal

class a<T>(array: Array<T>) : Iterator<T> {
    // position of the next element
    @JvmField
    var d = 0

    // array being iterated
    @JvmField
    val a: Array<T> = array

    override fun hasNext() = d < a.size

    override fun next(): T {
        try {
            return a[d++]
        } catch (e: ArrayIndexOutOfBoundsException) {
            // Undoes the failed increment so d stays at a.size.
            d--
            throw NoSuchElementException(e.message)
        }
    }
}
