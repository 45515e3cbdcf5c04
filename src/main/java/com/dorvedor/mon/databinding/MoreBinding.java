/*
 * Binds the layout from R.layout.fragment_more: a RelativeLayout root holding one RecyclerView
 * found by recycler_view_support. inflate builds the tree and passes its root to bind.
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

public final class MoreBinding implements ViewBinding {
    public final RelativeLayout rootView;
    public final RecyclerView recyclerView;

    public MoreBinding(RelativeLayout rootView, RecyclerView recyclerView) {
        this.rootView = rootView;
        this.recyclerView = recyclerView;
    }

    @Override
    public RelativeLayout getRoot() {
        return this.rootView;
    }

    /**
     * With a single required child, the ID is used directly and not tracked in a variable, so a
     * missing list always throws naming recycler_view_support. The root cast happens only after
     * the list is found.
     */
    public static MoreBinding bind(View rootView) {
        RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(rootView, R.id.recycler_view_support);
        if (recyclerView != null) {
            return new MoreBinding((RelativeLayout) rootView, recyclerView);
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(R.id.recycler_view_support)));
    }

    /**
     * Inflates with no parent, so the root is detached and has no parent layout params.
     */
    public static MoreBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Inflating unattached keeps the parent's layout params while returning the layout root for
     * bind; attachToParent true needs a non-null parent.
     */
    public static MoreBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_more, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
