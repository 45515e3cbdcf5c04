/*
 * Gives typed access to the views of the fragment_bluetooth_setup_manual layout. bind looks up
 * seven child views by ID in a fixed order. Only when all seven are found does it wrap them, with
 * the ConstraintLayout root, in a holder whose fields are final; the first missing ID ends the
 * search and is named in a NullPointerException. The inflate overloads build the layout from
 * resources and pass the new root through bind, so both entry points return the same checked
 * result.
 */
package com.dorvedor.mon.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dorvedor.myair.canada.R;

public final class BluetoothSetupManualBinding implements ViewBinding {
    public final RelativeLayout imageOrVideoLayout;
    public final TextView negative;
    public final ImageView image;
    public final ProgressBar progressBar;
    public final TextView description;
    public final Button positive;
    public final ConstraintLayout rootView;
    public final VideoView video;

    /**
     * The parameter order differs from the field declaration order, and bind passes views in this
     * parameter order, so any reordering here must be matched in the call inside bind.
     */
    public BluetoothSetupManualBinding(ConstraintLayout rootView, TextView description, ImageView image, TextView negative, Button positive, ProgressBar progressBar, VideoView video, RelativeLayout imageOrVideoLayout) {
        this.rootView = rootView;
        this.description = description;
        this.image = image;
        this.negative = negative;
        this.positive = positive;
        this.progressBar = progressBar;
        this.video = video;
        this.imageOrVideoLayout = imageOrVideoLayout;
    }

    /**
     * Returns the ConstraintLayout that bind received. The return type is narrower than
     * ViewBinding's View, so callers can use ConstraintLayout methods without a cast.
     */
    @Override
    public ConstraintLayout getRoot() {
        return this.rootView;
    }

    public static BluetoothSetupManualBinding bind(View rootView) {
        // i always holds the ID of the lookup being tried, so the throw below can name that view.
        // For example, if the description and image are found but the negative view is not, i is
        // bt_manual_device_setup_negative when control falls out of the nested checks.
        int i = R.id.bt_manual_device_setup_description;
        // findChildViewById searches the root's children, not the root itself. A child with this
        // ID but of another class makes the cast throw ClassCastException instead of taking the
        // null path.
        TextView it_manual_device_setup_description = (TextView) ViewBindings.findChildViewById(rootView, R.id.bt_manual_device_setup_description);
        if (it_manual_device_setup_description != null) {
            i = R.id.bt_manual_device_setup_image;
            ImageView bt_manual_device_setup_image = (ImageView) ViewBindings.findChildViewById(rootView, R.id.bt_manual_device_setup_image);
            if (bt_manual_device_setup_image != null) {
                i = R.id.bt_manual_device_setup_negative;
                TextView bt_manual_device_setup_negative = (TextView) ViewBindings.findChildViewById(rootView, R.id.bt_manual_device_setup_negative);
                if (bt_manual_device_setup_negative != null) {
                    i = R.id.bt_manual_device_setup_positive;
                    Button bt_manual_device_setup_positive = (Button) ViewBindings.findChildViewById(rootView, R.id.bt_manual_device_setup_positive);
                    if (bt_manual_device_setup_positive != null) {
                        i = R.id.bt_manual_device_setup_progressbar;
                        ProgressBar bt_manual_device_setup_progressbar = (ProgressBar) ViewBindings.findChildViewById(rootView, R.id.bt_manual_device_setup_progressbar);
                        if (bt_manual_device_setup_progressbar != null) {
                            i = R.id.bt_manual_device_setup_video;
                            VideoView bt_manual_device_setup_video = (VideoView) ViewBindings.findChildViewById(rootView, R.id.bt_manual_device_setup_video);
                            if (bt_manual_device_setup_video != null) {
                                i = R.id.image_or_video_layout;
                                RelativeLayout image_or_video_layout = (RelativeLayout) ViewBindings.findChildViewById(rootView, R.id.image_or_video_layout);
                                if (image_or_video_layout != null) {
                                    // The root itself is cast here, so a top-level view that is
                                    // not a ConstraintLayout fails with ClassCastException even
                                    // when every child is present.
                                    return new BluetoothSetupManualBinding((ConstraintLayout) rootView, it_manual_device_setup_description, bt_manual_device_setup_image, bt_manual_device_setup_negative, bt_manual_device_setup_positive, bt_manual_device_setup_progressbar, bt_manual_device_setup_video, image_or_video_layout);
                                }
                            }
                        }
                    }
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(i)));
    }

    public static BluetoothSetupManualBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static BluetoothSetupManualBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // attachToParent is not passed to the inflater, but parent still supplies layout params.
        // Attaching separately below means bind gets the layout's own root; inflating with attach
        // set to true would return the parent instead.
        View root = inflater.inflate(R.layout.fragment_bluetooth_setup_manual, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
