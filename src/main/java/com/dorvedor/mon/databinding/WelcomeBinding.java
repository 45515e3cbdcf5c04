/*
 * Gives typed access to the fragment_welcome layout, whose top-level view is a LinearLayout rather
 * than a ConstraintLayout. bind looks up six children by ID, one after another, and builds the
 * holder only if all exist. Otherwise it throws a NullPointerException naming the first missing
 * ID. A single inflate method inflates the layout and passes its root to bind.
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

public final class WelcomeBinding implements ViewBinding {
    public final Button createAccountButton;
    public final ImageView launchBrandImage;
    public final TextView signIn;
    public final TextView header;
    /**
     * termsContent and termsLayout are both LinearLayouts but are found under different IDs, so
     * they are separate views.
     */
    public final LinearLayout termsContent;
    public final LinearLayout termsLayout;
    public final LinearLayout rootView;

    /**
     * The parameter order follows bind's lookup order, which differs from the field declaration
     * order.
     */
    public WelcomeBinding(LinearLayout rootView, ImageView launchBrandImage, LinearLayout termsContent, Button createAccountButton, TextView header, TextView signIn, LinearLayout termsLayout) {
        this.rootView = rootView;
        this.launchBrandImage = launchBrandImage;
        this.termsContent = termsContent;
        this.createAccountButton = createAccountButton;
        this.header = header;
        this.signIn = signIn;
        this.termsLayout = termsLayout;
    }

    /**
     * The return type is narrowed to LinearLayout to match this layout's root.
     */
    @Override
    public LinearLayout getRoot() {
        return this.rootView;
    }

    public static WelcomeBinding bind(View rootView) {
        // i holds the ID being sought. If the brand image and terms content are found but the
        // create-account button is not, the message names welcome_create_account.
        int i = R.id.launch_imageview_brand;
        ImageView launch_imageview_brand = (ImageView) ViewBindings.findChildViewById(rootView, R.id.launch_imageview_brand);
        if (launch_imageview_brand != null) {
            i = R.id.layout_terms_content;
            LinearLayout layout_terms_content = (LinearLayout) ViewBindings.findChildViewById(rootView, R.id.layout_terms_content);
            if (layout_terms_content != null) {
                i = R.id.welcome_create_account;
                Button welcome_create_account = (Button) ViewBindings.findChildViewById(rootView, R.id.welcome_create_account);
                if (welcome_create_account != null) {
                    i = R.id.welcome_header;
                    TextView welcome_header = (TextView) ViewBindings.findChildViewById(rootView, R.id.welcome_header);
                    if (welcome_header != null) {
                        i = R.id.welcome_sign_in;
                        TextView welcome_sign_in = (TextView) ViewBindings.findChildViewById(rootView, R.id.welcome_sign_in);
                        if (welcome_sign_in != null) {
                            i = R.id.welcome_terms_layout;
                            LinearLayout welcome_terms_layout = (LinearLayout) ViewBindings.findChildViewById(rootView, R.id.welcome_terms_layout);
                            if (welcome_terms_layout != null) {
                                // rootView is cast to LinearLayout, so binding a tree whose
                                // top-level view is of another type throws ClassCastException.
                                return new WelcomeBinding((LinearLayout) rootView, launch_imageview_brand, layout_terms_content, welcome_create_account, welcome_header, welcome_sign_in, welcome_terms_layout);
                            }
                        }
                    }
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(i)));
    }

    /**
     * This is the only inflate overload here, so callers always pass a parent and a flag. parent
     * may be null only when attachToParent is false, because addView is called on it otherwise.
     */
    public static WelcomeBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_welcome, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
