/*
 * Binds the views of the fragment_dashboard_loading layout, whose root is a SwipeRefreshLayout,
 * into one object with a public final field per view. inflate builds the layout from a
 * LayoutInflater and hands the new root to bind. bind looks up each required child by id and
 * either returns a filled binding or throws when a child is absent. Callers then read the fields,
 * or getRoot, to reach the views of that one tree.
 */
package com.dorvedor.mon.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.dorvedor.mon.presentation.ui.view.widget.LoadingProgressBar;
import com.dorvedor.mon.presentation.ui.view.widget.ScoreProgressView;
import com.dorvedor.myair.canada.R;

public final class DashboardLoadingBinding implements ViewBinding {
    public final CardView dashboardLoadingCard;
    public final ConstraintLayout dashboardScoreLayout;
    public final ImageView dashboardTextExplanationPlaceholder;
    public final ImageView dashboardTextMessagePlaceholder;
    public final LinearLayout fadeLayout;
    public final ImageView scoreHeaderPlaceholder;
    public final ConstraintLayout scoreLayoutPlaceholder;
    public final ImageView scorePlaceholder;
    public final ShimmerFrameLayout shimmerLayout;
    public final ScoreProgressView sleepScoreProgressBar;
    /**
     * The root of the layout. bind passes the same SwipeRefreshLayout for this field and for
     * swipeRefreshLayout, so both fields point to one object.
     */
    public final SwipeRefreshLayout rootView;
    public final SwipeRefreshLayout swipeRefreshLayout;
    public final LoadingProgressBar syncingScoreCircle;

    /**
     * Arguments are stored by position, not by type, so the order here must match the call in
     * bind: the root comes first, then the children, with the root repeated as the twelfth
     * argument. Four parameters are ImageViews and two are ConstraintLayouts, so swapping any of
     * them would still compile but would wire the wrong view to a field.
     */
    public DashboardLoadingBinding(SwipeRefreshLayout swipeRefreshLayout, CardView cardView, ConstraintLayout constraintLayout, ImageView imageView, ImageView imageView2, LinearLayout linearLayout, ImageView imageView3, ConstraintLayout constraintLayout2, ImageView imageView4, ShimmerFrameLayout shimmerFrameLayout, ScoreProgressView scoreProgressView, SwipeRefreshLayout swipeRefreshLayout2, LoadingProgressBar loadingProgressBar) {
        this.rootView = swipeRefreshLayout;
        this.dashboardLoadingCard = cardView;
        this.dashboardScoreLayout = constraintLayout;
        this.dashboardTextExplanationPlaceholder = imageView;
        this.dashboardTextMessagePlaceholder = imageView2;
        this.fadeLayout = linearLayout;
        this.scoreHeaderPlaceholder = imageView3;
        this.scoreLayoutPlaceholder = constraintLayout2;
        this.scorePlaceholder = imageView4;
        this.shimmerLayout = shimmerFrameLayout;
        this.sleepScoreProgressBar = scoreProgressView;
        this.swipeRefreshLayout = swipeRefreshLayout2;
        this.syncingScoreCircle = loadingProgressBar;
    }

    /**
     * Looks up the eleven required children in a fixed order, each lookup nested inside the
     * success of the one before, so the first missing id stops the search. The local i is moved to
     * the id about to be looked up before each lookup, which lets the shared error path below name
     * exactly that view.
     */
    public static DashboardLoadingBinding bind(View view) {
        String resourceName;
        int i = R.id.dashboard_loading_card;
        CardView cardView = (CardView) ViewBindings.findChildViewById(view, R.id.dashboard_loading_card);
        if (cardView != null) {
            i = R.id.dashboard_score_layout;
            ConstraintLayout constraintLayout = (ConstraintLayout) ViewBindings.findChildViewById(view, R.id.dashboard_score_layout);
            if (constraintLayout != null) {
                i = R.id.dashboard_text_explanation_placeholder;
                ImageView imageView = (ImageView) ViewBindings.findChildViewById(view, R.id.dashboard_text_explanation_placeholder);
                if (imageView != null) {
                    i = R.id.dashboard_text_message_placeholder;
                    ImageView imageView2 = (ImageView) ViewBindings.findChildViewById(view, R.id.dashboard_text_message_placeholder);
                    if (imageView2 != null) {
                        i = R.id.fade_layout;
                        LinearLayout linearLayout = (LinearLayout) ViewBindings.findChildViewById(view, R.id.fade_layout);
                        if (linearLayout != null) {
                            i = R.id.score_header_placeholder;
                            ImageView imageView3 = (ImageView) ViewBindings.findChildViewById(view, R.id.score_header_placeholder);
                            if (imageView3 != null) {
                                i = R.id.score_layout_placeholder;
                                ConstraintLayout constraintLayout2 = (ConstraintLayout) ViewBindings.findChildViewById(view, R.id.score_layout_placeholder);
                                if (constraintLayout2 != null) {
                                    i = R.id.score_placeholder;
                                    ImageView imageView4 = (ImageView) ViewBindings.findChildViewById(view, R.id.score_placeholder);
                                    if (imageView4 != null) {
                                        i = R.id.shimmer_layout;
                                        ShimmerFrameLayout shimmerFrameLayout = (ShimmerFrameLayout) ViewBindings.findChildViewById(view, R.id.shimmer_layout);
                                        if (shimmerFrameLayout != null) {
                                            i = R.id.sleepScoreProgressBar;
                                            ScoreProgressView scoreProgressView = (ScoreProgressView) ViewBindings.findChildViewById(view, R.id.sleepScoreProgressBar);
                                            if (scoreProgressView != null) {
                                                // The passed view itself is the root and must be a
                                                // SwipeRefreshLayout; a root of any other type fails
                                                // this cast with a ClassCastException rather than
                                                // the missing-view error.
                                                SwipeRefreshLayout swipeRefreshLayout = (SwipeRefreshLayout) view;
                                                i = R.id.syncingScoreCircle;
                                                LoadingProgressBar loadingProgressBar = (LoadingProgressBar) ViewBindings.findChildViewById(view, R.id.syncingScoreCircle);
                                                if (loadingProgressBar != null) {
                                                    return new DashboardLoadingBinding(swipeRefreshLayout, cardView, constraintLayout, imageView, imageView2, linearLayout, imageView3, constraintLayout2, imageView4, shimmerFrameLayout, scoreProgressView, swipeRefreshLayout, loadingProgressBar);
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
        // Reached only when a lookup returned null. For example, if the card is found but
        // dashboard_score_layout is not, i still holds R.id.dashboard_score_layout, and the
        // message ends with that id's full resource name.
        resourceName = view.getResources().getResourceName(i);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    /**
     * Inflates with attachToRoot set to false, so the parent can supply layout parameters without
     * the view being added yet. When z is true the view is then added by hand, which requires
     * viewGroup to be non-null. Either way the new tree goes through bind, so a layout missing any
     * required child throws here.
     */
    public static DashboardLoadingBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean z) {
        View inflate = layoutInflater.inflate(R.layout.fragment_dashboard_loading, viewGroup, false);
        if (z) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    /**
     * Returns the root stored by the constructor, the same object as swipeRefreshLayout.
     */
    @Override
    public SwipeRefreshLayout getRoot() {
        return this.rootView;
    }
}
