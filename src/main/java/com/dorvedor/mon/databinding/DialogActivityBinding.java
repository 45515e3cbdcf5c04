/*
 * Binds the activity_dialog layout, a LinearLayout root holding a FrameLayout container, into an
 * object with a field per view; inflate builds the layout and bind checks that the container
 * exists.
 */
package com.dorvedor.mon.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dorvedor.myair.canada.R;

public final class DialogActivityBinding implements ViewBinding {
    public final LinearLayout contentLayout;
    public final FrameLayout defaultActivityContainer;
    public final LinearLayout rootView;

    public DialogActivityBinding(LinearLayout linearLayout, FrameLayout frameLayout, LinearLayout linearLayout2) {
        this.rootView = linearLayout;
        this.defaultActivityContainer = frameLayout;
        // contentLayout receives the root itself from bind, so it and rootView refer to the same
        // LinearLayout.
        this.contentLayout = linearLayout2;
    }

    /**
     * Only the container is required. A null lookup throws a NullPointerException naming
     * default_activity_container, and a root that is not a LinearLayout fails the cast.
     */
    public static DialogActivityBinding bind(View view) {
        String resourceName;
        FrameLayout frameLayout = (FrameLayout) ViewBindings.findChildViewById(view, R.id.default_activity_container);
        if (frameLayout != null) {
            LinearLayout linearLayout = (LinearLayout) view;
            return new DialogActivityBinding(linearLayout, frameLayout, linearLayout);
        }
        int i = R.id.default_activity_container;
        resourceName = view.getResources().getResourceName(i);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    public static DialogActivityBinding inflate(LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    /**
     * Adds the inflated root to viewGroup only when z is true, which then needs a non-null
     * viewGroup, and binds it either way.
     */
    public static DialogActivityBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean z) {
        View inflate = layoutInflater.inflate(R.layout.activity_dialog, viewGroup, false);
        if (z) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    @Override
    public LinearLayout getRoot() {
        return this.rootView;
    }
}
