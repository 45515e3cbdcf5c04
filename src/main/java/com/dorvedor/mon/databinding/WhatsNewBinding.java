/*
 * Binds the fragment_whats_new layout: bind finds three required children by ID and returns a
 * holder, or throws a NullPointerException naming the first one absent. The inflate overloads
 * inflate the layout and delegate to bind.
 */
package com.dorvedor.mon.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dorvedor.myair.canada.R;

public final class WhatsNewBinding implements ViewBinding {
    public final Button continueButton;
    public final RecyclerView recyclerView;
    public final TextView title;
    public final ConstraintLayout rootView;

    public WhatsNewBinding(ConstraintLayout rootView, Button continueButton, RecyclerView recyclerView, TextView title) {
        this.rootView = rootView;
        this.continueButton = continueButton;
        this.recyclerView = recyclerView;
        this.title = title;
    }

    @Override
    public ConstraintLayout getRoot() {
        return this.rootView;
    }

    public static WhatsNewBinding bind(View rootView) {
        // i tracks the lookup in progress. If the button and recycler view are found but the title
        // is not, the exception names whats_new_title.
        int i = R.id.btnContinue;
        Button btnContinue = (Button) ViewBindings.findChildViewById(rootView, R.id.btnContinue);
        if (btnContinue != null) {
            i = R.id.whats_new_recyclerView;
            RecyclerView whats_new_recyclerView = (RecyclerView) ViewBindings.findChildViewById(rootView, R.id.whats_new_recyclerView);
            if (whats_new_recyclerView != null) {
                i = R.id.whats_new_title;
                TextView whats_new_title = (TextView) ViewBindings.findChildViewById(rootView, R.id.whats_new_title);
                if (whats_new_title != null) {
                    // All three lookups succeeded. The cast requires rootView to be a
                    // ConstraintLayout.
                    return new WhatsNewBinding((ConstraintLayout) rootView, btnContinue, whats_new_recyclerView, whats_new_title);
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(i)));
    }

    public static WhatsNewBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static WhatsNewBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The inflater never attaches, so bind gets the layout root; with attachToParent true,
        // parent must be non-null.
        View root = inflater.inflate(R.layout.fragment_whats_new, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
