/*
 * Binds the fragment_dashboard_card layout, whose root is a SwipeRefreshLayout wrapping a recycler
 * view and a fade layout. Only the three-argument inflate exists here, so callers always supply
 * the parent and the attach choice. bind checks the recycler view first, then the fade layout, and
 * stores the root both as root and as swipeRoot.
 */
package com.dorvedor.mon.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dorvedor.myair.canada.R;

public final class FragmentDashboardCardBinding implements ViewBinding {
    public final RecyclerView dashboardRecyclerView;
    public final LinearLayout fadeLayout;
    public final SwipeRefreshLayout root;
    /**
     * Same object as root; the two stay in step because bind passes one view for both.
     */
    public final SwipeRefreshLayout swipeRoot;

    public FragmentDashboardCardBinding(SwipeRefreshLayout swipeRefreshLayout, RecyclerView recyclerView,
            LinearLayout linearLayout, SwipeRefreshLayout swipeRefreshLayout2) {
        this.root = swipeRefreshLayout;
        this.dashboardRecyclerView = recyclerView;
        this.fadeLayout = linearLayout;
        this.swipeRoot = swipeRefreshLayout2;
    }

    public static FragmentDashboardCardBinding bind(View view) {
        int i = R.id.dashboard_recycler_view;
        RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(view, R.id.dashboard_recycler_view);
        if (recyclerView != null) {
            i = R.id.fade_layout;
            LinearLayout linearLayout = (LinearLayout) ViewBindings.findChildViewById(view, R.id.fade_layout);
            if (linearLayout != null) {
                // The root is cast only after both children are found, so a missing child is
                // reported before any cast failure.
                SwipeRefreshLayout swipeRefreshLayout = (SwipeRefreshLayout) view;
                return new FragmentDashboardCardBinding(swipeRefreshLayout, recyclerView, linearLayout,
                        swipeRefreshLayout);
            }
        }
        String resourceName = view.getResources().getResourceName(i);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    public static FragmentDashboardCardBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup,
            boolean attachToRoot) {
        // With attachToRoot true, viewGroup must be non-null, since addView is called on it.
        View inflate = layoutInflater.inflate(R.layout.fragment_dashboard_card, viewGroup, false);
        if (attachToRoot) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    @Override
    public SwipeRefreshLayout getRoot() {
        return this.root;
    }
}
