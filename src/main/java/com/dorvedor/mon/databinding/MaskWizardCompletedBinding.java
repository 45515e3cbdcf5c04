/*
 * Holds references to the views of the completed step of the mask wizard layout: a guideline,
 * brand and model text, a mask image, a tick image, a progress bar, and continue and start-over
 * buttons. inflate builds the layout and passes the root to bind. bind looks each view up by ID,
 * in field order, and builds the object only once all are present; the first absent ID ends the
 * search and is named in the exception.
 */
package com.dorvedor.mon.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dorvedor.myair.canada.R;

/**
 * The binding is immutable once built; it owns no state beyond these references and adds no
 * behaviour to the views.
 */
public final class MaskWizardCompletedBinding implements ViewBinding {
    /**
     * Layout root, cast to ConstraintLayout in bind after all child lookups have passed.
     */
    public final ConstraintLayout root;
    /**
     * Required like every other field, although a guideline holds no content; its absence fails
     * binding.
     */
    public final Guideline guideline;
    public final TextView maskWizardCompletedBrand;
    public final Button maskWizardCompletedContinue;
    public final ImageView maskWizardCompletedMask;
    public final TextView maskWizardCompletedModel;
    /**
     * Held alongside the buttons and images so the caller can switch between them; the binding
     * itself never changes visibility.
     */
    public final ProgressBar maskWizardCompletedProgressbar;
    public final Button maskWizardCompletedStartOver;
    public final ImageView maskWizardCompletedTick;

    /**
     * Stores the views as passed, without null checks; instances from bind always have every field
     * set.
     */
    public MaskWizardCompletedBinding(ConstraintLayout root, Guideline guideline, TextView maskWizardCompletedBrand,
                                      Button maskWizardCompletedContinue, ImageView maskWizardCompletedMask,
                                      TextView maskWizardCompletedModel, ProgressBar maskWizardCompletedProgressbar,
                                      Button maskWizardCompletedStartOver, ImageView maskWizardCompletedTick) {
        this.root = root;
        this.guideline = guideline;
        this.maskWizardCompletedBrand = maskWizardCompletedBrand;
        this.maskWizardCompletedContinue = maskWizardCompletedContinue;
        this.maskWizardCompletedMask = maskWizardCompletedMask;
        this.maskWizardCompletedModel = maskWizardCompletedModel;
        this.maskWizardCompletedProgressbar = maskWizardCompletedProgressbar;
        this.maskWizardCompletedStartOver = maskWizardCompletedStartOver;
        this.maskWizardCompletedTick = maskWizardCompletedTick;
    }

    @Override
    public ConstraintLayout getRoot() {
        return root;
    }

    /**
     * Equivalent to inflate with a null parent and no attaching, so no parent-derived layout
     * params are applied to the root.
     */
    public static MaskWizardCompletedBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static MaskWizardCompletedBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // attachToRoot false makes the inflater return the inflated root itself; passing parent
        // still lets the root's layout attributes become params for that parent.
        View root = inflater.inflate(R.layout.fragment_mask_wizard_completed, parent, false);
        // When attachToParent is true, parent must be non-null because addView is called on it.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * guideline is checked first, so a layout lacking several of these IDs reports guideline
     * whenever it is among them.
     */
    public static MaskWizardCompletedBinding bind(View rootView) {
        // Records the ID being looked up; after a failed null check it names the view that was not
        // found.
        int id;
        id = R.id.guideline;
        Guideline guideline = (Guideline) ViewBindings.findChildViewById(rootView, id);
        if (guideline != null) {
            id = R.id.mask_wizard_completed_brand;
            TextView maskWizardCompletedBrand = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (maskWizardCompletedBrand != null) {
                id = R.id.mask_wizard_completed_continue;
                Button maskWizardCompletedContinue = (Button) ViewBindings.findChildViewById(rootView, id);
                if (maskWizardCompletedContinue != null) {
                    id = R.id.mask_wizard_completed_mask;
                    ImageView maskWizardCompletedMask = (ImageView) ViewBindings.findChildViewById(rootView, id);
                    if (maskWizardCompletedMask != null) {
                        id = R.id.mask_wizard_completed_model;
                        TextView maskWizardCompletedModel = (TextView) ViewBindings.findChildViewById(rootView, id);
                        if (maskWizardCompletedModel != null) {
                            id = R.id.mask_wizard_completed_progressbar;
                            // Each cast assumes the view with that ID has the matching class; a
                            // mismatch throws ClassCastException, not the missing-view error.
                            ProgressBar maskWizardCompletedProgressbar = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
                            if (maskWizardCompletedProgressbar != null) {
                                id = R.id.mask_wizard_completed_start_over;
                                Button maskWizardCompletedStartOver = (Button) ViewBindings.findChildViewById(rootView, id);
                                if (maskWizardCompletedStartOver != null) {
                                    id = R.id.mask_wizard_completed_tick;
                                    ImageView maskWizardCompletedTick = (ImageView) ViewBindings.findChildViewById(rootView, id);
                                    if (maskWizardCompletedTick != null) {
                                        // Runs only when all eight lookups succeed; rootView is
                                        // cast here, so a root of another type fails after the
                                        // lookups.
                                        return new MaskWizardCompletedBinding((ConstraintLayout) rootView, guideline,
                                                maskWizardCompletedBrand, maskWizardCompletedContinue, maskWizardCompletedMask,
                                                maskWizardCompletedModel, maskWizardCompletedProgressbar,
                                                maskWizardCompletedStartOver, maskWizardCompletedTick);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Example: with mask_wizard_completed_tick absent, the seven earlier checks pass, id holds
        // R.id.mask_wizard_completed_tick, and the message ends with
        // package:id/mask_wizard_completed_tick.
        String missingId = rootView.getResources().getResourceName(id);
        // Throwing rather than returning null keeps callers from ever seeing a partly bound
        // instance.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
