/*
 * Wraps the fragment_card layout: bind finds four required children by ID and builds the holder,
 * or throws a NullPointerException naming the first one missing. The inflate overloads inflate the
 * layout and hand its root to bind.
 */
package com.dorvedor.mon.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dorvedor.myair.canada.R;

public final class CardBinding implements ViewBinding {
    public final TextView description;
    public final Button negativeButton;
    public final Button positiveButton;
    public final ConstraintLayout rootView;
    public final TextView title;

    /**
     * The title comes after the description in this parameter list, matching the order in which
     * bind looks them up.
     */
    public CardBinding(ConstraintLayout rootView, TextView description, TextView title, Button negativeButton, Button positiveButton) {
        this.rootView = rootView;
        this.description = description;
        this.title = title;
        this.negativeButton = negativeButton;
        this.positiveButton = positiveButton;
    }

    @Override
    public ConstraintLayout getRoot() {
        return this.rootView;
    }

    public static CardBinding bind(View rootView) {
        // i tracks the lookup in progress. If both text views and the negative button are found
        // but positiveButton is absent, the exception names positiveButton.
        int i = R.id.engagementcard_description;
        TextView engagementcard_description = (TextView) ViewBindings.findChildViewById(rootView, R.id.engagementcard_description);
        if (engagementcard_description != null) {
            i = R.id.engagementcard_title;
            TextView engagementcard_title = (TextView) ViewBindings.findChildViewById(rootView, R.id.engagementcard_title);
            if (engagementcard_title != null) {
                i = R.id.negativeButton;
                Button negativeButton = (Button) ViewBindings.findChildViewById(rootView, R.id.negativeButton);
                if (negativeButton != null) {
                    i = R.id.positiveButton;
                    Button positiveButton = (Button) ViewBindings.findChildViewById(rootView, R.id.positiveButton);
                    if (positiveButton != null) {
                        // Construction happens only at the innermost level, so every field is
                        // non-null. Casting rootView to ConstraintLayout throws if the top-level
                        // view has another type.
                        return new CardBinding((ConstraintLayout) rootView, engagementcard_description, engagementcard_title, negativeButton, positiveButton);
                    }
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(i)));
    }

    public static CardBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static CardBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Passing false keeps the inflater from returning the parent. When attachToParent is set,
        // the root is added by hand afterwards, and parent must then be non-null.
        View root = inflater.inflate(R.layout.fragment_card, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
