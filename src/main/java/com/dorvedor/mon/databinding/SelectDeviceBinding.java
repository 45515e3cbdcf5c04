/*
 * Binds the device selection screen, the fragment_select_device layout under a ScrollView, to
 * typed fields. These are the clickable areas, icons and titles of the airsense10 and airsense11
 * entries, a Bluetooth icon, a connecting-status group and a no-device group. Both inflate
 * overloads build the tree and hand it to bind. bind checks eleven children in order and throws a
 * NullPointerException with the resource name of the first absent id. The top view is stored as
 * both root and scrollView.
 */
package com.dorvedor.mon.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dorvedor.myair.canada.R;

public final class SelectDeviceBinding implements ViewBinding {
    public final RelativeLayout airsense10ClickableArea;
    public final RelativeLayout airsense11ClickableArea;
    public final ImageView connectingStatusIcon;
    public final LinearLayout connectingStatusLayout;
    /**
     * A plain TextView here, whereas ConnectingBinding casts the view with the same id name to
     * AnimatedTextView; the cast succeeds only if the layout's view has that type.
     */
    public final TextView connectingStatusTitle;
    /**
     * Set to the same ScrollView as root.
     */
    public final ScrollView scrollView;
    public final ImageView selectDeviceAirsense10;
    public final TextView selectDeviceAirsense10Title;
    public final ImageView selectDeviceAirsense11;
    public final TextView selectDeviceAirsense11Title;
    public final ImageView selectDeviceBluetooth;
    public final LinearLayout selectDeviceNoDevice;
    public final ScrollView root;

    /**
     * Argument order differs from field order: root comes first and the same ScrollView comes
     * again last for scrollView. Four ImageViews and three TextViews sit in between, so a swapped
     * pair compiles but binds the wrong view.
     */
    public SelectDeviceBinding(ScrollView scrollView, RelativeLayout relativeLayout, RelativeLayout relativeLayout2, ImageView imageView, LinearLayout linearLayout, TextView textView, ImageView imageView2, TextView textView2, ImageView imageView3, TextView textView3, ImageView imageView4, LinearLayout linearLayout2, ScrollView scrollView2) {
        this.root = scrollView;
        this.airsense10ClickableArea = relativeLayout;
        this.airsense11ClickableArea = relativeLayout2;
        this.connectingStatusIcon = imageView;
        this.connectingStatusLayout = linearLayout;
        this.connectingStatusTitle = textView;
        this.selectDeviceAirsense10 = imageView2;
        this.selectDeviceAirsense10Title = textView2;
        this.selectDeviceAirsense11 = imageView3;
        this.selectDeviceAirsense11Title = textView3;
        this.selectDeviceBluetooth = imageView4;
        this.selectDeviceNoDevice = linearLayout2;
        this.scrollView = scrollView2;
    }

    public static SelectDeviceBinding bind(View view) {
        // i follows the lookup in progress; if only select_device_no_device is absent, ten checks
        // pass and i ends as R.id.select_device_no_device for the message.
        int i = R.id.airsense10_clickable_area;
        RelativeLayout relativeLayout = (RelativeLayout) ViewBindings.findChildViewById(view, R.id.airsense10_clickable_area);
        if (relativeLayout != null) {
            i = R.id.airsense11_clickable_area;
            RelativeLayout relativeLayout2 = (RelativeLayout) ViewBindings.findChildViewById(view, R.id.airsense11_clickable_area);
            if (relativeLayout2 != null) {
                i = R.id.connecting_status_icon;
                ImageView imageView = (ImageView) ViewBindings.findChildViewById(view, R.id.connecting_status_icon);
                if (imageView != null) {
                    i = R.id.connecting_status_layout;
                    LinearLayout linearLayout = (LinearLayout) ViewBindings.findChildViewById(view, R.id.connecting_status_layout);
                    if (linearLayout != null) {
                        i = R.id.connecting_status_title;
                        TextView textView = (TextView) ViewBindings.findChildViewById(view, R.id.connecting_status_title);
                        if (textView != null) {
                            i = R.id.select_device_airsense10;
                            ImageView imageView2 = (ImageView) ViewBindings.findChildViewById(view, R.id.select_device_airsense10);
                            if (imageView2 != null) {
                                i = R.id.select_device_airsense10_title;
                                TextView textView2 = (TextView) ViewBindings.findChildViewById(view, R.id.select_device_airsense10_title);
                                if (textView2 != null) {
                                    i = R.id.select_device_airsense11;
                                    ImageView imageView3 = (ImageView) ViewBindings.findChildViewById(view, R.id.select_device_airsense11);
                                    if (imageView3 != null) {
                                        i = R.id.select_device_airsense11_title;
                                        TextView textView3 = (TextView) ViewBindings.findChildViewById(view, R.id.select_device_airsense11_title);
                                        if (textView3 != null) {
                                            i = R.id.select_device_bluetooth;
                                            ImageView imageView4 = (ImageView) ViewBindings.findChildViewById(view, R.id.select_device_bluetooth);
                                            if (imageView4 != null) {
                                                i = R.id.select_device_no_device;
                                                LinearLayout linearLayout2 = (LinearLayout) ViewBindings.findChildViewById(view, R.id.select_device_no_device);
                                                if (linearLayout2 != null) {
                                                    // The top view is cast only after all eleven
                                                    // lookups, so any missing child is reported before a
                                                    // non-ScrollView root would raise
                                                    // ClassCastException.
                                                    ScrollView scrollView = (ScrollView) view;
                                                    return new SelectDeviceBinding(scrollView, relativeLayout, relativeLayout2, imageView, linearLayout, textView, imageView2, textView2, imageView3, textView3, imageView4, linearLayout2, scrollView);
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
        // getResourceName expands the id to its full package:type/entry name, for example one
        // ending in id/airsense10_clickable_area when the first lookup fails.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }

    public static SelectDeviceBinding inflate(LayoutInflater layoutInflater) {
        // No parent is given, so the top view's layout_ attributes produce no LayoutParams and the
        // caller attaches the view itself.
        return inflate(layoutInflater, null, false);
    }

    public static SelectDeviceBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean z) {
        // The parent, if any, only supplies LayoutParams here; attaching is left to the z check,
        // which needs a non-null viewGroup when true.
        View inflate = layoutInflater.inflate(R.layout.fragment_select_device, viewGroup, false);
        if (z) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    @Override
    public ScrollView getRoot() {
        return this.root;
    }
}
