/*
 * Binds the fragment_date_navigator layout, a RelativeLayout root holding one RecyclerView, into
 * an object with a field per view; inflate builds the layout and passes it to bind, which fails if
 * the RecyclerView is absent.
 */
package com.dorvedor.mon.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dorvedor.myair.canada.R;

public final class DateNavigatorBinding implements ViewBinding {
    public final RecyclerView dateNavigatorRecyclerView;
    public final RelativeLayout rootView;

    public DateNavigatorBinding(RelativeLayout relativeLayout, RecyclerView recyclerView) {
        this.rootView = relativeLayout;
        this.dateNavigatorRecyclerView = recyclerView;
    }

    /**
     * Only one child is required, so no running id is kept: the id is set just before the error
     * message is built on a null lookup. The root must be a RelativeLayout or the cast throws.
     */
    public static DateNavigatorBinding bind(View view) {
        String resourceName;
        RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(view, R.id.date_navigator_recycler_view);
        if (recyclerView != null) {
            return new DateNavigatorBinding((RelativeLayout) view, recyclerView);
        }
        int i = R.id.date_navigator_recycler_view;
        resourceName = view.getResources().getResourceName(i);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    /**
     * Shorthand for inflating with no parent and no attachment, so the returned root has no
     * parent.
     */
    public static DateNavigatorBinding inflate(LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    public static DateNavigatorBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean z) {
        View inflate = layoutInflater.inflate(R.layout.fragment_date_navigator, viewGroup, false);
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
