/*
 * Binds the fragment_mask_wizard_dorvedor layout, a ConstraintLayout holding a progress bar, a
 * continue button, a description, a RecyclerView, a VideoView and two background views. inflate
 * builds the tree, and bind resolves all seven children. bind returns a binding only when every
 * child is present; otherwise it throws a NullPointerException naming the first absent id. The
 * fields are final, so a binding is tied to the one view tree it was built from.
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
 * Views of fragment_mask_wizard_dorvedor. wizardContentBackground and videoBackground are plain
 * Views, so any view type satisfies those ids. The constructor takes its arguments in lookup
 * order.
 */
public final class MaskWizardDorvedorFragmentBinding implements ViewBinding {
    public final Button continueButton;
    public final TextView descriptionText;
    public final ProgressBar progressBar;
    public final RecyclerView recyclerView;
    public final ConstraintLayout root;
    public final VideoView videoView;
    public final View videoBackground;
    public final View wizardContentBackground;

    public MaskWizardDorvedorFragmentBinding(ConstraintLayout constraintLayout, ProgressBar progressBar2, View view, Button button, TextView textView, RecyclerView recyclerView2, VideoView videoView2, View view2) {
        this.root = constraintLayout;
        this.progressBar = progressBar2;
        this.wizardContentBackground = view;
        this.continueButton = button;
        this.descriptionText = textView;
        this.recyclerView = recyclerView2;
        this.videoView = videoView2;
        this.videoBackground = view2;
    }

    /**
     * mask_wizard_progressbar is checked before the mask_wizard_dorvedor_ ids. For example,
     * binding a layout that has only the progress bar reports
     * mask_wizard_dorvedor_content_background.
     */
    public static MaskWizardDorvedorFragmentBinding bind(View view) {
        int i = R.id.mask_wizard_progressbar;
        ProgressBar progressBar2 = (ProgressBar) ViewBindings.findChildViewById(view, R.id.mask_wizard_progressbar);
        if (progressBar2 != null) {
            i = R.id.mask_wizard_dorvedor_content_background;
            // No cast here, so this lookup fails only on an absent id, never on a view type
            // mismatch.
            View contentBackground = ViewBindings.findChildViewById(view, R.id.mask_wizard_dorvedor_content_background);
            if (contentBackground != null) {
                i = R.id.mask_wizard_dorvedor_continue;
                Button button = (Button) ViewBindings.findChildViewById(view, R.id.mask_wizard_dorvedor_continue);
                if (button != null) {
                    i = R.id.mask_wizard_dorvedor_description;
                    TextView textView = (TextView) ViewBindings.findChildViewById(view, R.id.mask_wizard_dorvedor_description);
                    if (textView != null) {
                        i = R.id.mask_wizard_dorvedor_recycler_view;
                        RecyclerView recyclerView2 = (RecyclerView) ViewBindings.findChildViewById(view, R.id.mask_wizard_dorvedor_recycler_view);
                        if (recyclerView2 != null) {
                            i = R.id.mask_wizard_dorvedor_video;
                            // The VideoView and RecyclerView casts throw ClassCastException if the
                            // layout declares another class under these ids.
                            VideoView videoView2 = (VideoView) ViewBindings.findChildViewById(view, R.id.mask_wizard_dorvedor_video);
                            if (videoView2 != null) {
                                i = R.id.mask_wizard_dorvedor_video_background;
                                View videoBackgroundView = ViewBindings.findChildViewById(view, R.id.mask_wizard_dorvedor_video_background);
                                if (videoBackgroundView != null) {
                                    return new MaskWizardDorvedorFragmentBinding((ConstraintLayout) view, progressBar2, contentBackground, button, textView, recyclerView2, videoView2, videoBackgroundView);
                                }
                            }
                        }
                    }
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }

    public static MaskWizardDorvedorFragmentBinding inflate(LayoutInflater layoutInflater) {
        // No parent, so the inflater creates no layout parameters for the root and nothing is
        // attached.
        return inflate(layoutInflater, null, false);
    }

    public static MaskWizardDorvedorFragmentBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean z) {
        // attachToRoot false keeps the inflated root as the value passed to bind. With z true the
        // root is added to viewGroup afterward, and viewGroup must then be non-null.
        View inflate = layoutInflater.inflate(R.layout.fragment_mask_wizard_dorvedor, viewGroup, false);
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
