/*
 * Holds references into the fragment_create_account layout: a plain View used as top spacing, a
 * registration progress bar and a recycler view under a RelativeLayout root. bind resolves them in
 * that order, and the inflate overloads feed it a freshly built tree.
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

public final class FragmentCreateAccountBinding implements ViewBinding {
    /**
     * Typed only as View, so bind accepts any widget with this id without a cast.
     */
    public final View createAccountTopMargin;
    public final ProgressBar progressBar;
    public final RecyclerView recyclerView;
    public final RelativeLayout root;

    public FragmentCreateAccountBinding(RelativeLayout root, View view, ProgressBar progressBar,
            RecyclerView recyclerView) {
        this.root = root;
        this.createAccountTopMargin = view;
        this.progressBar = progressBar;
        this.recyclerView = recyclerView;
    }

    public static FragmentCreateAccountBinding bind(View view) {
        int i = R.id.create_account_top_margin;
        // The spacer needs no cast, yet a null result still aborts the bind just as it does for
        // the typed children.
        View findViewById = ViewBindings.findChildViewById(view, R.id.create_account_top_margin);
        if (findViewById != null) {
            i = R.id.progressBar_registration;
            ProgressBar progressBar = (ProgressBar) ViewBindings.findChildViewById(view, R.id.progressBar_registration);
            if (progressBar != null) {
                // Reached only after the spacer and progress bar were found, so a missing recycler
                // view is reported as recycler_view_create_account.
                i = R.id.recycler_view_create_account;
                RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(view,
                        R.id.recycler_view_create_account);
                if (recyclerView != null) {
                    return new FragmentCreateAccountBinding((RelativeLayout) view, findViewById, progressBar,
                            recyclerView);
                }
            }
        }
        String resourceName = view.getResources().getResourceName(i);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    public static FragmentCreateAccountBinding inflate(LayoutInflater layoutInflater) {
        // Convenience overload with no parent: nothing is attached, and no parent layout
        // parameters are applied.
        return inflate(layoutInflater, null, false);
    }

    public static FragmentCreateAccountBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup,
            boolean attachToRoot) {
        View inflate = layoutInflater.inflate(R.layout.fragment_create_account, viewGroup, false);
        // Adding here, after inflating detached, places the view in viewGroup exactly once.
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
