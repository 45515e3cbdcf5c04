/*
 * Gives typed access to the activity_default layout: a LinearLayout root, a FrameLayout container
 * and a toolbar progress bar. bind checks the container, then the progress bar, and throws naming
 * the first one that is absent. The root itself is stored twice, as root and as linearLayout.
 */
package com.dorvedor.mon.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dorvedor.myair.canada.R;

public final class ActivityDefaultBinding implements ViewBinding {
    public final FrameLayout defaultActivityContainer;
    public final LinearLayout linearLayout;
    public final ProgressBar progressBar;
    public final LinearLayout root;

    /**
     * Parameter order differs from field order: the last argument becomes linearLayout, and bind
     * fills it with the same view as root.
     */
    public ActivityDefaultBinding(LinearLayout root, FrameLayout frameLayout, ProgressBar progressBar,
            LinearLayout linearLayout) {
        this.root = root;
        this.defaultActivityContainer = frameLayout;
        this.progressBar = progressBar;
        this.linearLayout = linearLayout;
    }

    public static ActivityDefaultBinding bind(View view) {
        int i = R.id.default_activity_container;
        FrameLayout frameLayout = (FrameLayout) ViewBindings.findChildViewById(view, R.id.default_activity_container);
        if (frameLayout != null) {
            // Reached only once the container is found, so from here a failure reports the
            // progress bar id.
            i = R.id.progressBar_toolbar;
            ProgressBar progressBar = (ProgressBar) ViewBindings.findChildViewById(view, R.id.progressBar_toolbar);
            if (progressBar != null) {
                LinearLayout linearLayout = (LinearLayout) view;
                return new ActivityDefaultBinding(linearLayout, frameLayout, progressBar, linearLayout);
            }
        }
        // getResourceName gives the full package:type/entry name of the id, which makes the
        // exception readable; an id unknown to the resources would itself throw
        // Resources.NotFoundException here.
        String resourceName = view.getResources().getResourceName(i);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    public static ActivityDefaultBinding inflate(LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    public static ActivityDefaultBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup,
            boolean attachToRoot) {
        View inflate = layoutInflater.inflate(R.layout.activity_default, viewGroup, false);
        if (attachToRoot) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    @Override
    public LinearLayout getRoot() {
        return this.root;
    }
}
