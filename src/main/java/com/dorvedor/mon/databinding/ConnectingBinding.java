/*
 * Binds the views of the fragment_connecting layout to typed final fields, so callers can reach
 * them without lookups. Both inflate overloads build the view tree and pass it to bind. bind looks
 * up each required child by id in a fixed order and throws a NullPointerException naming the first
 * id it cannot find. The instance holds only references, and getRoot returns the top view of the
 * hierarchy that owns them.
 */
package com.dorvedor.mon.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dorvedor.mon.presentation.ui.view.widget.AnimatedTextView;
import com.dorvedor.myair.canada.R;

public final class ConnectingBinding implements ViewBinding {
    public final RelativeLayout airsense11ClickableArea;
    public final LinearLayout airsense11NameLayout;
    /**
     * Holds the same ConstraintLayout object as root, because bind passes the cast top view for
     * both, so reads through either field reach one view.
     */
    public final ConstraintLayout container;
    public final ImageView connectingStatusIcon;
    public final TextView connectingStatusInfo;
    public final LinearLayout connectingStatusLayout;
    public final AnimatedTextView connectingStatusTitle;
    public final ConstraintLayout root;
    public final ImageView selectDeviceAirsense11;
    public final TextView selectDeviceAirsense11Title;
    public final ImageView selectDeviceBluetooth;

    /**
     * Takes the top view first and then the children in the order bind passes them; several
     * arguments share a type (three ImageViews, two LinearLayouts, two ConstraintLayouts), so a
     * swapped argument compiles and wires a field to the wrong view.
     */
    public ConnectingBinding(ConstraintLayout constraintLayout, RelativeLayout relativeLayout, LinearLayout linearLayout, ConstraintLayout constraintLayout2, ImageView imageView, TextView textView, LinearLayout linearLayout2, AnimatedTextView animatedTextView, ImageView imageView2, TextView textView2, ImageView imageView3) {
        this.root = constraintLayout;
        this.airsense11ClickableArea = relativeLayout;
        this.airsense11NameLayout = linearLayout;
        this.container = constraintLayout2;
        this.connectingStatusIcon = imageView;
        this.connectingStatusInfo = textView;
        this.connectingStatusLayout = linearLayout2;
        this.connectingStatusTitle = animatedTextView;
        this.selectDeviceAirsense11 = imageView2;
        this.selectDeviceAirsense11Title = textView2;
        this.selectDeviceBluetooth = imageView3;
    }

    public static ConnectingBinding bind(View view) {
        // i is set before each lookup so the throw below names the one that failed; for example,
        // if connecting_status_info is absent, i still equals R.id.connecting_status_info when
        // control leaves the nested checks.
        int i = R.id.airsense11_clickable_area;
        RelativeLayout relativeLayout = (RelativeLayout) ViewBindings.findChildViewById(view, R.id.airsense11_clickable_area);
        if (relativeLayout != null) {
            i = R.id.airsense11_name_layout;
            LinearLayout linearLayout = (LinearLayout) ViewBindings.findChildViewById(view, R.id.airsense11_name_layout);
            if (linearLayout != null) {
                // The top view is cast, not searched for; a top view of another type throws
                // ClassCastException here, but only after the first two lookups have succeeded.
                ConstraintLayout constraintLayout = (ConstraintLayout) view;
                i = R.id.connecting_status_icon;
                ImageView imageView = (ImageView) ViewBindings.findChildViewById(view, R.id.connecting_status_icon);
                if (imageView != null) {
                    i = R.id.connecting_status_info;
                    TextView textView = (TextView) ViewBindings.findChildViewById(view, R.id.connecting_status_info);
                    if (textView != null) {
                        i = R.id.connecting_status_layout;
                        LinearLayout linearLayout2 = (LinearLayout) ViewBindings.findChildViewById(view, R.id.connecting_status_layout);
                        if (linearLayout2 != null) {
                            i = R.id.connecting_status_title;
                            AnimatedTextView animatedTextView = (AnimatedTextView) ViewBindings.findChildViewById(view, R.id.connecting_status_title);
                            if (animatedTextView != null) {
                                i = R.id.select_device_airsense11;
                                ImageView imageView2 = (ImageView) ViewBindings.findChildViewById(view, R.id.select_device_airsense11);
                                if (imageView2 != null) {
                                    i = R.id.select_device_airsense11_title;
                                    TextView textView2 = (TextView) ViewBindings.findChildViewById(view, R.id.select_device_airsense11_title);
                                    if (textView2 != null) {
                                        i = R.id.select_device_bluetooth;
                                        ImageView imageView3 = (ImageView) ViewBindings.findChildViewById(view, R.id.select_device_bluetooth);
                                        if (imageView3 != null) {
                                            // Reached only when all nine lookups return non-null;
                                            // the cast top view fills both the root and container
                                            // slots.
                                            return new ConnectingBinding(constraintLayout, relativeLayout, linearLayout, constraintLayout, imageView, textView, linearLayout2, animatedTextView, imageView2, textView2, imageView3);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // getResourceName turns the saved integer id into its full resource name, so the message
        // is "Missing required view with ID: " followed by a name ending in, for example,
        // id/select_device_bluetooth.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }

    public static ConnectingBinding inflate(LayoutInflater layoutInflater) {
        // Inflates with no parent, so the top view's layout_ attributes produce no LayoutParams
        // and the caller must attach the view itself.
        return inflate(layoutInflater, null, false);
    }

    public static ConnectingBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean z) {
        // Passing viewGroup with attachToRoot false lets a parent supply matching LayoutParams
        // while attaching is left to the z check; z true needs a non-null viewGroup for addView.
        View inflate = layoutInflater.inflate(R.layout.fragment_connecting, viewGroup, false);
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
