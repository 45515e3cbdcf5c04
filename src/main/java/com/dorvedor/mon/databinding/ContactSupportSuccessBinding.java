/*
 * Binds the back button, description and title of the fragment_contact_support_success layout to
 * final fields under a ConstraintLayout root. Inflation goes through bind, which checks the three
 * children in order. It stops at the first one absent and throws a NullPointerException carrying
 * that id's resource name. Only the view references are kept.
 */
package com.dorvedor.mon.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dorvedor.myair.canada.R;

public final class ContactSupportSuccessBinding implements ViewBinding {
    public final Button contactSupportSuccessBackButton;
    public final TextView contactSupportSuccessDescription;
    public final TextView contactSupportSuccessTitle;
    public final ConstraintLayout root;

    /**
     * The two TextViews arrive in the order description, then title, and bind passes them that
     * way; swapping them would compile while binding each field to the other view.
     */
    public ContactSupportSuccessBinding(ConstraintLayout constraintLayout, Button button, TextView textView, TextView textView2) {
        this.root = constraintLayout;
        this.contactSupportSuccessBackButton = button;
        this.contactSupportSuccessDescription = textView;
        this.contactSupportSuccessTitle = textView2;
    }

    public static ContactSupportSuccessBinding bind(View view) {
        int i = R.id.contact_support_success_back_button;
        Button button = (Button) ViewBindings.findChildViewById(view, R.id.contact_support_success_back_button);
        if (button != null) {
            i = R.id.contact_support_success_description;
            TextView textView = (TextView) ViewBindings.findChildViewById(view, R.id.contact_support_success_description);
            if (textView != null) {
                i = R.id.contact_support_success_title;
                TextView textView2 = (TextView) ViewBindings.findChildViewById(view, R.id.contact_support_success_title);
                if (textView2 != null) {
                    // The top view is cast only after all three lookups succeed, so a missing
                    // child is reported before a root of the wrong type.
                    return new ContactSupportSuccessBinding((ConstraintLayout) view, button, textView, textView2);
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }

    public static ContactSupportSuccessBinding inflate(LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    public static ContactSupportSuccessBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean z) {
        View inflate = layoutInflater.inflate(R.layout.fragment_contact_support_success, viewGroup, false);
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
