/*
 * Wraps the fragment_test_drive_completed layout: a LinearLayout root holding a heading, a button,
 * an image, a completion text and a restart text. bind resolves those five children in that order,
 * and the inflate overloads create the tree and pass it to bind, so a returned binding has every
 * field non-null.
 */
package com.dorvedor.mon.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dorvedor.myair.canada.R;

public final class FragmentTestDriveCompletedBinding implements ViewBinding {
    public final LinearLayout root;
    /**
     * Holds the view with id test_drive_completed_text, the fourth child looked up in bind.
     */
    public final TextView completedText;
    public final Button test_drive_completed_button;
    public final ImageView test_drive_completed_image;
    public final TextView test_drive_complete_heading;
    public final TextView test_drive_restart_test_drive;

    /**
     * The arguments run heading, button, image, completion text, restart text. The field
     * declarations list these in a different order, so match by position, not by declaration
     * order.
     */
    public FragmentTestDriveCompletedBinding(LinearLayout linearLayout, TextView textView, Button button,
            ImageView imageView, TextView textView2, TextView textView3) {
        this.root = linearLayout;
        this.test_drive_complete_heading = textView;
        this.test_drive_completed_button = button;
        this.test_drive_completed_image = imageView;
        this.completedText = textView2;
        this.test_drive_restart_test_drive = textView3;
    }

    public static FragmentTestDriveCompletedBinding bind(View view) {
        // Each nested check advances i before its lookup. Example: the heading, button and image
        // exist but test_drive_completed_text does not, so the exception reads Missing required
        // view with ID: followed by the resource name of test_drive_completed_text, and the
        // restart text is never searched.
        int i = R.id.test_drive_complete_heading;
        TextView textView = (TextView) ViewBindings.findChildViewById(view, R.id.test_drive_complete_heading);
        if (textView != null) {
            i = R.id.test_drive_completed_button;
            Button button = (Button) ViewBindings.findChildViewById(view, R.id.test_drive_completed_button);
            if (button != null) {
                i = R.id.test_drive_completed_image;
                ImageView imageView = (ImageView) ViewBindings.findChildViewById(view, R.id.test_drive_completed_image);
                if (imageView != null) {
                    i = R.id.test_drive_completed_text;
                    TextView textView2 = (TextView) ViewBindings.findChildViewById(view, R.id.test_drive_completed_text);
                    if (textView2 != null) {
                        i = R.id.test_drive_restart_test_drive;
                        TextView textView3 = (TextView) ViewBindings.findChildViewById(view,
                                R.id.test_drive_restart_test_drive);
                        if (textView3 != null) {
                            // The root cast happens last, so a root that is not a LinearLayout
                            // throws ClassCastException even though all children exist.
                            return new FragmentTestDriveCompletedBinding((LinearLayout) view, textView, button,
                                    imageView, textView2, textView3);
                        }
                    }
                }
            }
        }
        String resourceName = view.getResources().getResourceName(i);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    public static FragmentTestDriveCompletedBinding inflate(LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    public static FragmentTestDriveCompletedBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup,
            boolean attachToRoot) {
        // Inflated detached so that viewGroup only provides layout parameters; the view is added
        // below at most once.
        View inflate = layoutInflater.inflate(R.layout.fragment_test_drive_completed, viewGroup, false);
        if (attachToRoot) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    @Override
    public LinearLayout getRoot() {
        return this.root;
    }
}
