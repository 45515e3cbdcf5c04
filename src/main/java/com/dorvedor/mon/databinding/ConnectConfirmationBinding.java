/*
 * Binds the connection confirmation layout: two images, a continue button, an info text and a
 * middle guideline under a ConstraintLayout root. inflate builds the tree from
 * R.layout.fragment_connect_confirmation and passes it to bind. bind requires all five children
 * before constructing the binding, and the fields stay fixed afterwards.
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

public final class ConnectConfirmationBinding implements ViewBinding {
    public final ConstraintLayout rootView;
    public final ImageView airsenseImage;
    public final ImageView checkmarkImage;
    public final Button continueButton;
    public final TextView infoText;
    /**
     * Guideline is a layout-only helper with no drawing of its own; keeping a reference exposes it
     * to callers like the other views.
     */
    public final Guideline guidelineMiddle;

    public ConnectConfirmationBinding(ConstraintLayout rootView, ImageView airsenseImage, ImageView checkmarkImage, Button continueButton, TextView infoText, Guideline guidelineMiddle) {
        this.rootView = rootView;
        this.airsenseImage = airsenseImage;
        this.checkmarkImage = checkmarkImage;
        this.continueButton = continueButton;
        this.infoText = infoText;
        this.guidelineMiddle = guidelineMiddle;
    }

    @Override
    public ConstraintLayout getRoot() {
        return this.rootView;
    }

    /**
     * Five nested lookups run in a fixed order, and id is overwritten before each one, so the
     * thrown message names the first missing child. For example, if only the guideline is absent,
     * guideline_middle is reported. The root is cast to ConstraintLayout only after all five
     * lookups succeed.
     */
    public static ConnectConfirmationBinding bind(View rootView) {
        int id = R.id.connect_confirmation_airsense_11;
        ImageView airsenseImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
        if (airsenseImage != null) {
            id = R.id.connect_confirmation_checkmark;
            ImageView checkmarkImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (checkmarkImage != null) {
                id = R.id.connect_confirmation_continue;
                Button continueButton = (Button) ViewBindings.findChildViewById(rootView, id);
                if (continueButton != null) {
                    id = R.id.connect_confirmation_info;
                    TextView infoText = (TextView) ViewBindings.findChildViewById(rootView, id);
                    if (infoText != null) {
                        id = R.id.guideline_middle;
                        Guideline guidelineMiddle = (Guideline) ViewBindings.findChildViewById(rootView, id);
                        if (guidelineMiddle != null) {
                            return new ConnectConfirmationBinding((ConstraintLayout) rootView, airsenseImage, checkmarkImage, continueButton, infoText, guidelineMiddle);
                        }
                    }
                }
            }
        }
        // Only reached on a null lookup; getResourceName turns the numeric ID back into its
        // resource name for the message.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }

    /**
     * Convenience overload that inflates with no parent and leaves the view detached.
     */
    public static ConnectConfirmationBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Inflating with attachToRoot false returns the layout root rather than the parent, which bind
     * needs. Adding the root afterwards keeps attachToParent true working, provided parent is
     * non-null.
     */
    public static ConnectConfirmationBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_connect_confirmation, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
