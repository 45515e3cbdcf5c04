/*
 * Wraps the coaching tab layout. inflate builds the view tree from R.layout.fragment_coaching_tab,
 * optionally adds it to a parent, and passes its root to bind. bind looks up the two frames and
 * the tab strip once and stores them in final fields. The root must be a SwipeRefreshLayout, so
 * pull-to-refresh is reachable through both rootView and refreshLayout, which hold the same
 * object.
 */
package com.dorvedor.mon.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.tabs.TabLayout;
import com.dorvedor.myair.canada.R;

/**
 * Holds direct view references so callers avoid repeated findViewById calls; every field is final
 * and set only by the constructor.
 */
public final class CoachingTabBinding implements ViewBinding {
    public final SwipeRefreshLayout rootView;
    public final FrameLayout coachingFrame;
    /**
     * Same instance as rootView, because bind passes the cast root for both arguments.
     */
    public final SwipeRefreshLayout refreshLayout;
    public final FrameLayout coachingRootFrame;
    public final TabLayout coachingTabs;

    public CoachingTabBinding(SwipeRefreshLayout rootView, FrameLayout coachingFrame, SwipeRefreshLayout refreshLayout, FrameLayout coachingRootFrame, TabLayout coachingTabs) {
        this.rootView = rootView;
        this.coachingFrame = coachingFrame;
        this.refreshLayout = refreshLayout;
        this.coachingRootFrame = coachingRootFrame;
        this.coachingTabs = coachingTabs;
    }

    @Override
    public SwipeRefreshLayout getRoot() {
        return this.rootView;
    }

    /**
     * Lookups run in a fixed order, and id is reassigned before each one, so a failure names the
     * first missing ID. For example, a layout lacking only coaching_root_frame_layout reports that
     * name. findChildViewById searches below the root, so the root itself is never matched by
     * these IDs.
     */
    public static CoachingTabBinding bind(View rootView) {
        int id = R.id.coaching_frame_layout;
        FrameLayout coachingFrame = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
        if (coachingFrame != null) {
            // The cast runs only after the first child is found; a root that is not a
            // SwipeRefreshLayout fails here with ClassCastException.
            SwipeRefreshLayout refreshLayout = (SwipeRefreshLayout) rootView;
            id = R.id.coaching_root_frame_layout;
            FrameLayout coachingRootFrame = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
            if (coachingRootFrame != null) {
                id = R.id.coaching_tab_layout;
                TabLayout coachingTabs = (TabLayout) ViewBindings.findChildViewById(rootView, id);
                if (coachingTabs != null) {
                    return new CoachingTabBinding(refreshLayout, coachingFrame, refreshLayout, coachingRootFrame, coachingTabs);
                }
            }
        }
        // Reached only when a lookup returned null, and id still holds the ID of that failed
        // lookup.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }

    public static CoachingTabBinding inflate(LayoutInflater inflater) {
        // With no parent, the inflated root gets no parent-derived layout params and stays
        // detached.
        return inflate(inflater, null, false);
    }

    public static CoachingTabBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflating with attachToRoot false returns the layout's own root rather than the parent,
        // which bind needs, while still using the parent's layout params. attachToParent true
        // requires a non-null parent.
        View root = inflater.inflate(R.layout.fragment_coaching_tab, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
