/*
 * Binds a layout that pairs a ProgressBar with a RecyclerView under a RelativeLayout root. inflate
 * builds it from R.layout.fragment_progress_adapter, and bind looks up both children before
 * building the binding.
 */
package com.dorvedor.mon.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dorvedor.myair.canada.R;

public final class ProgressAdapterBinding implements ViewBinding {
    public final RelativeLayout rootView;
    public final ProgressBar progressBar;
    public final RecyclerView recyclerView;

    public ProgressAdapterBinding(RelativeLayout rootView, ProgressBar progressBar, RecyclerView recyclerView) {
        this.rootView = rootView;
        this.progressBar = progressBar;
        this.recyclerView = recyclerView;
    }

    @Override
    public RelativeLayout getRoot() {
        return this.rootView;
    }

    /**
     * progressBar_fragment is checked before recycler_view_fragment, and id tracks the current
     * lookup, so if both are missing the exception names progressBar_fragment. The RelativeLayout
     * cast runs only after both children are found.
     */
    public static ProgressAdapterBinding bind(View rootView) {
        int id = R.id.progressBar_fragment;
        ProgressBar progressBar = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
        if (progressBar != null) {
            id = R.id.recycler_view_fragment;
            RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
            if (recyclerView != null) {
                return new ProgressAdapterBinding((RelativeLayout) rootView, progressBar, recyclerView);
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }

    /**
     * Inflates with no parent, so the root stays detached.
     */
    public static ProgressAdapterBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Inflating unattached returns the layout root for bind and still uses the parent's layout
     * params; attachToParent true needs a non-null parent.
     */
    public static ProgressAdapterBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_progress_adapter, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
