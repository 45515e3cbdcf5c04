/*
 * Binds the views of the fragment_change_email_wall layout to typed fields. inflate builds the
 * view tree from that layout, can add it to a parent, and hands it to bind. bind looks up eight
 * required children by id and wraps them, with the root, in a new instance. Callers may also call
 * bind directly on a tree they inflated themselves, as long as its root is a ConstraintLayout. The
 * fields are final and set once in the constructor, so an instance keeps the views found at bind
 * time.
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

public final class ChangeEmailWallFragmentBinding implements ViewBinding {
    public final TextView clickEmailLinkText;
    public final TextView emailLinkDescriptionText;
    public final TextView newEmailActivateText;
    public final TextView noEmailText;
    public final TextView resendLinkText;
    public final ConstraintLayout root;
    public final Button signInButton;
    public final ConstraintLayout textConstraintLayout;
    public final TextView userLoggedOutText;

    /**
     * Arguments arrive in the order bind looks the views up, which differs from the field order. A
     * new call site must pass the root first, then the seven text and button views, and
     * text_constraint_layout last.
     */
    public ChangeEmailWallFragmentBinding(ConstraintLayout constraintLayout, TextView textView, TextView textView2, TextView textView3, TextView textView4, TextView textView5, Button button, TextView textView6, ConstraintLayout constraintLayout2) {
        this.root = constraintLayout;
        this.newEmailActivateText = textView;
        this.clickEmailLinkText = textView2;
        this.emailLinkDescriptionText = textView3;
        this.noEmailText = textView4;
        this.resendLinkText = textView5;
        this.signInButton = button;
        this.userLoggedOutText = textView6;
        this.textConstraintLayout = constraintLayout2;
    }

    /**
     * Each lookup is nested inside the previous one's null check, and i is set to the id about to
     * be searched, so on failure i holds the first missing id. For example, if
     * change_email_wall_resend_link is absent, the four earlier lookups succeed and the exception
     * names that id. A child of the wrong type fails its cast with ClassCastException instead.
     */
    public static ChangeEmailWallFragmentBinding bind(View view) {
        int i = R.id.change_email_wall_activate_new_email;
        TextView textView = (TextView) ViewBindings.findChildViewById(view, R.id.change_email_wall_activate_new_email);
        if (textView != null) {
            i = R.id.change_email_wall_click_email_link;
            TextView textView2 = (TextView) ViewBindings.findChildViewById(view, R.id.change_email_wall_click_email_link);
            if (textView2 != null) {
                i = R.id.change_email_wall_email_link_description;
                TextView textView3 = (TextView) ViewBindings.findChildViewById(view, R.id.change_email_wall_email_link_description);
                if (textView3 != null) {
                    i = R.id.change_email_wall_no_email;
                    TextView textView4 = (TextView) ViewBindings.findChildViewById(view, R.id.change_email_wall_no_email);
                    if (textView4 != null) {
                        i = R.id.change_email_wall_resend_link;
                        TextView textView5 = (TextView) ViewBindings.findChildViewById(view, R.id.change_email_wall_resend_link);
                        if (textView5 != null) {
                            i = R.id.change_email_wall_sign_in_btn;
                            Button button = (Button) ViewBindings.findChildViewById(view, R.id.change_email_wall_sign_in_btn);
                            if (button != null) {
                                i = R.id.change_email_wall_user_logged_out;
                                TextView textView6 = (TextView) ViewBindings.findChildViewById(view, R.id.change_email_wall_user_logged_out);
                                if (textView6 != null) {
                                    i = R.id.text_constraint_layout;
                                    ConstraintLayout constraintLayout = (ConstraintLayout) ViewBindings.findChildViewById(view, R.id.text_constraint_layout);
                                    if (constraintLayout != null) {
                                        // The root cast runs only after all eight children were
                                        // found; a root that is not a ConstraintLayout throws
                                        // ClassCastException here.
                                        return new ChangeEmailWallFragmentBinding((ConstraintLayout) view, textView, textView2, textView3, textView4, textView5, button, textView6, constraintLayout);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }

    public static ChangeEmailWallFragmentBinding inflate(LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    public static ChangeEmailWallFragmentBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean z) {
        // attachToRoot is false, so the parent only supplies layout parameters. Attaching is done
        // separately below, which keeps the returned view equal to the layout root rather than the
        // parent.
        View inflate = layoutInflater.inflate(R.layout.fragment_change_email_wall, viewGroup, false);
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
