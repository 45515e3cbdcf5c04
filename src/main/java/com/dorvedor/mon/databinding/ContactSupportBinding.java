/*
 * Gives typed access to the list and progress bar of the fragment_contact_support layout, whose
 * top view must be a RelativeLayout. The inflate overloads build the tree and call bind, which
 * finds the two children by id and throws a NullPointerException naming the first one missing.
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

public final class ContactSupportBinding implements ViewBinding {
    public final RecyclerView contactSupportRecyclerView;
    /**
     * Found under the id progressBar_fragment; the lookup uses that id, whatever this field is
     * called.
     */
    public final ProgressBar progressBar;
    public final RelativeLayout root;

    public ContactSupportBinding(RelativeLayout relativeLayout, RecyclerView recyclerView, ProgressBar progressBar2) {
        this.root = relativeLayout;
        this.contactSupportRecyclerView = recyclerView;
        this.progressBar = progressBar2;
    }

    public static ContactSupportBinding bind(View view) {
        // i tracks the lookup in progress: if the recycler view is found but progressBar_fragment
        // is not, i has already moved to that id and the message names it.
        int i = R.id.contact_support_recycler_view;
        RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(view, R.id.contact_support_recycler_view);
        if (recyclerView != null) {
            i = R.id.progressBar_fragment;
            ProgressBar progressBar2 = (ProgressBar) ViewBindings.findChildViewById(view, R.id.progressBar_fragment);
            if (progressBar2 != null) {
                return new ContactSupportBinding((RelativeLayout) view, recyclerView, progressBar2);
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }

    public static ContactSupportBinding inflate(LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    public static ContactSupportBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean z) {
        View inflate = layoutInflater.inflate(R.layout.fragment_contact_support, viewGroup, false);
        if (z) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    @Override
    public RelativeLayout getRoot() {
        return this.root;
    }
}
