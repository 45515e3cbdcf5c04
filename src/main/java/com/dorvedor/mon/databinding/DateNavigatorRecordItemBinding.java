/*
 * Binds the item_date_navigator_record layout: inflate creates the LinearLayout row and bind finds
 * seven required children, among them a LoadingProgressBar and a ScoreProgressView from the
 * presentation widget package. The root doubles as recordLayout, so code that changes recordLayout
 * changes the root itself. If any child is not found, bind throws a NullPointerException naming
 * the first absent id and returns no partial binding.
 */
package com.dorvedor.mon.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dorvedor.mon.presentation.ui.view.widget.LoadingProgressBar;
import com.dorvedor.mon.presentation.ui.view.widget.ScoreProgressView;
import com.dorvedor.myair.canada.R;

public final class DateNavigatorRecordItemBinding implements ViewBinding {
    public final TextView dateText;
    public final TextView lastNightLabel;
    public final TextView noDataText;
    public final LoadingProgressBar scoreCircle;
    public final RelativeLayout scoreContent;
    public final ScoreProgressView scoreProgressView;
    public final TextView scoreText;
    public final LinearLayout recordLayout;
    public final LinearLayout root;

    /**
     * linearLayout and linearLayout2 are the same object when built by bind; the constructor
     * itself does not require that.
     */
    public DateNavigatorRecordItemBinding(LinearLayout linearLayout, TextView textView, LinearLayout linearLayout2, TextView textView2, TextView textView3, LoadingProgressBar loadingProgressBar, RelativeLayout relativeLayout, ScoreProgressView scoreProgressView2, TextView textView4) {
        this.root = linearLayout;
        this.lastNightLabel = textView;
        this.recordLayout = linearLayout2;
        this.dateText = textView2;
        this.noDataText = textView3;
        this.scoreCircle = loadingProgressBar;
        this.scoreContent = relativeLayout;
        this.scoreProgressView = scoreProgressView2;
        this.scoreText = textView4;
    }

    /**
     * Lookup order is last-night label, date text, no-data text, score circle, score content,
     * progress bar, score text. i is updated before each lookup, so an absent
     * date_navigator_score_content after four hits reports that id.
     */
    public static DateNavigatorRecordItemBinding bind(View view) {
        int i = R.id.date_navigator_date_last_night_label;
        TextView textView = (TextView) ViewBindings.findChildViewById(view, R.id.date_navigator_date_last_night_label);
        if (textView != null) {
            // The cast is done after the first child is found, so an absent
            // date_navigator_date_last_night_label is reported before a wrong root type would be.
            LinearLayout linearLayout = (LinearLayout) view;
            i = R.id.date_navigator_date_text;
            TextView textView2 = (TextView) ViewBindings.findChildViewById(view, R.id.date_navigator_date_text);
            if (textView2 != null) {
                i = R.id.date_navigator_no_data_text;
                TextView textView3 = (TextView) ViewBindings.findChildViewById(view, R.id.date_navigator_no_data_text);
                if (textView3 != null) {
                    i = R.id.date_navigator_score_circle;
                    // These widget casts fail with ClassCastException if the layout declares a
                    // different class for these ids.
                    LoadingProgressBar loadingProgressBar = (LoadingProgressBar) ViewBindings.findChildViewById(view, R.id.date_navigator_score_circle);
                    if (loadingProgressBar != null) {
                        i = R.id.date_navigator_score_content;
                        RelativeLayout relativeLayout = (RelativeLayout) ViewBindings.findChildViewById(view, R.id.date_navigator_score_content);
                        if (relativeLayout != null) {
                            i = R.id.date_navigator_score_progress_bar;
                            ScoreProgressView scoreProgressView2 = (ScoreProgressView) ViewBindings.findChildViewById(view, R.id.date_navigator_score_progress_bar);
                            if (scoreProgressView2 != null) {
                                i = R.id.date_navigator_score_text;
                                TextView textView4 = (TextView) ViewBindings.findChildViewById(view, R.id.date_navigator_score_text);
                                if (textView4 != null) {
                                    return new DateNavigatorRecordItemBinding(linearLayout, textView, linearLayout, textView2, textView3, loadingProgressBar, relativeLayout, scoreProgressView2, textView4);
                                }
                            }
                        }
                    }
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }

    public static DateNavigatorRecordItemBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean z) {
        // The parent is used only for layout parameters, and attachToRoot stays false so bind sees
        // the row itself; z then decides whether the row is added to viewGroup.
        View inflate = layoutInflater.inflate(R.layout.item_date_navigator_record, viewGroup, false);
        if (z) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    @Override
    public LinearLayout getRoot() {
        return this.root;
    }
}
