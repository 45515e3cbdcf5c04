/*
 * Binds the onboarding start layout: two guidelines, a continue button, a negative action, a
 * welcome image and two texts under a ConstraintLayout root. inflate builds the tree from
 * R.layout.fragment_onboarding and passes it to bind. bind requires all seven children, checked in
 * a fixed order, before the binding is built.
 */
package com.dorvedor.mon.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dorvedor.myair.canada.R;

public final class OnboardingBinding implements ViewBinding {
    public final ConstraintLayout rootView;
    public final Guideline guidelineLeft;
    public final Guideline guidelineRight;
    public final Button continueButton;
    /**
     * Held as a TextView, not a Button, because that is how bind casts
     * setup_start_negative_button. A Button in the layout would also pass the cast, since Button
     * extends TextView.
     */
    public final TextView negativeButton;
    public final ImageView welcomeImage;
    public final TextView welcomeSetupText;
    public final TextView titleText;

    public OnboardingBinding(ConstraintLayout rootView, Guideline guidelineLeft, Guideline guidelineRight, Button continueButton, TextView negativeButton, ImageView welcomeImage, TextView welcomeSetupText, TextView titleText) {
        this.rootView = rootView;
        this.guidelineLeft = guidelineLeft;
        this.guidelineRight = guidelineRight;
        this.continueButton = continueButton;
        this.negativeButton = negativeButton;
        this.welcomeImage = welcomeImage;
        this.welcomeSetupText = welcomeSetupText;
        this.titleText = titleText;
    }

    @Override
    public ConstraintLayout getRoot() {
        return this.rootView;
    }

    /**
     * Lookups run in this order: guideline_left, guideline_right, setup_start_continue,
     * setup_start_negative_button, setup_start_welcome, setup_start_welcome_setup, setup_title. id
     * tracks the current lookup, so if both setup_title and setup_start_welcome are missing, the
     * message names setup_start_welcome, the earlier one.
     */
    public static OnboardingBinding bind(View rootView) {
        int id = R.id.guideline_left;
        Guideline guidelineLeft = (Guideline) ViewBindings.findChildViewById(rootView, id);
        if (guidelineLeft != null) {
            id = R.id.guideline_right;
            Guideline guidelineRight = (Guideline) ViewBindings.findChildViewById(rootView, id);
            if (guidelineRight != null) {
                id = R.id.setup_start_continue;
                Button continueButton = (Button) ViewBindings.findChildViewById(rootView, id);
                if (continueButton != null) {
                    id = R.id.setup_start_negative_button;
                    TextView negativeButton = (TextView) ViewBindings.findChildViewById(rootView, id);
                    if (negativeButton != null) {
                        id = R.id.setup_start_welcome;
                        ImageView welcomeImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
                        if (welcomeImage != null) {
                            id = R.id.setup_start_welcome_setup;
                            TextView welcomeSetupText = (TextView) ViewBindings.findChildViewById(rootView, id);
                            if (welcomeSetupText != null) {
                                id = R.id.setup_title;
                                TextView titleText = (TextView) ViewBindings.findChildViewById(rootView, id);
                                if (titleText != null) {
                                    // The root is cast to ConstraintLayout only after all seven
                                    // children are found; a root of another type fails here with
                                    // ClassCastException.
                                    return new OnboardingBinding((ConstraintLayout) rootView, guidelineLeft, guidelineRight, continueButton, negativeButton, welcomeImage, welcomeSetupText, titleText);
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only on a null lookup; id still holds the ID that failed.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }

    /**
     * Produces a detached view with no parent layout params.
     */
    public static OnboardingBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Inflating with attachToRoot false returns the layout root itself for bind. When
     * attachToParent is true, parent must be non-null because addView is called on it.
     */
    public static OnboardingBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_onboarding, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
