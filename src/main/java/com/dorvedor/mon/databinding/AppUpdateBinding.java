/*
 * Gives typed access to the four child views of the app-update layout. inflate builds the tree
 * from the layout resource and passes its root to bind, which resolves each view by ID in turn.
 * The binding is constructed only when all four are found; otherwise bind throws a
 * NullPointerException naming the first missing ID.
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

public final class AppUpdateBinding implements ViewBinding {
    public final TextView appUpdateLabel;
    public final TextView appVersionLabel;
    public final ImageView pairedImage;
    public final Button updateAppButton;
    /**
     * Root of the layout. Unlike the ConstraintLayout bindings nearby, bind casts it to
     * LinearLayout, so the layout's top-level element must be one.
     */
    public final LinearLayout rootView;

    public AppUpdateBinding(LinearLayout rootView2, TextView appUpdateLabel2, TextView appVersionLabel2, ImageView pairedImage2, Button updateAppButton2) {
        this.rootView = rootView2;
        this.appUpdateLabel = appUpdateLabel2;
        this.appVersionLabel = appVersionLabel2;
        this.pairedImage = pairedImage2;
        this.updateAppButton = updateAppButton2;
    }

    @Override
    public LinearLayout getRoot() {
        return this.rootView;
    }

    public static AppUpdateBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Inflates detached and then attaches through addView only on request. A non-null parent is
     * required in that case.
     */
    public static AppUpdateBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_app_update, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * id follows each lookup, so after a failure it names the view that was absent. For example,
     * if paired_image is missing, the two labels were found first and id holds R.id.paired_image
     * when the throw runs.
     */
    public static AppUpdateBinding bind(View rootView2) {
        int id = R.id.app_update_label;
        TextView appUpdateLabel2 = (TextView) ViewBindings.findChildViewById(rootView2, id);
        if (appUpdateLabel2 != null) {
            id = R.id.app_version_label;
            TextView appVersionLabel2 = (TextView) ViewBindings.findChildViewById(rootView2, id);
            if (appVersionLabel2 != null) {
                id = R.id.paired_image;
                ImageView pairedImage2 = (ImageView) ViewBindings.findChildViewById(rootView2, id);
                if (pairedImage2 != null) {
                    id = R.id.update_app_button;
                    Button updateAppButton2 = (Button) ViewBindings.findChildViewById(rootView2, id);
                    if (updateAppButton2 != null) {
                        // All four views exist here. A root that is not a LinearLayout throws
                        // ClassCastException at this cast.
                        return new AppUpdateBinding((LinearLayout) rootView2, appUpdateLabel2, appVersionLabel2, pairedImage2, updateAppButton2);
                    }
                }
            }
        }
        // Message carries the resource name of the first view that could not be found.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView2.getResources().getResourceName(id)));
    }
}
