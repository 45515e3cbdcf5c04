/*
 * Binds the fragment_test_drive_leak_troubleshoot layout into an object with a field per view. Its
 * ConstraintLayout root holds eleven required views, among them buttons, text views, image views,
 * a video view and a progress bar. inflate builds the layout and hands the root to bind, which
 * checks each child by id and either returns a filled binding or throws, naming the first missing
 * one. The fields are final, so each binding stays tied to the tree it was built from.
 */
package com.dorvedor.mon.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dorvedor.myair.canada.R;

public final class TroubleshootLeakBinding implements ViewBinding {
    public final ConstraintLayout rootView;
    public final RelativeLayout troubleshootingAssetView;
    public final Button troubleshootingGaugeButton;
    public final ImageView troubleshootingImageSrc;
    public final TextView troubleshootingNext;
    public final TextView troubleshootingPrev;
    public final ProgressBar troubleshootingProgressBar;
    public final TextView troubleshootingText;
    public final VideoView troubleshootingVideoSrc;
    public final ImageView troubleshootingWarningIcon;
    public final TextView troubleshootingWarningText;
    public final LinearLayout troubleshootingWarningView;

    /**
     * Arguments are assigned by position and several share a type, four TextViews and two
     * ImageViews, so a swap in bind's call would compile yet wire the wrong view. textView and
     * textView2 go to the next and previous fields, textView3 to troubleshootingText and textView4
     * to troubleshootingWarningText.
     */
    public TroubleshootLeakBinding(ConstraintLayout constraintLayout, RelativeLayout relativeLayout, Button button, ImageView imageView, TextView textView, TextView textView2, ProgressBar progressBar, TextView textView3, VideoView videoView, ImageView imageView2, TextView textView4, LinearLayout linearLayout) {
        this.rootView = constraintLayout;
        this.troubleshootingAssetView = relativeLayout;
        this.troubleshootingGaugeButton = button;
        this.troubleshootingImageSrc = imageView;
        this.troubleshootingNext = textView;
        this.troubleshootingPrev = textView2;
        this.troubleshootingProgressBar = progressBar;
        this.troubleshootingText = textView3;
        this.troubleshootingVideoSrc = videoView;
        this.troubleshootingWarningIcon = imageView2;
        this.troubleshootingWarningText = textView4;
        this.troubleshootingWarningView = linearLayout;
    }

    /**
     * Looks up the children in the order the fields are declared, each lookup nested inside the
     * success of the last, so the first null ends the search and skips all later lookups. i is
     * moved to each id just before that id is looked up.
     */
    public static TroubleshootLeakBinding bind(View view) {
        String resourceName;
        int i = R.id.troubleshooting_asset_view;
        RelativeLayout relativeLayout = (RelativeLayout) ViewBindings.findChildViewById(view, R.id.troubleshooting_asset_view);
        if (relativeLayout != null) {
            i = R.id.troubleshooting_gauge_button;
            Button button = (Button) ViewBindings.findChildViewById(view, R.id.troubleshooting_gauge_button);
            if (button != null) {
                i = R.id.troubleshooting_image_src;
                ImageView imageView = (ImageView) ViewBindings.findChildViewById(view, R.id.troubleshooting_image_src);
                if (imageView != null) {
                    i = R.id.troubleshooting_next;
                    TextView textView = (TextView) ViewBindings.findChildViewById(view, R.id.troubleshooting_next);
                    if (textView != null) {
                        i = R.id.troubleshooting_prev;
                        TextView textView2 = (TextView) ViewBindings.findChildViewById(view, R.id.troubleshooting_prev);
                        if (textView2 != null) {
                            i = R.id.troubleshooting_progress_bar;
                            ProgressBar progressBar = (ProgressBar) ViewBindings.findChildViewById(view, R.id.troubleshooting_progress_bar);
                            if (progressBar != null) {
                                i = R.id.troubleshooting_text;
                                TextView textView3 = (TextView) ViewBindings.findChildViewById(view, R.id.troubleshooting_text);
                                if (textView3 != null) {
                                    i = R.id.troubleshooting_video_src;
                                    // A view with this id that is not a VideoView fails this cast
                                    // with a ClassCastException rather than yielding null.
                                    VideoView videoView = (VideoView) ViewBindings.findChildViewById(view, R.id.troubleshooting_video_src);
                                    if (videoView != null) {
                                        i = R.id.troubleshooting_warning_icon;
                                        ImageView imageView2 = (ImageView) ViewBindings.findChildViewById(view, R.id.troubleshooting_warning_icon);
                                        if (imageView2 != null) {
                                            i = R.id.troubleshooting_warning_text;
                                            TextView textView4 = (TextView) ViewBindings.findChildViewById(view, R.id.troubleshooting_warning_text);
                                            if (textView4 != null) {
                                                i = R.id.troubleshooting_warning_view;
                                                LinearLayout linearLayout = (LinearLayout) ViewBindings.findChildViewById(view, R.id.troubleshooting_warning_view);
                                                if (linearLayout != null) {
                                                    return new TroubleshootLeakBinding((ConstraintLayout) view, relativeLayout, button, imageView, textView, textView2, progressBar, textView3, videoView, imageView2, textView4, linearLayout);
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
        // Reached after any null lookup. For example, if everything through
        // troubleshooting_video_src is found but troubleshooting_warning_icon is not, i holds
        // R.id.troubleshooting_warning_icon and the message names that resource.
        resourceName = view.getResources().getResourceName(i);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    public static TroubleshootLeakBinding inflate(LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    /**
     * Inflates without attaching, so the parent's layout parameters apply, then adds the root to
     * viewGroup only when z is true, which needs a non-null viewGroup. Binding follows either way,
     * so when z is true and a child is missing, bind throws after the view has already been added
     * to viewGroup.
     */
    public static TroubleshootLeakBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean z) {
        View inflate = layoutInflater.inflate(R.layout.fragment_test_drive_leak_troubleshoot, viewGroup, false);
        if (z) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    @Override
    public ConstraintLayout getRoot() {
        return this.rootView;
    }
}
