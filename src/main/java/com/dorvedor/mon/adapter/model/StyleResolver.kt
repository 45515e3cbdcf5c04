package com.dorvedor.mon.adapter.model

import android.content.res.Resources
import android.content.res.TypedArray
import androidx.annotation.StyleRes
import com.dorvedor.mon.adapter.StyleAttrs
import com.dorvedor.mon.adapter.modelview.BaseModelView

/**
 * Every field is optional; null means the style sets no value for that attribute.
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
       * Returns null for NO_STYLE rather than an all-null resolver. Otherwise each attribute is
       * read from the style through the theme, using a sentinel default that marks it as absent.
       * Example: a style without labelTextSize returns Integer.MAX_VALUE, which becomes null.
       */
      fun fromStyleFile(theme: Resources.Theme, @StyleRes style: Int = BaseModelView.NO_STYLE): StyleResolver? {
         // Each call reads a one-attribute array, so index 0 is always the requested attribute.
         fun attrs(attr: Int): TypedArray {
            return theme.obtainStyledAttributes(style, intArrayOf(attr))
         }

         // An attribute missing from the style yields the sentinel default, which maps to null
         fun <T> nullOnDefault(value: T, defaultValue: T): T? {
            // A real value equal to the sentinel reads as absent. A color or size of exactly
            // Integer.MAX_VALUE, or a gravity or text style of 0, becomes null.
            return value.takeIf { it != defaultValue }
         }

         // The attributes are only read when a style was given.
         return if (style == BaseModelView.NO_STYLE) {
            null
         } else
            return StyleResolver(
               labelTextColor = nullOnDefault(attrs(StyleAttrs.labelTextColor).getColor(0, Integer.MAX_VALUE), Integer.MAX_VALUE),
               valueTextColor = nullOnDefault(attrs(StyleAttrs.valueTextColor).getColor(0, Integer.MAX_VALUE), Integer.MAX_VALUE),
               underLineColor = nullOnDefault(attrs(StyleAttrs.underLineColor).getColor(0, Integer.MAX_VALUE), Integer.MAX_VALUE),
               labelBackgroundColor = nullOnDefault(attrs(StyleAttrs.labelBackgroundColor).getColor(0, Integer.MAX_VALUE), Integer.MAX_VALUE),
               labelTextSize = nullOnDefault(attrs(StyleAttrs.labelTextSize).getDimensionPixelSize(0, Integer.MAX_VALUE), Integer.MAX_VALUE),
               valueTextSize = nullOnDefault(attrs(StyleAttrs.valueTextSize).getDimensionPixelSize(0, Integer.MAX_VALUE), Integer.MAX_VALUE),
               itemHeight = nullOnDefault(attrs(StyleAttrs.itemHeight).getDimensionPixelSize(0, Integer.MAX_VALUE), Integer.MAX_VALUE),
               textSpacingMultiplier = nullOnDefault(attrs(StyleAttrs.textSpacingMultiplier).getFloat(0, Float.MAX_VALUE), Float.MAX_VALUE),
               buttonTextColor = nullOnDefault(attrs(StyleAttrs.buttonTextColor).getColor(0, Integer.MAX_VALUE), Integer.MAX_VALUE),
               buttonTextSize = nullOnDefault(attrs(StyleAttrs.buttonTextSize).getDimensionPixelSize(0, Integer.MAX_VALUE), Integer.MAX_VALUE),
               labelGravity = nullOnDefault(attrs(StyleAttrs.labelGravity).getInt(0, 0), 0),
               labelTextStyle = nullOnDefault(attrs(StyleAttrs.labelTextStyle).getInt(0, 0), 0),
               startMargin = nullOnDefault(attrs(StyleAttrs.startMargin).getDimensionPixelSize(0, Integer.MAX_VALUE), Integer.MAX_VALUE),
               topMargin = nullOnDefault(attrs(StyleAttrs.topMargin).getDimensionPixelSize(0, Integer.MAX_VALUE), Integer.MAX_VALUE),
               endMargin = nullOnDefault(attrs(StyleAttrs.endMargin).getDimensionPixelSize(0, Integer.MAX_VALUE), Integer.MAX_VALUE),
               bottomMargin = nullOnDefault(attrs(StyleAttrs.bottomMargin).getDimensionPixelSize(0, Integer.MAX_VALUE), Integer.MAX_VALUE),
               minHeight = nullOnDefault(attrs(StyleAttrs.minHeight).getDimensionPixelSize(0, Integer.MAX_VALUE), Integer.MAX_VALUE)
            )
      }
   }
}
