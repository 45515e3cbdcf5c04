/*
 * Binds the fragment_test_drive_intro layout: a ConstraintLayout root with a description text, an
 * image, a negative action and a positive button. inflate builds the tree, and bind checks the
 * four children in that order. It returns a binding only when all exist and otherwise throws with
 * the first missing id.
 */
package com.dorvedor.mon.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dorvedor.myair.canada.R;

public final class FragmentTestDriveIntroBinding implements ViewBinding {
    public final TextView introDescription;
    public final ImageView introImage;
    /**
     * Typed as TextView, not Button, so bind only requires the test_drive_intro_negative_button
     * view to be some TextView; a Button there would still cast.
     */
    public final TextView negativeButton;
    public final Button positiveButton;
    public final ConstraintLayout root;

    public FragmentTestDriveIntroBinding(ConstraintLayout constraintLayout, TextView textView, ImageView imageView,
            TextView textView2, Button button) {
        this.root = constraintLayout;
        this.introDescription = textView;
        this.introImage = imageView;
        this.negativeButton = textView2;
        this.positiveButton = button;
    }

    public static FragmentTestDriveIntroBinding bind(View view) {
        // Example trace: the description and image are found but the negative button is missing,
        // so i is test_drive_intro_negative_button and the positive button is never looked up.
        int i = R.id.test_drive_intro_description;
        TextView textView = (TextView) ViewBindings.findChildViewById(view, R.id.test_drive_intro_description);
        if (textView != null) {
            i = R.id.test_drive_intro_image;
            ImageView imageView = (ImageView) ViewBindings.findChildViewById(view, R.id.test_drive_intro_image);
            if (imageView != null) {
                i = R.id.test_drive_intro_negative_button;
                TextView textView2 = (TextView) ViewBindings.findChildViewById(view,
                        R.id.test_drive_intro_negative_button);
                if (textView2 != null) {
                    i = R.id.test_drive_intro_positive_button;
                    Button button = (Button) ViewBindings.findChildViewById(view, R.id.test_drive_intro_positive_button);
                    if (button != null) {
                        // The root is cast only after all four children are found.
                        return new FragmentTestDriveIntroBinding((ConstraintLayout) view, textView, imageView,
                                textView2, button);
                    }
                }
            }
        }
        String resourceName = view.getResources().getResourceName(i);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    public static FragmentTestDriveIntroBinding inflate(LayoutInflater layoutInflater) {
        // No parent and no attach: the returned root is detached, and the caller must add it to a
        // container.
        return inflate(layoutInflater, null, false);
    }

    public static FragmentTestDriveIntroBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup,
            boolean attachToRoot) {
        // With attachToRoot true, the inflated view is added to viewGroup once below.
        View inflate = layoutInflater.inflate(R.layout.fragment_test_drive_intro, viewGroup, false);
        if (attachToRoot) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    @Override
    public ConstraintLayout getRoot() {
        return this.root;
    }
}
