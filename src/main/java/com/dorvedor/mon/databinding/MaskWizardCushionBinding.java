/*
 * Exposes the views of the fragment_mask_wizard_cushion layout as final fields. bind walks
 * thirteen child IDs in a fixed order, nesting one null check per lookup, and creates the holder
 * only when all are present. If any is missing, it throws a NullPointerException naming the first
 * absent ID. The two inflate overloads inflate the layout, optionally add it to a parent, and then
 * call bind. Callers therefore get either a fully populated binding or an exception, never a
 * partly filled one.
 */
package com.dorvedor.mon.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dorvedor.mon.presentation.ui.view.widget.CircleImageView;
import com.dorvedor.myair.canada.R;

public final class MaskWizardCushionBinding implements ViewBinding {
    public final Button continueButton;
    public final RelativeLayout airfitArea;
    /**
     * The fields come in two parallel groups of area, image and text, one group for each choice.
     * The two groups are looked up one after the other in bind.
     */
    public final RelativeLayout airtouchArea;
    /**
     * Typed as plain View, like videoBackground, because bind looks these IDs up without a cast.
     */
    public final View contentBackground;
    public final TextView airfitText;
    public final TextView airtouchText;
    public final VideoView video;
    public final TextView description;
    public final Guideline guideline;
    public final CircleImageView airfitImage;
    public final CircleImageView airtouchImage;
    public final ProgressBar progressBar;
    public final ConstraintLayout rootView;
    public final View videoBackground;

    /**
     * Unlike the field declarations, the parameter order here mirrors bind's lookup order, from
     * guideline first to progressBar last. The call in bind relies on that positional order.
     */
    public MaskWizardCushionBinding(ConstraintLayout rootView, Guideline guideline, RelativeLayout airfitArea, CircleImageView airfitImage, TextView airfitText, RelativeLayout airtouchArea, CircleImageView airtouchImage, TextView airtouchText, Button continueButton, TextView description, View contentBackground, VideoView video, View videoBackground, ProgressBar progressBar) {
        this.rootView = rootView;
        this.guideline = guideline;
        this.airfitArea = airfitArea;
        this.airfitImage = airfitImage;
        this.airfitText = airfitText;
        this.airtouchArea = airtouchArea;
        this.airtouchImage = airtouchImage;
        this.airtouchText = airtouchText;
        this.continueButton = continueButton;
        this.description = description;
        this.contentBackground = contentBackground;
        this.video = video;
        this.videoBackground = videoBackground;
        this.progressBar = progressBar;
    }

    @Override
    public ConstraintLayout getRoot() {
        return this.rootView;
    }

    public static MaskWizardCushionBinding bind(View rootView) {
        // i is set before each of the thirteen lookups. For example, if the first twelve succeed
        // and the progress bar is missing, i is mask_wizard_progressbar when the throw is reached.
        int i = R.id.guideline;
        // Although the ID is named generically, the search covers only rootView's children, so
        // views with the same ID elsewhere in the window are not matched.
        Guideline guideline = (Guideline) ViewBindings.findChildViewById(rootView, R.id.guideline);
        if (guideline != null) {
            i = R.id.mask_cushion_airfit_area;
            RelativeLayout mask_cushion_airfit_area = (RelativeLayout) ViewBindings.findChildViewById(rootView, R.id.mask_cushion_airfit_area);
            if (mask_cushion_airfit_area != null) {
                i = R.id.mask_cushion_airfit_image;
                // CircleImageView is cast like the framework types, so a child with this ID of
                // another class throws ClassCastException.
                CircleImageView mask_cushion_airfit_image = (CircleImageView) ViewBindings.findChildViewById(rootView, R.id.mask_cushion_airfit_image);
                if (mask_cushion_airfit_image != null) {
                    i = R.id.mask_cushion_airfit_text;
                    TextView mask_cushion_airfit_text = (TextView) ViewBindings.findChildViewById(rootView, R.id.mask_cushion_airfit_text);
                    if (mask_cushion_airfit_text != null) {
                        i = R.id.mask_cushion_airtouch_area;
                        RelativeLayout mask_cushion_airtouch_area = (RelativeLayout) ViewBindings.findChildViewById(rootView, R.id.mask_cushion_airtouch_area);
                        if (mask_cushion_airtouch_area != null) {
                            i = R.id.mask_cushion_airtouch_image;
                            CircleImageView mask_cushion_airtouch_image = (CircleImageView) ViewBindings.findChildViewById(rootView, R.id.mask_cushion_airtouch_image);
                            if (mask_cushion_airtouch_image != null) {
                                i = R.id.mask_cushion_airtouch_text;
                                TextView mask_cushion_airtouch_text = (TextView) ViewBindings.findChildViewById(rootView, R.id.mask_cushion_airtouch_text);
                                if (mask_cushion_airtouch_text != null) {
                                    i = R.id.mask_cushion_continue;
                                    Button mask_cushion_continue = (Button) ViewBindings.findChildViewById(rootView, R.id.mask_cushion_continue);
                                    if (mask_cushion_continue != null) {
                                        i = R.id.mask_cushion_description;
                                        TextView mask_cushion_description = (TextView) ViewBindings.findChildViewById(rootView, R.id.mask_cushion_description);
                                        if (mask_cushion_description != null) {
                                            i = R.id.mask_wizard_cushion_content_background;
                                            // There is no cast here, so any view class with this
                                            // ID satisfies the check.
                                            View mask_wizard_cushion_content_background = ViewBindings.findChildViewById(rootView, R.id.mask_wizard_cushion_content_background);
                                            if (mask_wizard_cushion_content_background != null) {
                                                i = R.id.mask_wizard_cushion_video;
                                                VideoView mask_wizard_cushion_video = (VideoView) ViewBindings.findChildViewById(rootView, R.id.mask_wizard_cushion_video);
                                                if (mask_wizard_cushion_video != null) {
                                                    i = R.id.mask_wizard_cushion_video_background;
                                                    View mask_wizard_cushion_video_background = ViewBindings.findChildViewById(rootView, R.id.mask_wizard_cushion_video_background);
                                                    if (mask_wizard_cushion_video_background != null) {
                                                        i = R.id.mask_wizard_progressbar;
                                                        // The same ID is looked up in
                                                        // MaskWizardFrameBinding; each lookup is scoped to
                                                        // its own root, so the two layouts do not interfere.
                                                        ProgressBar mask_wizard_progressbar = (ProgressBar) ViewBindings.findChildViewById(rootView, R.id.mask_wizard_progressbar);
                                                        if (mask_wizard_progressbar != null) {
                                                            // The only return path, reached after every lookup
                                                            // passes. The cast to ConstraintLayout requires the
                                                            // layout's top-level element to be that type.
                                                            return new MaskWizardCushionBinding((ConstraintLayout) rootView, guideline, mask_cushion_airfit_area, mask_cushion_airfit_image, mask_cushion_airfit_text, mask_cushion_airtouch_area, mask_cushion_airtouch_image, mask_cushion_airtouch_text, mask_cushion_continue, mask_cushion_description, mask_wizard_cushion_content_background, mask_wizard_cushion_video, mask_wizard_cushion_video_background, mask_wizard_progressbar);
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // getResourceName converts the numeric ID left in i into its resource name for the error
        // text.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(i)));
    }

    public static MaskWizardCushionBinding inflate(LayoutInflater inflater) {
        // Inflates without a parent and without attaching.
        return inflate(inflater, null, false);
    }

    public static MaskWizardCushionBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Passing false keeps the inflater's result as the layout root rather than the parent,
        // which bind requires; attaching is done below instead.
        View root = inflater.inflate(R.layout.fragment_mask_wizard_cushion, parent, false);
        if (attachToParent) {
            // Requires a non-null parent whenever attachToParent is true.
            parent.addView(root);
        }
        return bind(root);
    }
}
