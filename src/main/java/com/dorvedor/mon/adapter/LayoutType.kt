package com.dorvedor.mon.adapter

import android.view.View
import com.dorvedor.mon.adapter.viewholder.BaseViewHolder
import com.dorvedor.mon.adapter.viewholder.ButtonViewHolder
import com.dorvedor.mon.adapter.viewholder.CardViewHolder
import com.dorvedor.mon.adapter.viewholder.CheckboxViewHolder
import com.dorvedor.mon.adapter.viewholder.CoachingTimelineViewHolder
import com.dorvedor.mon.adapter.viewholder.DividerViewHolder
import com.dorvedor.mon.adapter.viewholder.EditTextViewHolder
import com.dorvedor.mon.adapter.viewholder.EditTextViewHolder2
import com.dorvedor.mon.adapter.viewholder.ExpandableImageViewHolder
import com.dorvedor.mon.adapter.viewholder.ExpandableItemViewHolder
import com.dorvedor.mon.adapter.viewholder.ExpandableListViewHolder
import com.dorvedor.mon.adapter.viewholder.ExpandableViewHolder
import com.dorvedor.mon.adapter.viewholder.FieldViewHolder
import com.dorvedor.mon.adapter.viewholder.HorizontalProgressViewHolder
import com.dorvedor.mon.adapter.viewholder.ImageStatusViewHolder
import com.dorvedor.mon.adapter.viewholder.ImageTextViewHolder
import com.dorvedor.mon.adapter.viewholder.ImageViewHolder
import com.dorvedor.mon.adapter.viewholder.LibraryViewHolder
import com.dorvedor.mon.adapter.viewholder.ProgressBadgeViewHolder
import com.dorvedor.mon.adapter.viewholder.ProgressTextViewHolder
import com.dorvedor.mon.adapter.viewholder.SecondaryImageViewHolder
import com.dorvedor.mon.adapter.viewholder.ShimmerCardViewHolder
import com.dorvedor.mon.adapter.viewholder.SpinnerFieldViewHolder
import com.dorvedor.mon.adapter.viewholder.SpinnerViewHolder
import com.dorvedor.mon.adapter.viewholder.SwitchViewHolder
import com.dorvedor.mon.adapter.viewholder.TextImageViewHolder
import com.dorvedor.mon.adapter.viewholder.TextItemViewHolder
import com.dorvedor.mon.adapter.viewholder.TextViewHolder
import com.dorvedor.mon.adapter.viewholder.ValueViewHolder
import com.dorvedor.mon.adapter.viewholder.VideoViewHolder

/**
 * Layout type.
 *
 * @property layoutResource the layout resource to inflate
 * @property itemListViewHolderFunction creates the view holder for an inflated view
 */
enum class LayoutType(
    override val layoutResource: Int,
    val itemListViewHolderFunction: (View) -> BaseViewHolder
) : AdapterLayout {

    /**
     * Header
     */
    HEADER(R.layout.item_list_header, FieldViewHolder.FACTORY),

    /**
     * Text button
     */
    TEXT_BUTTON(R.layout.item_list_text_selectable_with_button, FieldViewHolder.FACTORY),

    /**
     * Regular button
     */
    BUTTON(R.layout.item_list_button_regular, ButtonViewHolder.CREATOR),

    /**
     * Switch button
     */
    SWITCH(R.layout.item_list_text_with_switch_button, SwitchViewHolder.FACTORY4),

    /**
     * Clearable edit text
     */
    CLEARABLE_EDIT_TEXT(R.layout.item_list_clearable_text_edit, EditTextViewHolder.CREATOR),

    /**
     * Selectable edit text
     */
    SELECTABLE_EDIT_TEXT(
        R.layout.item_list_enable_disable_edit_text,
        EditTextViewHolder2.FACTORY
    ),

    /**
     * Selector
     */
    SELECTOR(R.layout.item_list_text_selectable_with_value, ValueViewHolder.FACTORY3),

    /**
     * Selector two lines
     */
    SELECTOR_TWO_LINES(
        R.layout.item_list_expandable_clearable,
        ValueViewHolder.FACTORY3
    ),

    /**
     * Text spinner
     */
    TEXT_SPINNER(R.layout.item_list_text_with_spinner, SpinnerFieldViewHolder.FACTORY5),

    /**
     * Material spinner
     */
    MATERIAL_SPINNER(R.layout.item_list_material_spinner, SpinnerViewHolder.CREATOR),

    /**
     * Image
     */
    IMAGE(R.layout.item_list_media_image, ImageViewHolder.CREATOR),

    /**
     * Image full size
     */
    IMAGE_FULL_SIZE(R.layout.item_list_media_image_full_size, ImageViewHolder.CREATOR),

    /**
     * Image with status
     */
    IMAGE_WITH_STATUS(R.layout.item_list_image_with_status, ImageStatusViewHolder.CREATOR),

    /**
     * Image with text vertical
     */
    IMAGE_WITH_TEXT_VERTICAL(
        R.layout.item_list_image_with_text_vertical,
        TextItemViewHolder.CREATOR
    ),

    /**
     * Image with two text
     */
    IMAGE_WITH_TWO_TEXT(R.layout.item_list_image_with_two_texts, ImageTextViewHolder.CREATOR),

    /**
     * Selectable text
     */
    SELECTABLE_TEXT(
        R.layout.item_list_enable_disable_text,
        FieldViewHolder.FACTORY
    ),

    /**
     * Checkbox with text
     */
    CHECKBOX_WITH_TEXT(R.layout.item_list_checkbox_with_text, CheckboxViewHolder.CREATOR),

    /**
     * Progressbar with text
     */
    PROGRESSBAR_WITH_TEXT(
        R.layout.item_list_progressbar_with_text,
        ProgressBadgeViewHolder.FACTORY2
    ),

    /**
     * Image with text horizontal
     */
    IMAGE_WITH_TEXT_HORIZONTAL(
        R.layout.item_list_image_with_text_horizontal,
        TextItemViewHolder.CREATOR
    ),

    /**
     * Two image with text horizontal
     */
    TWO_IMAGE_WITH_TEXT_HORIZONTAL(
        R.layout.item_list_two_image_with_text_horizontal,
        SecondaryImageViewHolder.CREATOR
    ),

    /**
     * Horizontal progress
     */
    HORIZONTAL_PROGRESS(
        R.layout.item_list_horizontal_progress_bar,
        HorizontalProgressViewHolder.CREATOR
    ),

    /**
     * Video
     */
    VIDEO(R.layout.item_list_video, VideoViewHolder.CREATOR),

    /**
     * Expandable
     */
    EXPANDABLE(R.layout.item_list_expandable, ExpandableListViewHolder.CREATOR),

    /**
     * Expandable header
     */
    EXPANDABLE_HEADER(R.layout.item_list_header_expandable, ExpandableViewHolder.CREATOR),

    /**
     * Expandable header with images
     */
    EXPANDABLE_HEADER_IMAGES(
        R.layout.item_list_header_expandable_images,
        ExpandableImageViewHolder.CREATOR
    ),

    /**
     *  Coaching timeline
     */
    MEDIA_WITH_TITLE_AND_DESCRIPTION(
        R.layout.item_list_media_with_title_and_description,
        CoachingTimelineViewHolder.CREATOR
    ),

    /**
     * Title with description
     */
    TITLE_WITH_DESCRIPTION(
        R.layout.item_list_library_component,
        LibraryViewHolder.CREATOR
    ),

    /**
     * Text with horizontal line
     */
    TEXT_WITH_HORIZONTAL_LINE(
        R.layout.item_list_text_with_horizontal_line,
        DividerViewHolder.CREATOR
    ),

    /**
     * Motion expandable
     */
    MOTION_EXPANDABLE(
        R.layout.item_list_header_expandable_circular,
        ExpandableItemViewHolder.FACTORY
    ),

    /**
     * Edit text multi line.
     */
    EDIT_TEXT_MULTI_LINE(
        R.layout.item_list_clearable_text_edit_multiple_lines,
        EditTextViewHolder.CREATOR
    ),

    /**
     * Image with title and description
     */
    IMAGE_WITH_TITLE_AND_DESCRIPTION(
        R.layout.item_list_video_with_title_and_description,
        TextImageViewHolder.CREATOR
    ),

    /**
     * cardView standard.
     */
    CARDVIEW_STANDARD(
        R.layout.item_carad_view_standard,
        CardViewHolder.CREATOR
    ),

    /**
     * cardView media top.
     */
    CARDVIEW_MEDIA_TOP(
        R.layout.item_card_view_media_top,
        CardViewHolder.CREATOR
    ),

    /**
     * cardView two text with image left.
     */
    CARDVIEW_TWO_TEXT_WITH_IMAGE_LEFT(
        R.layout.item_card_view_two_text_with_image_left,
        ImageTextViewHolder.CREATOR
    ),

    /**
     * cardView two text with image right.
     */
    CARDVIEW_TWO_TEXT_WITH_IMAGE_RIGHT(
        R.layout.item_card_view_two_text_with_image_right,
        ImageTextViewHolder.CREATOR
    ),

    /**
     * cardView goal tracking.
     */
    CARDVIEW_GOAL_TRACKING(
        R.layout.item_card_view_goal_tracking,
        ProgressTextViewHolder.CREATOR
    ),

    /**
     * cardView goal day zero.
     */
    CARDVIEW_GOAL_DAY_ZERO(
        R.layout.item_card_view_goal_day_zero,
        TextViewHolder.CREATOR
    ),

    /**
     * cardView media with content.
     */
    CARDVIEW_MEDIA_WITH_CONTENT(
        R.layout.item_card_view_shimmer,
        ShimmerCardViewHolder.CREATOR
    );

    /**
     * Get item list view holder
     *
     * @param view the inflated view
     * @return the view holder created for the view
     */
    override fun getItemListViewHolder(view: View): BaseViewHolder =
        itemListViewHolderFunction.invoke(view)
}
