/*
 * Holds references to the views of the virtual coach mask selection layout: a change-mask text, a
 * mask image, a progress bar, a continue button and three text views. inflate builds the layout
 * and passes the root to bind, which resolves each child by ID in field order. The object is
 * created only if all of them are found; otherwise bind throws, naming the first absent ID.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dorvedor.myair.canada.R;

/**
 * Holds only view references; it keeps no other state, and the views it points to stay mutable.
 */
public final class VirtualCoachSelectMaskBinding implements ViewBinding {
    /**
     * Layout root, cast to ConstraintLayout only after every child has been found.
     */
    public final ConstraintLayout root;
    public final TextView virtualCoachChangeMask;
    public final ImageView virtualCoachMaskImage;
    /**
     * Bound like the other views and required to exist; its visibility and progress are left
     * entirely to the caller.
     */
    public final ProgressBar virtualCoachProgressbarSelectMask;
    public final Button virtualCoachSelectMaskContinueButton;
    public final TextView virtualCoachSelectMaskDescription;
    public final TextView virtualCoachSelectMaskName;
    public final TextView virtualCoachSelectMaskText;

    /**
     * Copies each argument into its field with no checks; only bind guarantees that every field is
     * non-null.
     */
    public VirtualCoachSelectMaskBinding(ConstraintLayout root, TextView virtualCoachChangeMask, ImageView virtualCoachMaskImage,
                                         ProgressBar virtualCoachProgressbarSelectMask, Button virtualCoachSelectMaskContinueButton,
                                         TextView virtualCoachSelectMaskDescription, TextView virtualCoachSelectMaskName,
                                         TextView virtualCoachSelectMaskText) {
        this.root = root;
        this.virtualCoachChangeMask = virtualCoachChangeMask;
        this.virtualCoachMaskImage = virtualCoachMaskImage;
        this.virtualCoachProgressbarSelectMask = virtualCoachProgressbarSelectMask;
        this.virtualCoachSelectMaskContinueButton = virtualCoachSelectMaskContinueButton;
        this.virtualCoachSelectMaskDescription = virtualCoachSelectMaskDescription;
        this.virtualCoachSelectMaskName = virtualCoachSelectMaskName;
        this.virtualCoachSelectMaskText = virtualCoachSelectMaskText;
    }

    @Override
    public ConstraintLayout getRoot() {
        return root;
    }

    /**
     * No parent is given, so the root's layout attributes have nothing to become params for until
     * it is attached elsewhere.
     */
    public static VirtualCoachSelectMaskBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static VirtualCoachSelectMaskBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // attachToRoot is fixed at false so the inflated root is returned; parent is passed only
        // for layout params.
        View root = inflater.inflate(R.layout.fragment_virtual_coach_select_mask, parent, false);
        // With attachToParent true, a null parent fails at addView; callers must pass a parent in
        // that case.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Nested checks make each lookup depend on the previous one, so the first absent ID stops the
     * search.
     */
    public static VirtualCoachSelectMaskBinding bind(View rootView) {
        // Keeps the ID being resolved; after a failed check it still holds it for the error
        // message.
        int id;
        id = R.id.virtual_coach_change_mask;
        TextView virtualCoachChangeMask = (TextView) ViewBindings.findChildViewById(rootView, id);
        if (virtualCoachChangeMask != null) {
            id = R.id.virtual_coach_mask_image;
            ImageView virtualCoachMaskImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (virtualCoachMaskImage != null) {
                id = R.id.virtual_coach_progressbar_select_mask;
                ProgressBar virtualCoachProgressbarSelectMask = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
                if (virtualCoachProgressbarSelectMask != null) {
                    id = R.id.virtual_coach_select_mask_continue_button;
                    // Casts assume the layout uses the expected class for each ID; a different
                    // class throws ClassCastException rather than the missing-view error.
                    Button virtualCoachSelectMaskContinueButton = (Button) ViewBindings.findChildViewById(rootView, id);
                    if (virtualCoachSelectMaskContinueButton != null) {
                        id = R.id.virtual_coach_select_mask_description;
                        TextView virtualCoachSelectMaskDescription = (TextView) ViewBindings.findChildViewById(rootView, id);
                        if (virtualCoachSelectMaskDescription != null) {
                            id = R.id.virtual_coach_select_mask_name;
                            TextView virtualCoachSelectMaskName = (TextView) ViewBindings.findChildViewById(rootView, id);
                            if (virtualCoachSelectMaskName != null) {
                                id = R.id.virtual_coach_select_mask_text;
                                TextView virtualCoachSelectMaskText = (TextView) ViewBindings.findChildViewById(rootView, id);
                                if (virtualCoachSelectMaskText != null) {
                                    // Reached only after all seven lookups succeed; the root cast
                                    // happens here.
                                    return new VirtualCoachSelectMaskBinding((ConstraintLayout) rootView, virtualCoachChangeMask,
                                            virtualCoachMaskImage, virtualCoachProgressbarSelectMask,
                                            virtualCoachSelectMaskContinueButton, virtualCoachSelectMaskDescription,
                                            virtualCoachSelectMaskName, virtualCoachSelectMaskText);
                                }
                            }
                        }
                    }
                }
            }
        }
        // Example: if virtual_coach_select_mask_name is absent, id holds
        // R.id.virtual_coach_select_mask_name, so the message ends in
        // package:id/virtual_coach_select_mask_name and virtual_coach_select_mask_text is never
        // looked up.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
