/*
 * Holds references to the views of the machine setup selection layout: a description, a continue
 * button, and two groups of area, CircleImageView and text views. inflate builds the layout and
 * passes its root to bind. bind resolves each child by ID in field order and constructs the object
 * only when all of them are found; otherwise it throws with the first missing ID.
 */
package com.dorvedor.mon.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dorvedor.mon.presentation.ui.view.widget.CircleImageView;
import com.dorvedor.myair.canada.R;

public final class MachineSetupSelectBinding implements ViewBinding {
    /**
     * Layout root, cast from the view handed to bind and typed as ConstraintLayout so getRoot
     * needs no cast.
     */
    public final ConstraintLayout root;
    public final TextView machineSetupDescription;
    public final Button selectTubingContinueButton;
    /**
     * Each of the two groups is held as three independent views; the binding links them only
     * through field names, so any grouping behaviour belongs to the caller.
     */
    public final RelativeLayout tubingClimatelineArea;
    public final CircleImageView tubingClimatelineImage;
    public final TextView tubingClimatelineText;
    public final RelativeLayout tubingStandardArea;
    public final CircleImageView tubingStandardImage;
    public final TextView tubingStandardText;

    /**
     * Assigns the arguments without checking them; only bind guarantees that no field is null.
     */
    public MachineSetupSelectBinding(ConstraintLayout root, TextView machineSetupDescription, Button selectTubingContinueButton,
                                     RelativeLayout tubingClimatelineArea, CircleImageView tubingClimatelineImage, TextView tubingClimatelineText,
                                     RelativeLayout tubingStandardArea, CircleImageView tubingStandardImage, TextView tubingStandardText) {
        this.root = root;
        this.machineSetupDescription = machineSetupDescription;
        this.selectTubingContinueButton = selectTubingContinueButton;
        this.tubingClimatelineArea = tubingClimatelineArea;
        this.tubingClimatelineImage = tubingClimatelineImage;
        this.tubingClimatelineText = tubingClimatelineText;
        this.tubingStandardArea = tubingStandardArea;
        this.tubingStandardImage = tubingStandardImage;
        this.tubingStandardText = tubingStandardText;
    }

    @Override
    public ConstraintLayout getRoot() {
        return root;
    }


    /**
     * Inflates without a parent, so the root's layout attributes get no parent to build params
     * from until the caller attaches it.
     */
    public static MachineSetupSelectBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static MachineSetupSelectBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // attachToRoot is always false here, so the call returns the layout root; parent is passed
        // only to give the root matching layout params.
        View root = inflater.inflate(R.layout.fragment_machine_setup_select, parent, false);
        // parent must be non-null when attachToParent is true, since the view is added to it here.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }


    /**
     * Each lookup runs only if the previous one found its view, so the search stops at the first
     * absent ID and later views are not looked up.
     */
    public static MachineSetupSelectBinding bind(View rootView) {
        // Holds the ID of the lookup in progress and keeps it after a failed check, for the error
        // message.
        int id;
        id = R.id.machine_setup_description;
        TextView machineSetupDescription = (TextView) ViewBindings.findChildViewById(rootView, id);
        if (machineSetupDescription != null) {
            id = R.id.select_tubing_continue_button;
            Button selectTubingContinueButton = (Button) ViewBindings.findChildViewById(rootView, id);
            if (selectTubingContinueButton != null) {
                id = R.id.tubing_climateline_area;
                RelativeLayout tubingClimatelineArea = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
                if (tubingClimatelineArea != null) {
                    id = R.id.tubing_climateline_image;
                    // The result is cast to CircleImageView, so a view with this ID but another
                    // class throws ClassCastException rather than the missing-view error.
                    CircleImageView tubingClimatelineImage = (CircleImageView) ViewBindings.findChildViewById(rootView, id);
                    if (tubingClimatelineImage != null) {
                        id = R.id.tubing_climateline_text;
                        TextView tubingClimatelineText = (TextView) ViewBindings.findChildViewById(rootView, id);
                        if (tubingClimatelineText != null) {
                            id = R.id.tubing_standard_area;
                            RelativeLayout tubingStandardArea = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
                            if (tubingStandardArea != null) {
                                id = R.id.tubing_standard_image;
                                CircleImageView tubingStandardImage = (CircleImageView) ViewBindings.findChildViewById(rootView, id);
                                if (tubingStandardImage != null) {
                                    id = R.id.tubing_standard_text;
                                    TextView tubingStandardText = (TextView) ViewBindings.findChildViewById(rootView, id);
                                    if (tubingStandardText != null) {
                                        // Reached only when all eight children are found; the root
                                        // cast happens last, after the lookups.
                                        return new MachineSetupSelectBinding((ConstraintLayout) rootView, machineSetupDescription,
                                                selectTubingContinueButton, tubingClimatelineArea, tubingClimatelineImage,
                                                tubingClimatelineText, tubingStandardArea, tubingStandardImage,
                                                tubingStandardText);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Example: if only tubing_standard_text is absent, id ends as R.id.tubing_standard_text
        // and the message names that entry in the form package:id/tubing_standard_text.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
