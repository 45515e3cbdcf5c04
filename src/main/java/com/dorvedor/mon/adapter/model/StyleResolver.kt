/*
 * Reads optional list-item appearance values (colors, text sizes, heights, margins, spacing, label
 * gravity and text style) from an Android style resource. The companion factory queries each
 * attribute separately against the given style. It turns any read that fell back to its sentinel
 * into null, and returns no resolver at all for the no-style marker. A null field therefore means
 * the style leaves that value unset.
 */
package com.dorvedor.mon.adapter.model

import android.content.res.Resources
import android.content.res.TypedArray
import androidx.annotation.StyleRes
import com.dorvedor.mon.adapter.R
import com.dorvedor.mon.adapter.modelview.BaseModelView

/**
 * Every field defaults to null, so an instance can also be built directly with only the values to
 * override. When filled from a style, colors are packed ints and sizes and margins are pixel
 * values.
 */
class StyleResolver(
   val labelTextColor: Int? = null,
   val valueTextColor: Int? = null,
   val underLineColor: Int? = null,
   val labelBackgroundColor: Int? = null,
   val labelTextSize: Int? = null,
   val valueTextSize: Int? = null,
   val itemHeight: Int? = null,
   val textSpacingMultiplier: Float? = null,
   val buttonTextColor: Int? = null,
   val buttonTextSize: Int? = null,
   val labelGravity: Int? = null,
   val labelTextStyle: Int? = null,
   val startMargin: Int? = null,
   val topMargin: Int? = null,
   val endMargin: Int? = null,
   val bottomMargin: Int? = null,
   val minHeight: Int? = null
) {

   companion object {

      /**
       * With the default NO_STYLE argument it returns null without touching the theme.
       */
      fun fromStyleFile(theme: Resources.Theme, @StyleRes style: Int = BaseModelView.NO_STYLE): StyleResolver? {
         // Builds a one-entry TypedArray for each attribute, so every read below uses index 0 of
         // its own array.
         fun attrs(attr: Int): TypedArray {
            return theme.obtainStyledAttributes(style, intArrayOf(attr))
         }

         // An attribute missing from the style yields the sentinel default, which maps to null
         fun <T> nullOnDefault(value: T, defaultValue: T): T? {
            // Integer.MAX_VALUE is the fallback for colors and sizes, and Float.MAX_VALUE for the
            // multiplier. Gravity and text style fall back to 0, so a style that sets either one
            // to 0 also gives null.
            return value.takeIf { it != defaultValue }
         }

         return if (style == BaseModelView.NO_STYLE) {
            null
         } else
            return StyleResolver(
               labelTextColor = nullOnDefault(attrs(R.attr.labelTextColor).getColor(0, Integer.MAX_VALUE), Integer.MAX_VALUE),
               valueTextColor = nullOnDefault(attrs(R.attr.valueTextColor).getColor(0, Integer.MAX_VALUE), Integer.MAX_VALUE),
               underLineColor = nullOnDefault(attrs(R.attr.underLineColor).getColor(0, Integer.MAX_VALUE), Integer.MAX_VALUE),
               labelBackgroundColor = nullOnDefault(attrs(R.attr.labelBackgroundColor).getColor(0, Integer.MAX_VALUE), Integer.MAX_VALUE),
               labelTextSize = nullOnDefault(attrs(R.attr.labelTextSize).getDimensionPixelSize(0, Integer.MAX_VALUE), Integer.MAX_VALUE),
               valueTextSize = nullOnDefault(attrs(R.attr.valueTextSize).getDimensionPixelSize(0, Integer.MAX_VALUE), Integer.MAX_VALUE),
               itemHeight = nullOnDefault(attrs(R.attr.itemHeight).getDimensionPixelSize(0, Integer.MAX_VALUE), Integer.MAX_VALUE),
               textSpacingMultiplier = nullOnDefault(attrs(R.attr.textSpacingMultiplier).getFloat(0, Float.MAX_VALUE), Float.MAX_VALUE),
               buttonTextColor = nullOnDefault(attrs(R.attr.buttonTextColor).getColor(0, Integer.MAX_VALUE), Integer.MAX_VALUE),
               buttonTextSize = nullOnDefault(attrs(R.attr.buttonTextSize).getDimensionPixelSize(0, Integer.MAX_VALUE), Integer.MAX_VALUE),
               labelGravity = nullOnDefault(attrs(R.attr.labelGravity).getInt(0, 0), 0),
               labelTextStyle = nullOnDefault(attrs(R.attr.labelTextStyle).getInt(0, 0), 0),
               startMargin = nullOnDefault(attrs(R.attr.startMargin).getDimensionPixelSize(0, Integer.MAX_VALUE), Integer.MAX_VALUE),
               topMargin = nullOnDefault(attrs(R.attr.topMargin).getDimensionPixelSize(0, Integer.MAX_VALUE), Integer.MAX_VALUE),
               endMargin = nullOnDefault(attrs(R.attr.endMargin).getDimensionPixelSize(0, Integer.MAX_VALUE), Integer.MAX_VALUE),
               bottomMargin = nullOnDefault(attrs(R.attr.bottomMargin).getDimensionPixelSize(0, Integer.MAX_VALUE), Integer.MAX_VALUE),
               minHeight = nullOnDefault(attrs(R.attr.minHeight).getDimensionPixelSize(0, Integer.MAX_VALUE), Integer.MAX_VALUE)
            )
      }
   }
}
