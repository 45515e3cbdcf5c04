package com.dorvedor.mon.common.extensions

import android.graphics.drawable.Drawable
import android.widget.ImageView
import java.io.IOException
import kotlin.math.ceil

/**
 * Load a drawable from the asset file [fileName] into this view
 */
fun ImageView.setImageFromAssets(fileName: String): Boolean {
    // Only an IOException returns false; other exceptions reach the caller.
    return try {
        val stream = context.assets.open(fileName)
        val drawable = Drawable.createFromStream(stream, null)
        setImageDrawable(drawable)
        stream.close()
        true
    } catch (e: IOException) {
        e.printStackTrace()
        false
    }
}

/**
 * Rounds up to an even number
 */
internal fun Float.roundUpToEven(): Float {
    // Examples: 2.3 gives 4.0, 4.0 stays 4.0, -3.5 gives -2.0.
    var integerPart = ceil(this).toInt()
    if (integerPart % 2 != 0) {
        integerPart += 1
    }
    return integerPart.toFloat()
}
