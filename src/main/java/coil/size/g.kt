package coil.size

import android.view.View

/** A [l] which uses this [view] to resolve the size of the image. */
internal class g<T : View>(
    override val view: T,
    override val subtractPadding: Boolean,
) : l<T> {

    /**
     * Equality and hash both use only view and subtractPadding, which keeps them consistent.
     */
    override fun equals(other: Any?): Boolean {
        return this === other || (other is g<*>
            && view == other.view
            && subtractPadding == other.subtractPadding)
    }

    override fun hashCode(): Int {
        return 31 * view.hashCode() + subtractPadding.hashCode()
    }
}
