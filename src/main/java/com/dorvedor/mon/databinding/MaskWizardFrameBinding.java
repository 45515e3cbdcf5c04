/*
 * Binds the fragment_mask_wizard_frame layout: five child views are located by ID in sequence, and
 * the binding is built only if all are found. Otherwise a NullPointerException names the missing
 * ID. The inflate overloads produce the view tree and delegate to bind.
 */
package com.dorvedor.mon.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dorvedor.myair.canada.R;

public final class MaskWizardFrameBinding implements ViewBinding {
    public final Button continueButton;
    public final TextView description;
    public final RecyclerView recyclerView;
    public final ConstraintLayout rootView;
    public final VideoView video;
    public final ProgressBar progressBar;

    /**
     * The parameter order matches bind's lookup order: continue button, description, recycler
     * view, video, then progress bar.
     */
    public MaskWizardFrameBinding(ConstraintLayout rootView, Button continueButton, TextView description, RecyclerView recyclerView, VideoView video, ProgressBar progressBar) {
        this.rootView = rootView;
        this.continueButton = continueButton;
        this.description = description;
        this.recyclerView = recyclerView;
        this.video = video;
        this.progressBar = progressBar;
    }

    @Override
    public ConstraintLayout getRoot() {
        return this.rootView;
    }

    public static MaskWizardFrameBinding bind(View rootView) {
        // i names the lookup in progress. For example, if the button and description are found but
        // the recycler view is not, the message names mask_wizard_frame_recycler_view.
        int i = R.id.mask_wizard_frame_continue;
        Button mask_wizard_frame_continue = (Button) ViewBindings.findChildViewById(rootView, R.id.mask_wizard_frame_continue);
        if (mask_wizard_frame_continue != null) {
            i = R.id.mask_wizard_frame_description;
            TextView mask_wizard_frame_description = (TextView) ViewBindings.findChildViewById(rootView, R.id.mask_wizard_frame_description);
            if (mask_wizard_frame_description != null) {
                i = R.id.mask_wizard_frame_recycler_view;
                RecyclerView mask_wizard_frame_recycler_view = (RecyclerView) ViewBindings.findChildViewById(rootView, R.id.mask_wizard_frame_recycler_view);
                if (mask_wizard_frame_recycler_view != null) {
                    i = R.id.mask_wizard_frame_video;
                    VideoView mask_wizard_frame_video = (VideoView) ViewBindings.findChildViewById(rootView, R.id.mask_wizard_frame_video);
                    if (mask_wizard_frame_video != null) {
                        // This ID is also looked up in MaskWizardCushionBinding. The search stays
                        // within rootView's children, so each layout resolves its own progress
                        // bar.
                        i = R.id.mask_wizard_progressbar;
                        ProgressBar mask_wizard_progressbar = (ProgressBar) ViewBindings.findChildViewById(rootView, R.id.mask_wizard_progressbar);
                        if (mask_wizard_progressbar != null) {
                            // Every field is non-null once this point is reached. rootView must be
                            // a ConstraintLayout or the cast throws.
                            return new MaskWizardFrameBinding((ConstraintLayout) rootView, mask_wizard_frame_continue, mask_wizard_frame_description, mask_wizard_frame_recycler_view, mask_wizard_frame_video, mask_wizard_progressbar);
                        }
                    }
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(i)));
    }

    public static MaskWizardFrameBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static MaskWizardFrameBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Attaching is left to the code below so that bind receives the inflated root; when
        // attachToParent is true, parent must be non-null.
        View root = inflater.inflate(R.layout.fragment_mask_wizard_frame, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
