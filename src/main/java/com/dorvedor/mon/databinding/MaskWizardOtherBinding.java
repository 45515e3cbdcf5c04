/*
 * Binds the three required children of the fragment_mask_wizard_other layout by ID and throws a
 * NullPointerException naming the first one missing. The inflate overloads inflate the layout and
 * delegate to bind.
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

public final class MaskWizardOtherBinding implements ViewBinding {
    public final Button continueButton;
    public final TextView description;
    public final RecyclerView recyclerView;
    public final ConstraintLayout rootView;

    public MaskWizardOtherBinding(ConstraintLayout rootView, Button continueButton, TextView description, RecyclerView recyclerView) {
        this.rootView = rootView;
        this.continueButton = continueButton;
        this.description = description;
        this.recyclerView = recyclerView;
    }

    @Override
    public ConstraintLayout getRoot() {
        return this.rootView;
    }

    public static MaskWizardOtherBinding bind(View rootView) {
        // i follows the lookups. If the continue button is found but the description is not, the
        // exception names mask_wizard_other_description and the recycler view is never searched
        // for.
        int i = R.id.mask_wizard_other_continue;
        Button mask_wizard_other_continue = (Button) ViewBindings.findChildViewById(rootView, R.id.mask_wizard_other_continue);
        if (mask_wizard_other_continue != null) {
            i = R.id.mask_wizard_other_description;
            TextView mask_wizard_other_description = (TextView) ViewBindings.findChildViewById(rootView, R.id.mask_wizard_other_description);
            if (mask_wizard_other_description != null) {
                i = R.id.mask_wizard_other_recycler_view;
                RecyclerView mask_wizard_other_recycler_view = (RecyclerView) ViewBindings.findChildViewById(rootView, R.id.mask_wizard_other_recycler_view);
                if (mask_wizard_other_recycler_view != null) {
                    // This is reached only after all three lookups succeed. The cast requires the
                    // layout's top-level view to be a ConstraintLayout.
                    return new MaskWizardOtherBinding((ConstraintLayout) rootView, mask_wizard_other_continue, mask_wizard_other_description, mask_wizard_other_recycler_view);
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(i)));
    }

    public static MaskWizardOtherBinding inflate(LayoutInflater inflater) {
        // Produces an unattached root with no parent-derived layout params.
        return inflate(inflater, null, false);
    }

    public static MaskWizardOtherBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The inflater is told not to attach so that it returns the layout root for bind; when
        // attachToParent is true, parent must be non-null for addView.
        View root = inflater.inflate(R.layout.fragment_mask_wizard_other, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
