package coil.size

import android.content.Context
import kotlin.math.max

/**
 * A [j] which uses the size of the device's screen as its output [Size].
 *
 * Both the width and the height of the returned [Size] are the largest axis of the device's screen.
 */
internal class d(
    private val context: Context
) : j {

    /**
     * Both sides use the longer screen axis, e.g. 1080x2340 gives 2340x2340.
     */
    override suspend fun a(): Size {
        val maxSize = context.resources.displayMetrics
            .run { max(widthPixels, heightPixels) }
            .let { coil.size.a(it) }
        return Size(maxSize, maxSize)
    }

    /**
     * Two instances are equal when built on the same Context, which is why hashCode uses only
     * context.
     */
    override fun equals(other: Any?) =
        this === other || other is d && context == other.context

    override fun hashCode() = context.hashCode()
}
