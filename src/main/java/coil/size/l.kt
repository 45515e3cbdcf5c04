package coil.size

import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume

/** A [j] that uses a [View] to resolve the [Size]. */
interface l<T : View> :
    j {

    /** The [View] to use to resolve the output size. */
    val view: T

    /** If true, subtract the [View]'s padding from the output size. */
    val subtractPadding: Boolean

    /** Get the dimension for an individual axis. */
    private fun c(
        paramSize: Int,
        realSize: Int,
        paddingSize: Int,
    ): Dimension? {
        // A WRAP_CONTENT layout parameter leaves the dimension undefined.
        if (paramSize == ViewGroup.LayoutParams.WRAP_CONTENT) return Dimension.Undefined

        // Padding comes off the layout size first, e.g. 200 with 16+16 padding gives 168.
        // MATCH_PARENT (-1) and 0 go negative here and fall through.
        val paramsSizeWithoutPadding = paramSize - paddingSize
        if (paramsSizeWithoutPadding > 0) return coil.size.a(paramsSizeWithoutPadding)

        // Falls back to the measured size, which stays 0 until the view is laid out.
        val realSizeWithoutPadding = realSize - paddingSize
        if (realSizeWithoutPadding > 0) return coil.size.a(realSizeWithoutPadding)

        // This dimension will be positive once the view has been measured.
        return null
    }

    /** Get the [Dimension] for the height axis. */
    private fun d(): Dimension? {
        // Missing layoutParams become -1, the MATCH_PARENT value, so the measured height decides.
        val lp = view.layoutParams
        return c(
            paramSize = lp?.height ?: -1,
            realSize = view.height,
            paddingSize = if (subtractPadding) {
                view.paddingTop + view.paddingBottom
            } else {
                0
            },
        )
    }

    /** Get the [Size] of the [view], or null if it is not known yet. */
    private fun e(): Size? {
        // If either axis is unresolved, the whole size counts as unknown and the caller waits.
        val widthPx = f() ?: return null
        val heightPx = d() ?: return null
        return Size(widthPx, heightPx)
    }

    /** Get the [Dimension] for the width axis. */
    private fun f(): Dimension? {
        val lp = view.layoutParams
        return c(
            paramSize = lp?.width ?: -1,
            realSize = view.width,
            paddingSize = if (subtractPadding) {
                view.paddingLeft + view.paddingRight
            } else {
                0
            },
        )
    }

    /** Remove [listener] from [observer] or fall back to the [view]'s current observer. */
    private fun g(
        observer: ViewTreeObserver,
        listener: ViewTreeObserver.OnPreDrawListener,
    ) {
        // Calling removeOnPreDrawListener on a dead observer throws IllegalStateException.
        if (observer.isAlive) {
            observer.removeOnPreDrawListener(listener)
        } else {
            // The given observer is dead, so use the one the view currently has.
            view.viewTreeObserver.removeOnPreDrawListener(listener)
        }
    }

    /** Suspend and wait for the [view]'s size to become available. */
    override suspend fun a(): Size =
        e() ?: suspendCancellableCoroutine { cont ->
            val observer = view.viewTreeObserver
            // Registered on the observer captured here, so removal goes through g in case that
            // observer dies.
            val preDrawListener = object : ViewTreeObserver.OnPreDrawListener {
                // Guards against a second resume, which would throw, if another pre-draw arrives
                // before removal takes effect.
                private var a = false

                override fun onPreDraw(): Boolean {
                    val size = e()
                    if (size != null) {
                        // Removed before resuming so later draw passes stop calling back.
                        g(observer, this)
                        if (!a) {
                            a = true
                            cont.resume(size)
                        }
                    }
                    // Return true so the current draw pass is not cancelled.
                    return true
                }
            }
            observer.addOnPreDrawListener(preDrawListener)
            // The listener is removed on cancellation so it does not outlive the waiting
            // coroutine.
            cont.invokeOnCancellation { g(observer, preDrawListener) }
        }
}
