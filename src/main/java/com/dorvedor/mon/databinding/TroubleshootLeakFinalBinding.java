/*
 * Binds the fragment_test_drive_leak_troubleshoot_final layout, a ConstraintLayout root holding a
 * scroll view, an image, two buttons and two text views, into an object with a field per view.
 * inflate builds the layout and passes it to bind, which either returns the binding or throws,
 * naming the first missing child.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dorvedor.myair.canada.R;

public final class TroubleshootLeakFinalBinding implements ViewBinding {
    public final ScrollView contentScrollView;
    public final ImageView maskTroubleshootImage;
    public final Button restartTroubleshootingButton;
    public final ConstraintLayout rootView;
    public final Button testDriveFlowButton;
    public final TextView troubleshootingDescription;
    public final TextView troubleshootingHeader;

    /**
     * Stored by position: the first Button is the restart button and the second the test-drive
     * flow button. The first TextView is the description and the second the header, so bind's
     * argument order must keep that pairing.
     */
    public TroubleshootLeakFinalBinding(ConstraintLayout constraintLayout, ScrollView scrollView, ImageView imageView, Button button, Button button2, TextView textView, TextView textView2) {
        this.rootView = constraintLayout;
        this.contentScrollView = scrollView;
        this.maskTroubleshootImage = imageView;
        this.restartTroubleshootingButton = button;
        this.testDriveFlowButton = button2;
        this.troubleshootingDescription = textView;
        this.troubleshootingHeader = textView2;
    }

    /**
     * Looks up the six children from content_scrollview to troubleshooting_header, setting i
     * before each lookup. If only troubleshooting_header is missing, i ends as
     * R.id.troubleshooting_header and the thrown message names it.
     */
    public static TroubleshootLeakFinalBinding bind(View view) {
        String resourceName;
        int i = R.id.content_scrollview;
        ScrollView scrollView = (ScrollView) ViewBindings.findChildViewById(view, R.id.content_scrollview);
        if (scrollView != null) {
            i = R.id.mask_troubleshoot_image;
            ImageView imageView = (ImageView) ViewBindings.findChildViewById(view, R.id.mask_troubleshoot_image);
            if (imageView != null) {
                i = R.id.restart_troubleshooting_button;
                Button button = (Button) ViewBindings.findChildViewById(view, R.id.restart_troubleshooting_button);
                if (button != null) {
                    i = R.id.test_drive_flow_button;
                    Button button2 = (Button) ViewBindings.findChildViewById(view, R.id.test_drive_flow_button);
                    if (button2 != null) {
                        i = R.id.troubleshooting_description;
                        TextView textView = (TextView) ViewBindings.findChildViewById(view, R.id.troubleshooting_description);
                        if (textView != null) {
                            i = R.id.troubleshooting_header;
                            TextView textView2 = (TextView) ViewBindings.findChildViewById(view, R.id.troubleshooting_header);
                            if (textView2 != null) {
                                // The root view is cast to ConstraintLayout only once all children
                                // are found, so a root of another type throws a ClassCastException
                                // here.
                                return new TroubleshootLeakFinalBinding((ConstraintLayout) view, scrollView, imageView, button, button2, textView, textView2);
                            }
                        }
                    }
                }
            }
        }
        resourceName = view.getResources().getResourceName(i);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    /**
     * Inflates with no parent, so the returned root is unattached and gets no layout parameters
     * from a parent.
     */
    public static TroubleshootLeakFinalBinding inflate(LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    /**
     * When z is true, the inflated root is added to viewGroup, which must then be non-null, before
     * bind runs.
     */
    public static TroubleshootLeakFinalBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean z) {
        View inflate = layoutInflater.inflate(R.layout.fragment_test_drive_leak_troubleshoot_final, viewGroup, false);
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
