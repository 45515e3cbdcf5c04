/*
 * Binds the score details screen, the fragment_score_details layout under a ScrollView, to typed
 * fields, including the app's own ScoreProgressView and LoadingProgressBar widgets. Its single
 * inflate overload creates the tree against an optional parent and passes it to bind. bind
 * resolves ten children by id one after another and throws a NullPointerException naming the first
 * id it cannot find. The ScrollView top view is exposed twice, as root and as scrollView.
 */
package com.dorvedor.mon.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dorvedor.mon.presentation.ui.view.widget.LoadingProgressBar;
import com.dorvedor.mon.presentation.ui.view.widget.ScoreProgressView;
import com.dorvedor.myair.canada.R;

public final class ScoreDetailsBinding implements ViewBinding {
    public final ImageView actionShare;
    /**
     * Looked up under score_details_my_sleep; like recyclerView, scoreDenominatorLabel,
     * scoreLabel, scoreValue and sleepDay, the field drops the score_details_ prefix of its id.
     */
    public final TextView mySleep;
    public final RecyclerView recyclerView;
    public final ScrollView root;
    public final TextView scoreDenominatorLabel;
    public final ConstraintLayout scoreLayout;
    public final TextView scoreLabel;
    public final ScoreProgressView sleepScoreProgressBar;
    public final TextView scoreValue;
    /**
     * Same object as root, because bind passes the cast top view into both constructor slots.
     */
    public final ScrollView scrollView;
    public final TextView sleepDay;
    public final LoadingProgressBar syncingScoreCircle;

    /**
     * The third parameter, not the first, feeds the scrollView field. Five TextViews then follow
     * in a fixed order (mySleep, denominator label, label, value, day); since they share a type, a
     * misordered argument compiles and binds the wrong text.
     */
    public ScoreDetailsBinding(ScrollView scrollView, ImageView imageView, ScrollView scrollView2, TextView textView, RecyclerView recyclerView, TextView textView2, TextView textView3, TextView textView4, TextView textView5, ConstraintLayout constraintLayout, ScoreProgressView scoreProgressView, LoadingProgressBar loadingProgressBar) {
        this.root = scrollView;
        this.actionShare = imageView;
        this.scrollView = scrollView2;
        this.mySleep = textView;
        this.recyclerView = recyclerView;
        this.scoreDenominatorLabel = textView2;
        this.scoreLabel = textView3;
        this.scoreValue = textView4;
        this.sleepDay = textView5;
        this.scoreLayout = constraintLayout;
        this.sleepScoreProgressBar = scoreProgressView;
        this.syncingScoreCircle = loadingProgressBar;
    }

    public static ScoreDetailsBinding bind(View view) {
        // i is reassigned before each lookup so the throw names the one that failed; for example,
        // with everything present except syncingScoreCircle, i ends as R.id.syncingScoreCircle.
        int i = R.id.action_share;
        ImageView imageView = (ImageView) ViewBindings.findChildViewById(view, R.id.action_share);
        if (imageView != null) {
            // The top view is cast rather than searched for, right after the share icon is found;
            // a top view that is not a ScrollView fails here with a ClassCastException.
            ScrollView scrollView = (ScrollView) view;
            i = R.id.score_details_my_sleep;
            TextView textView = (TextView) ViewBindings.findChildViewById(view, R.id.score_details_my_sleep);
            if (textView != null) {
                i = R.id.score_details_recycler_view;
                RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(view, R.id.score_details_recycler_view);
                if (recyclerView != null) {
                    i = R.id.score_details_score_denominator_label;
                    TextView textView2 = (TextView) ViewBindings.findChildViewById(view, R.id.score_details_score_denominator_label);
                    if (textView2 != null) {
                        i = R.id.score_details_score_label;
                        TextView textView3 = (TextView) ViewBindings.findChildViewById(view, R.id.score_details_score_label);
                        if (textView3 != null) {
                            i = R.id.score_details_score_value;
                            TextView textView4 = (TextView) ViewBindings.findChildViewById(view, R.id.score_details_score_value);
                            if (textView4 != null) {
                                i = R.id.score_details_sleep_day;
                                TextView textView5 = (TextView) ViewBindings.findChildViewById(view, R.id.score_details_sleep_day);
                                if (textView5 != null) {
                                    i = R.id.scoreLayout;
                                    ConstraintLayout constraintLayout = (ConstraintLayout) ViewBindings.findChildViewById(view, R.id.scoreLayout);
                                    if (constraintLayout != null) {
                                        i = R.id.sleepScoreProgressBar;
                                        ScoreProgressView scoreProgressView = (ScoreProgressView) ViewBindings.findChildViewById(view, R.id.sleepScoreProgressBar);
                                        if (scoreProgressView != null) {
                                            i = R.id.syncingScoreCircle;
                                            LoadingProgressBar loadingProgressBar = (LoadingProgressBar) ViewBindings.findChildViewById(view, R.id.syncingScoreCircle);
                                            if (loadingProgressBar != null) {
                                                // Reached only when all ten lookups are non-null;
                                                // the same scrollView fills the first and third
                                                // slots.
                                                return new ScoreDetailsBinding(scrollView, imageView, scrollView, textView, recyclerView, textView2, textView3, textView4, textView5, constraintLayout, scoreProgressView, loadingProgressBar);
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
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }

    public static ScoreDetailsBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean z) {
        // attachToRoot is false, so the parent only supplies LayoutParams; when z is true the view
        // is added to viewGroup afterwards, which must then be non-null.
        View inflate = layoutInflater.inflate(R.layout.fragment_score_details, viewGroup, false);
        if (z) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    @Override
    public ScrollView getRoot() {
        return this.root;
    }
}
