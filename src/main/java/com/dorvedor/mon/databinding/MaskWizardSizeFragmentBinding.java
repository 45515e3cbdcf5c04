/*
 * Binds the fragment_mask_wizard_size layout: bind finds five required children of the
 * ConstraintLayout root (the size description, progress bar, continue button, RecyclerView and
 * VideoView), and inflate feeds freshly inflated trees into it. An absent child makes bind throw a
 * NullPointerException naming it, and a child of another class makes its cast throw.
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

/**
 * Views of fragment_mask_wizard_size. mask_wizard_progressbar is the same id the dorvedor screen
 * binding looks up.
 */
public final class MaskWizardSizeFragmentBinding implements ViewBinding {
    public final Button continueButton;
    public final ProgressBar progressBar;
    public final RecyclerView recyclerView;
    public final ConstraintLayout root;
    public final TextView sizeDescriptionText;
    public final VideoView videoView;

    /**
     * Arguments come in lookup order, root first; the description is the second argument and is
     * stored as sizeDescriptionText.
     */
    public MaskWizardSizeFragmentBinding(ConstraintLayout constraintLayout, TextView textView, ProgressBar progressBar2, Button button, RecyclerView recyclerView2, VideoView videoView2) {
        this.root = constraintLayout;
        this.sizeDescriptionText = textView;
        this.progressBar = progressBar2;
        this.continueButton = button;
        this.recyclerView = recyclerView2;
        this.videoView = videoView2;
    }

    /**
     * Each step sets i before its lookup, so the message names the first absent id. For example, a
     * tree with the description and progress bar but no mask_wizard_size_continue reports that
     * button's id.
     */
    public static MaskWizardSizeFragmentBinding bind(View view) {
        int i = R.id.mask_size_description;
        TextView textView = (TextView) ViewBindings.findChildViewById(view, R.id.mask_size_description);
        if (textView != null) {
            i = R.id.mask_wizard_progressbar;
            ProgressBar progressBar2 = (ProgressBar) ViewBindings.findChildViewById(view, R.id.mask_wizard_progressbar);
            if (progressBar2 != null) {
                i = R.id.mask_wizard_size_continue;
                Button button = (Button) ViewBindings.findChildViewById(view, R.id.mask_wizard_size_continue);
                if (button != null) {
                    i = R.id.mask_wizard_size_recycler_view;
                    RecyclerView recyclerView2 = (RecyclerView) ViewBindings.findChildViewById(view, R.id.mask_wizard_size_recycler_view);
                    if (recyclerView2 != null) {
                        i = R.id.mask_wizard_size_video;
                        VideoView videoView2 = (VideoView) ViewBindings.findChildViewById(view, R.id.mask_wizard_size_video);
                        if (videoView2 != null) {
                            // The root is cast to ConstraintLayout only after all five children
                            // are found.
                            return new MaskWizardSizeFragmentBinding((ConstraintLayout) view, textView, progressBar2, button, recyclerView2, videoView2);
                        }
                    }
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }

    public static MaskWizardSizeFragmentBinding inflate(LayoutInflater layoutInflater) {
        // Shorthand with no parent and z false; the caller must attach the view.
        return inflate(layoutInflater, null, false);
    }

    public static MaskWizardSizeFragmentBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean z) {
        // Inflated without attaching; the z check below does the attach, so the binding's root
        // stays the layout root.
        View inflate = layoutInflater.inflate(R.layout.fragment_mask_wizard_size, viewGroup, false);
        if (z) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    @Override
    public ConstraintLayout getRoot() {
        return this.root;
    }
}
