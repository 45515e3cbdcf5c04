/*
 * Binds the fragment_bluetooth_splash layout to typed fields. bind checks nine child IDs one after
 * another, in the same nested pattern as the other bindings, and builds the holder only when every
 * lookup succeeds. Otherwise it throws a NullPointerException naming the first ID that was not
 * found. The inflate overloads create the view tree and then delegate to bind, so a successfully
 * returned binding has every field set to a non-null view.
 */
package com.dorvedor.mon.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dorvedor.myair.canada.R;

public final class BluetoothSplashBinding implements ViewBinding {
    public final Button button;
    /**
     * A nested ConstraintLayout found by ID inside the layout; the top-level view is held
     * separately in root.
     */
    public final ConstraintLayout constraintLayout;
    public final TextView description;
    public final Guideline guideline;
    public final Guideline guideline2;
    public final ImageView imageView;
    /**
     * The view passed to bind, cast to ConstraintLayout; getRoot returns it.
     */
    public final ConstraintLayout root;
    public final View referenceView;
    public final ScrollView scrollView;
    public final TextView title;

    public BluetoothSplashBinding(ConstraintLayout root, Button button, ConstraintLayout constraintLayout, TextView description, Guideline guideline, Guideline guideline2, ImageView imageView, View referenceView, ScrollView scrollView, TextView title) {
        this.root = root;
        this.button = button;
        this.constraintLayout = constraintLayout;
        this.description = description;
        this.guideline = guideline;
        this.guideline2 = guideline2;
        this.imageView = imageView;
        this.referenceView = referenceView;
        this.scrollView = scrollView;
        this.title = title;
    }

    @Override
    public ConstraintLayout getRoot() {
        return this.root;
    }

    public static BluetoothSplashBinding bind(View view) {
        // viewId is updated before each lookup, so it names the view that was being sought when a
        // check fails. For example, if the button, inner layout and description are found but the
        // first guideline is not, the message names bluetooth_splash_guideline.
        int viewId = R.id.bluetooth_splash_button;
        Button button = (Button) ViewBindings.findChildViewById(view, R.id.bluetooth_splash_button);
        if (button != null) {
            viewId = R.id.bluetooth_splash_constraint_layout;
            ConstraintLayout cl = (ConstraintLayout) ViewBindings.findChildViewById(view, R.id.bluetooth_splash_constraint_layout);
            if (cl != null) {
                viewId = R.id.bluetooth_splash_description;
                TextView description = (TextView) ViewBindings.findChildViewById(view, R.id.bluetooth_splash_description);
                if (description != null) {
                    viewId = R.id.bluetooth_splash_guideline;
                    // Guidelines are found the same way as visible views, so a layout without both
                    // guideline IDs fails to bind.
                    Guideline guideline = (Guideline) ViewBindings.findChildViewById(view, R.id.bluetooth_splash_guideline);
                    if (guideline != null) {
                        viewId = R.id.bluetooth_splash_guideline2;
                        Guideline guideline2 = (Guideline) ViewBindings.findChildViewById(view, R.id.bluetooth_splash_guideline2);
                        if (guideline2 != null) {
                            viewId = R.id.bluetooth_splash_image_view;
                            ImageView imageView = (ImageView) ViewBindings.findChildViewById(view, R.id.bluetooth_splash_image_view);
                            if (imageView != null) {
                                viewId = R.id.bluetooth_splash_reference_view;
                                // This lookup has no cast, so any view class with this ID is
                                // accepted; only its absence fails.
                                View referenceView = ViewBindings.findChildViewById(view, R.id.bluetooth_splash_reference_view);
                                if (referenceView != null) {
                                    viewId = R.id.bluetooth_splash_scroll_view;
                                    ScrollView scrollView = (ScrollView) ViewBindings.findChildViewById(view, R.id.bluetooth_splash_scroll_view);
                                    if (scrollView != null) {
                                        viewId = R.id.bluetooth_splash_title;
                                        TextView title = (TextView) ViewBindings.findChildViewById(view, R.id.bluetooth_splash_title);
                                        if (title != null) {
                                            // The nine lookups succeeded; the cast of view to
                                            // ConstraintLayout can still throw ClassCastException
                                            // if the top-level view is of another type.
                                            return new BluetoothSplashBinding((ConstraintLayout) view, button, cl, description, guideline, guideline2, imageView, referenceView, scrollView, title);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only after some lookup returned null. getResourceName turns the numeric ID held
        // in viewId into its resource name for the message.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(viewId)));
    }

    public static BluetoothSplashBinding inflate(LayoutInflater inflater) {
        // With no parent, the inflated root gets no parent-derived layout params and is not
        // attached.
        return inflate(inflater, null, false);
    }

    public static BluetoothSplashBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The inflater never attaches the view, because attaching would make it return parent
        // rather than the layout root that bind needs.
        View root = inflater.inflate(R.layout.fragment_bluetooth_splash, parent, false);
        if (attachToParent) {
            // parent must be non-null when attachToParent is true, since addView is called on it
            // directly.
            parent.addView(root);
        }
        return bind(root);
    }
}
