/*
 * Binds the sleep trends screen, the fragment_sleep_trends layout whose top view is a
 * SwipeRefreshLayout, to typed fields. These are a chart area, back and next chevrons, a date
 * text, a help icon, a title, and five LinearLayout rows (events, mask on/off, mask seal, score,
 * usage), each with a TextView of the matching name. Inflation ends in bind, which checks sixteen
 * children in order and throws a NullPointerException naming the first id it cannot find. The top
 * view is held as both root and swipeRefreshLayout, so either field reaches the same refresh
 * control.
 */
package com.dorvedor.mon.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dorvedor.myair.canada.R;

public final class SleepTrendsBinding implements ViewBinding {
    /**
     * Looked up under chartContent, a camelCase id, unlike the snake_case sleep_trend_ ids of the
     * other children.
     */
    public final RelativeLayout chartContent;
    public final ImageView sleepTrendChevronBack;
    public final ImageView sleepTrendChevronNext;
    public final TextView sleepTrendDateText;
    public final LinearLayout sleepTrendEventsContent;
    public final TextView sleepTrendEventsText;
    public final ImageView sleepTrendHelp;
    /**
     * Each row binds a LinearLayout container and a separate TextView, and bind requires both, so
     * removing a row's text from the layout makes binding throw even if the container remains.
     */
    public final LinearLayout sleepTrendMaskOnOffContent;
    public final TextView sleepTrendMaskOnOffText;
    public final LinearLayout sleepTrendMaskSealContent;
    public final TextView sleepTrendMaskSealText;
    public final LinearLayout sleepTrendScoreContent;
    public final TextView sleepTrendScoreText;
    public final TextView sleepTrendTitle;
    public final LinearLayout sleepTrendUsageContent;
    public final TextView sleepTrendUsageText;
    /**
     * Same object as swipeRefreshLayout, because bind casts the top view once and passes it for
     * both.
     */
    public final SwipeRefreshLayout root;
    public final SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Parameter order is not field order: the top view comes first, and the same
     * SwipeRefreshLayout comes again as the thirteenth argument for swipeRefreshLayout. Seven
     * TextViews and five LinearLayouts are interleaved, and because many arguments share a type, a
     * shifted argument compiles and binds a field to the wrong view; any new parameter must be
     * matched in bind's call.
     */
    public SleepTrendsBinding(SwipeRefreshLayout swipeRefreshLayout2, RelativeLayout relativeLayout, ImageView imageView, ImageView imageView2, TextView textView, LinearLayout linearLayout, TextView textView2, ImageView imageView3, LinearLayout linearLayout2, TextView textView3, LinearLayout linearLayout3, TextView textView4, SwipeRefreshLayout swipeRefreshLayout3, LinearLayout linearLayout4, TextView textView5, TextView textView6, LinearLayout linearLayout5, TextView textView7) {
        this.root = swipeRefreshLayout2;
        this.chartContent = relativeLayout;
        this.sleepTrendChevronBack = imageView;
        this.sleepTrendChevronNext = imageView2;
        this.sleepTrendDateText = textView;
        this.sleepTrendEventsContent = linearLayout;
        this.sleepTrendEventsText = textView2;
        this.sleepTrendHelp = imageView3;
        this.sleepTrendMaskOnOffContent = linearLayout2;
        this.sleepTrendMaskOnOffText = textView3;
        this.sleepTrendMaskSealContent = linearLayout3;
        this.sleepTrendMaskSealText = textView4;
        this.swipeRefreshLayout = swipeRefreshLayout3;
        this.sleepTrendScoreContent = linearLayout4;
        this.sleepTrendScoreText = textView5;
        this.sleepTrendTitle = textView6;
        this.sleepTrendUsageContent = linearLayout5;
        this.sleepTrendUsageText = textView7;
    }

    public static SleepTrendsBinding bind(View view) {
        // i is set before each of the sixteen lookups; if, say, the first fourteen succeed and
        // sleep_trend_usage_content is absent, i holds R.id.sleep_trend_usage_content and the
        // throw names it.
        int i = R.id.chartContent;
        RelativeLayout relativeLayout = (RelativeLayout) ViewBindings.findChildViewById(view, R.id.chartContent);
        if (relativeLayout != null) {
            i = R.id.sleep_trend_chevron_back;
            ImageView imageView = (ImageView) ViewBindings.findChildViewById(view, R.id.sleep_trend_chevron_back);
            if (imageView != null) {
                i = R.id.sleep_trend_chevron_next;
                ImageView imageView2 = (ImageView) ViewBindings.findChildViewById(view, R.id.sleep_trend_chevron_next);
                if (imageView2 != null) {
                    i = R.id.sleep_trend_date_text;
                    TextView textView = (TextView) ViewBindings.findChildViewById(view, R.id.sleep_trend_date_text);
                    if (textView != null) {
                        i = R.id.sleep_trend_events_content;
                        LinearLayout linearLayout = (LinearLayout) ViewBindings.findChildViewById(view, R.id.sleep_trend_events_content);
                        if (linearLayout != null) {
                            i = R.id.sleep_trend_events_text;
                            TextView textView2 = (TextView) ViewBindings.findChildViewById(view, R.id.sleep_trend_events_text);
                            if (textView2 != null) {
                                i = R.id.sleep_trend_help;
                                ImageView imageView3 = (ImageView) ViewBindings.findChildViewById(view, R.id.sleep_trend_help);
                                if (imageView3 != null) {
                                    i = R.id.sleep_trend_mask_on_off_content;
                                    LinearLayout linearLayout2 = (LinearLayout) ViewBindings.findChildViewById(view, R.id.sleep_trend_mask_on_off_content);
                                    if (linearLayout2 != null) {
                                        i = R.id.sleep_trend_mask_on_off_text;
                                        TextView textView3 = (TextView) ViewBindings.findChildViewById(view, R.id.sleep_trend_mask_on_off_text);
                                        if (textView3 != null) {
                                            i = R.id.sleep_trend_mask_seal_content;
                                            LinearLayout linearLayout3 = (LinearLayout) ViewBindings.findChildViewById(view, R.id.sleep_trend_mask_seal_content);
                                            if (linearLayout3 != null) {
                                                i = R.id.sleep_trend_mask_seal_text;
                                                TextView textView4 = (TextView) ViewBindings.findChildViewById(view, R.id.sleep_trend_mask_seal_text);
                                                if (textView4 != null) {
                                                    // The top view is cast after the eleventh lookup and
                                                    // before the score row. A top view that is not a
                                                    // SwipeRefreshLayout throws ClassCastException here
                                                    // only when the first eleven children exist;
                                                    // otherwise the NullPointerException comes first.
                                                    SwipeRefreshLayout swipeRefreshLayout2 = (SwipeRefreshLayout) view;
                                                    i = R.id.sleep_trend_score_content;
                                                    LinearLayout linearLayout4 = (LinearLayout) ViewBindings.findChildViewById(view, R.id.sleep_trend_score_content);
                                                    if (linearLayout4 != null) {
                                                        i = R.id.sleep_trend_score_text;
                                                        TextView textView5 = (TextView) ViewBindings.findChildViewById(view, R.id.sleep_trend_score_text);
                                                        if (textView5 != null) {
                                                            i = R.id.sleep_trend_title;
                                                            TextView textView6 = (TextView) ViewBindings.findChildViewById(view, R.id.sleep_trend_title);
                                                            if (textView6 != null) {
                                                                i = R.id.sleep_trend_usage_content;
                                                                LinearLayout linearLayout5 = (LinearLayout) ViewBindings.findChildViewById(view, R.id.sleep_trend_usage_content);
                                                                if (linearLayout5 != null) {
                                                                    i = R.id.sleep_trend_usage_text;
                                                                    TextView textView7 = (TextView) ViewBindings.findChildViewById(view, R.id.sleep_trend_usage_text);
                                                                    if (textView7 != null) {
                                                                        // Reached only when every lookup is non-null;
                                                                        // swipeRefreshLayout2 fills both the first and the
                                                                        // thirteenth slots, matching the constructor's
                                                                        // order.
                                                                        return new SleepTrendsBinding(swipeRefreshLayout2, relativeLayout, imageView, imageView2, textView, linearLayout, textView2, imageView3, linearLayout2, textView3, linearLayout3, textView4, swipeRefreshLayout2, linearLayout4, textView5, textView6, linearLayout5, textView7);
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Leaving any nested if lands here; getResourceName turns the saved integer into a full
        // name ending in id/ plus the entry, for example id/chartContent when the first lookup
        // fails.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }

    public static SleepTrendsBinding inflate(LayoutInflater layoutInflater) {
        // Inflates without a parent, so the top view's layout_ attributes produce no LayoutParams;
        // the caller must add the view to a hierarchy itself.
        return inflate(layoutInflater, null, false);
    }

    public static SleepTrendsBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean z) {
        // attachToRoot is false, so a non-null viewGroup only provides LayoutParams; attaching
        // happens when z is true, and z true with a null viewGroup would throw at addView.
        View inflate = layoutInflater.inflate(R.layout.fragment_sleep_trends, viewGroup, false);
        if (z) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    @Override
    public SwipeRefreshLayout getRoot() {
        // Returns the same SwipeRefreshLayout held in swipeRefreshLayout.
        return this.root;
    }
}
