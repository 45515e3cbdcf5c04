/*
 * Binds the activity_default_no_margin layout, whose RelativeLayout root holds a FrameLayout
 * container and a ProgressBar, into an object with a field per view. inflate builds the layout and
 * hands it to bind, which either returns the binding or throws, naming the first missing child.
 */
package com.dorvedor.mon.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dorvedor.myair.canada.R;

public final class DefaultNoMarginActivityBinding implements ViewBinding {
    public final FrameLayout defaultActivityContainer;
    public final ProgressBar progressBarToolbar;
    public final RelativeLayout rootView;
    /**
     * bind sets this to the same RelativeLayout as rootView, so the two fields are one object.
     */
    public final RelativeLayout rootLayout;

    public DefaultNoMarginActivityBinding(RelativeLayout relativeLayout, FrameLayout frameLayout, ProgressBar progressBar, RelativeLayout relativeLayout2) {
        this.rootView = relativeLayout;
        this.defaultActivityContainer = frameLayout;
        this.progressBarToolbar = progressBar;
        this.rootLayout = relativeLayout2;
    }

    /**
     * Looks up the container first, then the progress bar, moving i to each id before its lookup
     * so the error names whichever is missing first. The root must be a RelativeLayout or the cast
     * throws.
     */
    public static DefaultNoMarginActivityBinding bind(View view) {
        String resourceName;
        int i = R.id.default_activity_container;
        FrameLayout frameLayout = (FrameLayout) ViewBindings.findChildViewById(view, R.id.default_activity_container);
        if (frameLayout != null) {
            i = R.id.progressBar_toolbar;
            ProgressBar progressBar = (ProgressBar) ViewBindings.findChildViewById(view, R.id.progressBar_toolbar);
            if (progressBar != null) {
                RelativeLayout relativeLayout = (RelativeLayout) view;
                return new DefaultNoMarginActivityBinding(relativeLayout, frameLayout, progressBar, relativeLayout);
            }
        }
        resourceName = view.getResources().getResourceName(i);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    public static DefaultNoMarginActivityBinding inflate(LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    /**
     * When z is true, viewGroup must be non-null, since the inflated root is added to it after it
     * is inflated without attachment.
     */
    public static DefaultNoMarginActivityBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean z) {
        View inflate = layoutInflater.inflate(R.layout.activity_default_no_margin, viewGroup, false);
        if (z) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    @Override
    public RelativeLayout getRoot() {
        return this.rootView;
    }
}
