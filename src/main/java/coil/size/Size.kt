package coil.size

/** A width and height pair. */
data class Size(val width: Dimension, val height: Dimension) {

    companion object {
        /**
         * Both axes are Undefined, and isOriginal compares against this value.
         */
        @JvmField val d = Size(Dimension.Undefined, Dimension.Undefined)
    }
}
