/*
 * Binds the activity_default_footer layout, whose RelativeLayout root holds a content container, a
 * footer row, a footer overlay and a toolbar progress bar. bind looks the four children up in that
 * fixed order and stops at the first null, so the exception names exactly one missing id even when
 * several are absent. The root is stored both as root and as the linearLayout field.
 */
package com.dorvedor.mon.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dorvedor.myair.canada.R;

public final class ActivityDefaultFooterBinding implements ViewBinding {
    public final FrameLayout defaultActivityContainer;
    public final LinearLayout footerLayout;
    public final LinearLayout footerOverlay;
    public final RelativeLayout linearLayout;
    public final ProgressBar progressBar;
    public final RelativeLayout root;

    /**
     * Arguments map by position: the first LinearLayout is the footer row, the second is the
     * overlay, and the trailing RelativeLayout becomes the linearLayout field.
     */
    public ActivityDefaultFooterBinding(RelativeLayout root, FrameLayout frameLayout, LinearLayout linearLayout,
            LinearLayout linearLayout2, ProgressBar progressBar, RelativeLayout relativeLayout) {
        this.root = root;
        this.defaultActivityContainer = frameLayout;
        this.footerLayout = linearLayout;
        this.footerOverlay = linearLayout2;
        this.progressBar = progressBar;
        this.linearLayout = relativeLayout;
    }

    /**
     * Example: the container and footer row are present but the overlay is missing, so i is
     * ll_footer_overlay and the progress bar is never looked up.
     */
    public static ActivityDefaultFooterBinding bind(View view) {
        int i = R.id.default_activity_container;
        FrameLayout frameLayout = (FrameLayout) ViewBindings.findChildViewById(view, R.id.default_activity_container);
        if (frameLayout != null) {
            i = R.id.ll_footer;
            LinearLayout linearLayout = (LinearLayout) ViewBindings.findChildViewById(view, R.id.ll_footer);
            if (linearLayout != null) {
                i = R.id.ll_footer_overlay;
                LinearLayout linearLayout2 = (LinearLayout) ViewBindings.findChildViewById(view, R.id.ll_footer_overlay);
                if (linearLayout2 != null) {
                    i = R.id.progressBar_toolbar;
                    ProgressBar progressBar = (ProgressBar) ViewBindings.findChildViewById(view, R.id.progressBar_toolbar);
                    if (progressBar != null) {
                        // Cast only after all children are found, so a root of another type throws
                        // ClassCastException rather than the missing-view error.
                        RelativeLayout relativeLayout = (RelativeLayout) view;
                        return new ActivityDefaultFooterBinding(relativeLayout, frameLayout, linearLayout,
                                linearLayout2, progressBar, relativeLayout);
                    }
                }
            }
        }
        String resourceName = view.getResources().getResourceName(i);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    public static ActivityDefaultFooterBinding inflate(LayoutInflater layoutInflater) {
        // Inflates with no parent, so no layout parameters are generated for the root and the view
        // stays detached.
        return inflate(layoutInflater, null, false);
    }

    public static ActivityDefaultFooterBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup,
            boolean attachToRoot) {
        View inflate = layoutInflater.inflate(R.layout.activity_default_footer, viewGroup, false);
        if (attachToRoot) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    @Override
    public RelativeLayout getRoot() {
        return this.root;
    }
}
