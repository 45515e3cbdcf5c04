/*
 * Holds typed references to the activity_base layout, whose RelativeLayout root is stored both as
 * root and as body. inflate builds the layout and passes it to bind, which wraps it.
 */
package com.dorvedor.mon.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.viewbinding.ViewBinding;

import com.dorvedor.myair.canada.R;

public final class ActivityBaseBinding implements ViewBinding {
    public final RelativeLayout root;
    public final RelativeLayout body;

    public ActivityBaseBinding(RelativeLayout root, RelativeLayout body) {
        this.root = root;
        this.body = body;
    }

    /**
     * A null view throws NullPointerException with the message rootView, and a root that is not a
     * RelativeLayout fails the cast.
     */
    public static ActivityBaseBinding bind(View view) {
        if (view != null) {
            RelativeLayout relativeLayout = (RelativeLayout) view;
            return new ActivityBaseBinding(relativeLayout, relativeLayout);
        }
        throw new NullPointerException("rootView");
    }

    public static ActivityBaseBinding inflate(LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    public static ActivityBaseBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToRoot) {
        // The parent is passed only for layout parameters. Attaching happens below when
        // attachToRoot is true, and then viewGroup must be non-null.
        View inflate = layoutInflater.inflate(R.layout.activity_base, viewGroup, false);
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
