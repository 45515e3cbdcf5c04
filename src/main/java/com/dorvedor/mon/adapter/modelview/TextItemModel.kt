/*
 * Renders a resolved string into a FieldViewHolder's TextView, either as Markdown or as HTML, then
 * replaces [img src=name] placeholders with drawable ImageSpans and attaches clickable links.
 * applyStyle copies colours, gravity, size, typeface style, line spacing, heights and margins from
 * the optional StyleResolver onto the field and its layout, while onBindViewHolder sets the text,
 * the enabled state and the links. Links come from three independent sources, linkConfigs,
 * textLinkRes with clickListener, and the links array, and each source gets its own
 * TextLinkBuilder over the same field.
 */
package com.dorvedor.mon.adapter.modelview

import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.os.Build
import android.text.Html
import android.text.Spannable
import android.text.Spanned
import android.text.style.DynamicDrawableSpan
import android.text.style.ImageSpan
import android.util.TypedValue
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import com.dorvedor.mon.adapter.LayoutType
import com.dorvedor.mon.adapter.R
import com.dorvedor.mon.adapter.ItemListAdapter
import com.dorvedor.mon.adapter.model.StyleResolver
import com.dorvedor.mon.adapter.model.TextResolver
import com.dorvedor.mon.adapter.model.TextViewModelJson.Link
import com.dorvedor.mon.adapter.tools.createMarkwon
import com.dorvedor.mon.adapter.tools.TextLinkBuilder
import com.dorvedor.mon.adapter.tools.setEnabledAlpha
import com.dorvedor.mon.adapter.viewholder.BaseViewHolder
import com.dorvedor.mon.adapter.viewholder.FieldViewHolder
import com.dorvedor.mon.common.log.AppLog
import com.dorvedor.mon.common.tools.FileUtils
import java.util.regex.Pattern

/**
 * Basic textview model class
 *
 * isAppearanceUpdatable should be used with care because it uses alpha attribute.
 */
open class TextItemModel(
    layoutType: LayoutType,
    val textResolver: TextResolver,
    isAppearanceUpdatable: Boolean = false, // can deactivate it to avoid use of alpha attribute
    styleResolver: StyleResolver? = null,
    val isMarkdownString: Boolean = false,
    val linkConfigs: Array<Companion.LinkConfig> = emptyArray(),
    private val links: Array<Link>? = null,
    private val clickListener: View.OnClickListener? =null,
    @StringRes val textLinkRes: Int? = null
) : BaseModelView(layoutType, styleResolver, isAppearanceUpdatable) {
    /**
     * The pattern quotes the literal "[img src=" and "]" with \Q...\E, and group 1 lazily captures
     * a name of letters, digits and underscores, so [img src=ic_info] yields ic_info, while a name
     * containing a hyphen or a space does not match at all.
     */
    companion object {
        /**
         * Placeholder for an embedded drawable, written as [img src=drawable_name]
         */
        public const val EMBEDDED_IMAGE_REGEX = "\\Q[img src=\\E([a-zA-Z0-9_]+?)\\Q]\\E"

        /**
         * The value of INTENT_ACTIVITY_LINK_CLICKED will contain the string.xml id of the string when an activity
         * link has been clicked.
         */
        public const val INTENT_ACTIVITY_LINK_CLICKED = "com.dorvedor.mon.adapter.item_list_text_view_model.param"

        /**
         * Class that stores the link parameters given to a text to build
         * a clickable link
         */
        class LinkConfig(
            // resource id of the linked text
            val resId: Int,

            // linked file path or link target
            val param: String,

            // if the link is displayed underlined or not
            val isUnderlined: Boolean
        )
    }

    /**
     * Maps 0 to NORMAL, 1 to BOLD, 2 to ITALIC and 3 to BOLD_ITALIC on top of the current
     * typeface; any other value leaves the typeface unchanged.
     */
    private fun applyTextStyle(style: Int, field: TextView) {
        when (style) {
            0 -> field.setTypeface(field.typeface, Typeface.NORMAL)
            1 -> field.setTypeface(field.typeface, Typeface.BOLD)
            2 -> field.setTypeface(field.typeface, Typeface.ITALIC)
            3 -> field.setTypeface(field.typeface, Typeface.BOLD_ITALIC)
        }
    }

    /**
     * Look for image placeholder like [img src=keyword_id] and replace it with the associated drawable, if it exists.
     */
    private fun embedImages(context: Context, spanned: Spanned): Spannable {
        // Spans are added to and removed from a copy; the matcher still scans the original, which
        // is safe only because no characters are replaced, so offsets in both stay identical.
        val textToMeasureCopy = Spannable.Factory.getInstance().newSpannable(spanned)
        val matchImage = Pattern.compile(EMBEDDED_IMAGE_REGEX)
        val matcher = matchImage.matcher(spanned)

        while (matcher.find()) {
            // Collects ImageSpans that overlap this placeholder, so that a spot which already
            // holds an image is not given a second one.
            val allSpansInString = textToMeasureCopy.getSpans(matcher.start(), matcher.end(), ImageSpan::class.java)
            var isReplacable = true

            allSpansInString.forEach {
                // Image spans lying inside the match are dropped; any other overlapping one keeps the placeholder
                if (textToMeasureCopy.getSpanStart(it) < matcher.start() || textToMeasureCopy.getSpanEnd(it) >= matcher.end()) {
                    isReplacable = false
                } else {
                    textToMeasureCopy.removeSpan(it)
                }
            }

            // Group 1 is the bare resource name; trim changes nothing here, because the pattern
            // admits no whitespace.
            val keyword = textToMeasureCopy.subSequence(
                    matcher.start(1),
                    matcher.end(1)
            ).toString().trim()
            // getIdentifier returns 0 when the app package has no drawable of that name; in that
            // case the placeholder is left as plain text.
            val drawableRes = context.resources.getIdentifier(keyword, "drawable", context.packageName)
            FileUtils.logMessage(drawableRes != 0)
            val drawable = if (drawableRes != 0) ContextCompat.getDrawable(context, drawableRes) else null
            if (drawable != null) {
                // An ImageSpan draws within the drawable's bounds, so they are set to the
                // intrinsic size to show it at its natural pixel size.
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight())
                // DynamicDrawableSpan.ALIGN_CENTER exists only from API 29 (Q), so below that
                // level the placeholder text remains visible.
                if (isReplacable && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        textToMeasureCopy.setSpan(ImageSpan(drawable, DynamicDrawableSpan.ALIGN_CENTER), matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    }
                }
            }


        return textToMeasureCopy
    }

    /**
     * Each style value is optional: when styleResolver or a property is null, the view keeps its
     * current setting, except the text colour, which falls back to defaultTextColor. Numeric
     * values are narrowed with toInt before use.
     */
    override fun applyStyle(context: Context, viewHolder: BaseViewHolder) {
        (viewHolder as FieldViewHolder).apply {
            field.setTextColor(styleResolver?.labelTextColor ?: ContextCompat.getColor(context, R.color.defaultTextColor))
            styleResolver?.labelGravity?.let { field.gravity = it.toInt() }
            styleResolver?.labelBackgroundColor?.let { layout.setBackgroundColor(it.toInt()) }
            // The size is applied in raw pixels, not sp, and any fraction is dropped by toInt.
            styleResolver?.labelTextSize?.let { field.setTextSize(TypedValue.COMPLEX_UNIT_PX, it.toInt().toFloat()) }
            styleResolver?.labelTextStyle?.let { style -> applyTextStyle(style.toInt(), field) }
            // Only the multiplier is set; the extra spacing is fixed at zero.
            styleResolver?.textSpacingMultiplier?.let { field.setLineSpacing(0f, it.toFloat()) }
            styleResolver?.minHeight?.let { height ->
                layout.minimumHeight = height.toInt()
            }
            // The params object is changed and then reassigned, because reassigning is what makes
            // the layout pick up the new height.
            styleResolver?.itemHeight?.let { height ->
                val elevationLayoutParams = layout.layoutParams
                elevationLayoutParams.height = height.toInt()
                layout.layoutParams = elevationLayoutParams
            }

            val leftMargin = styleResolver?.startMargin ?: 0
            val rightMargin = styleResolver?.endMargin ?: 0
            val topMargin = styleResolver?.topMargin ?: 0
            val bottomMargin = styleResolver?.bottomMargin ?: 0

            // Margins are written only when at least one of them is positive, so XML margins
            // survive when all four are zero or below; once written, all four are overwritten,
            // zeros included.
            if (leftMargin > 0 ||
                rightMargin > 0 ||
                topMargin > 0 ||
                bottomMargin > 0
            ) {
                // The field must sit inside a RelativeLayout, or this cast throws.
                val textViewLayoutParams = field.layoutParams as RelativeLayout.LayoutParams

                textViewLayoutParams.setMargins(
                    leftMargin,
                    topMargin,
                    rightMargin,
                    bottomMargin
                )

                field.layoutParams = textViewLayoutParams
            }
        }
    }

    override fun onBindViewHolder(
        context: Context,
        holder: BaseViewHolder,
        position: Int,
        adapter: ItemListAdapter?
    ) {
        with(holder as FieldViewHolder) {

            // Stays empty if the resolver never calls back; a null value also becomes an empty
            // string.
            var stringField = ""
            textResolver.resolve{ value ->
                stringField = value.orEmpty()
            }

            if (isMarkdownString)
            {
                layout.setBackgroundColor(ContextCompat.getColor(context, R.color.markdownBackground))

                // Markwon renders the Markdown directly into the field, and the result is then
                // read back for the image pass.
                val markwon = createMarkwon(context)
                markwon.setMarkdown(field, stringField)

                // Images can only be embedded when the rendered text is Spannable
                val spannable = field.text
                if (spannable is Spannable) {
                    val cache = embedImages(context, spannable)
                    field.setText(cache, TextView.BufferType.SPANNABLE)

                    //Update field value from the rendered text.
                    stringField = field.text.toString()
                }
            }
            else
            {
                // The unflagged fromHtml overload turns tags into spans before the placeholders
                // are scanned, so placeholders inside HTML text are found as well.
                val fromHtml = Html.fromHtml(stringField)
                val cache = embedImages(context, fromHtml)
                field.setText(cache, TextView.BufferType.SPANNABLE)

                // The content description is the unparsed source string, not the rendered text.
                field.contentDescription = stringField
            }

            // isEnabled and isAppearanceEnabled come from BaseModelView; isAppearanceEnabled
            // affects the alpha only when isAppearanceUpdatable is set, and otherwise
            // setEnabledAlpha always receives true.
            layout.isEnabled = isEnabled
            field.setEnabledAlpha(!isAppearanceUpdatable || isAppearanceEnabled)

            if (linkConfigs.isNotEmpty()) {
                // linkConfigs entries become file links, each anchored on the text of the string
                // resource resId.
                val linkBuilder = TextLinkBuilder(field)
                for (linkConfig in linkConfigs) {
                    linkBuilder.addFileLink(linkConfig.resId, linkConfig.param, linkConfig.isUnderlined)
                }
            }
            //set listener for clickable link
            if(textLinkRes != null){
                val linkBuilder = TextLinkBuilder(field)
                // clickListener must be non-null whenever textLinkRes is set, or the !! throws
                // NullPointerException.
                linkBuilder.addTextLink(textLinkRes, clickListener!!, false)
            }
            if(links != null && links.isNotEmpty()){
                val linkBuilder = TextLinkBuilder(field)
                for (link in links) {
                    // Link.substring names a string resource, whose id is used to find the linked
                    // text; getIdentifier gives 0 when no resource matches.
                    val hiddenTextId: Int = context.resources.getIdentifier(link.substring, "string", context.packageName)

                    when {
                        link.linkType() === Link.Type.STORED_FILE -> {
                            // A STORED_FILE link without a param is skipped.
                            link.param?.let { linkBuilder.addFileLink(hiddenTextId, it, link.isUnderlined) }
                        }
                        link.linkType() === Link.Type.ACTIVITY -> {

                            // A click starts an Intent that carries the string id under
                            // INTENT_ACTIVITY_LINK_CLICKED; the Intent has no action or component
                            // set here.
                            linkBuilder.addTextLink(hiddenTextId, View.OnClickListener { v: View? ->
                                val intent = Intent()
                                intent.putExtra(INTENT_ACTIVITY_LINK_CLICKED, hiddenTextId)
                                context.startActivity(intent)
                            }, link.isUnderlined)
                        }
                        link.linkType() === Link.Type.UNKNOWN -> {
                            // UNKNOWN types are only logged, and no link is added for them.
                            AppLog.debug(
                                    "com.dorvedor.mon.adapter",
                                    "Invalid link type specified " + link.type
                            )
                        }
                    }
                }
            }
        }
    }
}
