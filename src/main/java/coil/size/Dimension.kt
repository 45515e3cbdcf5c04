package coil.size

/** A sized dimension for use in [Size]. */
sealed class Dimension {

    /** A specific size in the number of raw pixels. */
    data class a(val px: Int) : Dimension() {
        /**
         * Zero or negative pixel counts throw IllegalArgumentException, so every instance holds at
         * least one pixel.
         */
        init {
            require(px > 0) { "px must be > 0." }
        }

        override fun toString() = px.toString()
    }

    /** A dimension without a fixed size. */
    object Undefined : Dimension() {
        override fun toString() = "Dimension.Undefined"
    }
}
