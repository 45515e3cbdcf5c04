/*
 * Binds the forgot-password-link-sent layout, which exposes a single required child view alongside
 * its LinearLayout root. inflate creates the tree and passes its root to bind. bind fails with a
 * NullPointerException when that one child is absent.
 */
package com.dorvedor.mon.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dorvedor.myair.canada.R;

public final class ForgotPasswordLinkSentBinding implements ViewBinding {
    /**
     * Kept as a plain View with no cast, so any view type under this ID is accepted.
     */
    public final View forgetPasswordTopView;
    public final LinearLayout rootView;

    public ForgotPasswordLinkSentBinding(LinearLayout rootView2, View forgetPasswordTopView2) {
        this.rootView = rootView2;
        this.forgetPasswordTopView = forgetPasswordTopView2;
    }

    @Override
    public LinearLayout getRoot() {
        return this.rootView;
    }

    public static ForgotPasswordLinkSentBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ForgotPasswordLinkSentBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_forgot_password_link_sent, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ForgotPasswordLinkSentBinding bind(View rootView2) {
        // There is only one lookup, so no running id variable is needed and the constant is named
        // again in the throw below.
        View fogetPasswordTopView = ViewBindings.findChildViewById(rootView2, R.id.forget_password_top_view);
        if (fogetPasswordTopView != null) {
            return new ForgotPasswordLinkSentBinding((LinearLayout) rootView2, fogetPasswordTopView);
        }
        // Raised when forget_password_top_view is absent from the tree; the message gives that
        // ID's resource name.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView2.getResources().getResourceName(R.id.forget_password_top_view)));
    }
}
