/*
 * Gives typed access to the fragment_test_drive_flow layout. Its ConstraintLayout root holds a
 * gauge progress bar with its image and value text, a progress layout, a flow button and
 * description, a gauge button and a scroll view. bind resolves these eight children one after
 * another, each lookup nested inside the previous success, and the inflate overloads supply the
 * tree. The result is either a binding with every field set or a NullPointerException naming the
 * first child not found.
 */
package com.dorvedor.mon.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dorvedor.mon.presentation.ui.pacific.testdrive.data.view.GaugeProgressBar;
import com.dorvedor.myair.canada.R;

public final class FragmentTestDriveFlowBinding implements ViewBinding {
    public final Button flowButton;
    public final TextView flowDescription;
    public final Button gaugeButton;
    /**
     * Typed as the custom GaugeProgressBar, so the child with this id must be that class or the
     * cast in bind fails.
     */
    public final GaugeProgressBar gaugeProgressBar;
    public final ImageView gaugeProgressImage;
    public final TextView gaugeProgressValue;
    public final RelativeLayout progressLayout;
    public final ConstraintLayout root;
    public final ScrollView scrollView;

    /**
     * Arguments are assigned by position: root, gauge bar, gauge image, gauge value, progress
     * layout, flow button, flow description, gauge button, scroll view. Two Buttons and two
     * TextViews share types, so swapping them still compiles but binds the wrong views.
     */
    public FragmentTestDriveFlowBinding(ConstraintLayout root, GaugeProgressBar gaugeProgressBar,
            ImageView imageView,
            TextView textView, RelativeLayout relativeLayout, Button button, TextView textView2, Button button2,
            ScrollView scrollView) {
        this.root = root;
        this.gaugeProgressBar = gaugeProgressBar;
        this.gaugeProgressImage = imageView;
        this.gaugeProgressValue = textView;
        this.progressLayout = relativeLayout;
        this.flowButton = button;
        this.flowDescription = textView2;
        this.gaugeButton = button2;
        this.scrollView = scrollView;
    }

    public static FragmentTestDriveFlowBinding bind(View view) {
        // The lookup order is fixed: gauge_progress_bar, gauge_progress_image,
        // gauge_progress_value, progress_layout, then the flow button, description, gauge button
        // and scroll view. Example: everything up to test_drive_flow_description exists but
        // test_drive_gauge_button does not, so i holds test_drive_gauge_button and
        // test_drive_scroll_view is never looked up.
        int i = R.id.gauge_progress_bar;
        GaugeProgressBar gaugeProgressBar = (GaugeProgressBar) ViewBindings.findChildViewById(view,
                R.id.gauge_progress_bar);
        if (gaugeProgressBar != null) {
            i = R.id.gauge_progress_image;
            ImageView imageView = (ImageView) ViewBindings.findChildViewById(view, R.id.gauge_progress_image);
            if (imageView != null) {
                i = R.id.gauge_progress_value;
                TextView textView = (TextView) ViewBindings.findChildViewById(view, R.id.gauge_progress_value);
                if (textView != null) {
                    i = R.id.progress_layout;
                    RelativeLayout relativeLayout = (RelativeLayout) ViewBindings.findChildViewById(view,
                            R.id.progress_layout);
                    if (relativeLayout != null) {
                        i = R.id.test_drive_flow_button;
                        Button button = (Button) ViewBindings.findChildViewById(view, R.id.test_drive_flow_button);
                        if (button != null) {
                            i = R.id.test_drive_flow_description;
                            TextView textView2 = (TextView) ViewBindings.findChildViewById(view,
                                    R.id.test_drive_flow_description);
                            if (textView2 != null) {
                                i = R.id.test_drive_gauge_button;
                                Button button2 = (Button) ViewBindings.findChildViewById(view,
                                        R.id.test_drive_gauge_button);
                                if (button2 != null) {
                                    i = R.id.test_drive_scroll_view;
                                    ScrollView scrollView = (ScrollView) ViewBindings.findChildViewById(view,
                                            R.id.test_drive_scroll_view);
                                    if (scrollView != null) {
                                        // Reached only when all eight lookups succeeded; the root
                                        // cast comes after them.
                                        return new FragmentTestDriveFlowBinding((ConstraintLayout) view,
                                                gaugeProgressBar, imageView, textView, relativeLayout, button,
                                                textView2,
                                                button2, scrollView);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Built from i after any failed branch, so the message carries the resource name of the
        // one id that broke the chain.
        String resourceName = view.getResources().getResourceName(i);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    public static FragmentTestDriveFlowBinding inflate(LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    public static FragmentTestDriveFlowBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup,
            boolean attachToRoot) {
        // Passing false keeps the inflater from attaching. When requested, attaching is done once
        // below and needs a non-null viewGroup.
        View inflate = layoutInflater.inflate(R.layout.fragment_test_drive_flow, viewGroup, false);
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
