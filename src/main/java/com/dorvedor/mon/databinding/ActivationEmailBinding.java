/*
 * Gives typed access to the eight child views of the activation-email layout. inflate builds the
 * tree from the layout resource and hands its root to bind, or callers can pass an existing root
 * to bind directly. bind looks each view up by resource ID, nesting one check per view, and
 * constructs the binding only after every lookup succeeds. Otherwise it throws a
 * NullPointerException naming the first ID it could not find.
 */
package com.dorvedor.mon.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dorvedor.myair.canada.R;

public final class ActivationEmailBinding implements ViewBinding {
    public final TextView activationEmailAddress;
    public final Button activationEmailDone;
    public final TextView activationEmailInstruction;
    public final LinearLayout activationEmailLayout;
    public final TextView activationEmailRegisterAgain;
    public final TextView activationEmailResendLink;
    public final TextView activationEmailTitle;
    public final ImageView headerHelpImage;
    /**
     * Root of the inflated tree, returned by getRoot. bind casts the supplied root to
     * ConstraintLayout, so any other root type fails there.
     */
    public final ConstraintLayout rootView;

    /**
     * Parameter order is not field order: the done button comes before the address view. A direct
     * caller must follow this signature rather than the declarations above, and the fields are
     * assigned without null checks.
     */
    public ActivationEmailBinding(ConstraintLayout rootView2, Button activationEmailDone2, TextView activationEmailAddress2, TextView activationEmailInstruction2, LinearLayout activationEmailLayout2, TextView activationEmailRegisterAgain2, TextView activationEmailResendLink2, TextView activationEmailTitle2, ImageView headerHelpImage2) {
        this.rootView = rootView2;
        this.activationEmailDone = activationEmailDone2;
        this.activationEmailAddress = activationEmailAddress2;
        this.activationEmailInstruction = activationEmailInstruction2;
        this.activationEmailLayout = activationEmailLayout2;
        this.activationEmailRegisterAgain = activationEmailRegisterAgain2;
        this.activationEmailResendLink = activationEmailResendLink2;
        this.activationEmailTitle = activationEmailTitle2;
        this.headerHelpImage = headerHelpImage2;
    }

    @Override
    public ConstraintLayout getRoot() {
        return this.rootView;
    }

    public static ActivationEmailBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Inflates without attaching so that attachment happens only through the explicit addView
     * below. When attachToParent is true, parent must not be null.
     */
    public static ActivationEmailBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_activation_email, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Views are resolved top-down in the order written, and id is updated before each lookup. A
     * failed lookup leaves id on the missing view, which the throw at the end reports.
     */
    public static ActivationEmailBinding bind(View rootView2) {
        int id = R.id.activation_email_done;
        Button activationEmailDone2 = (Button) ViewBindings.findChildViewById(rootView2, id);
        if (activationEmailDone2 != null) {
            // The address field is filled from the view with ID activation_email_email, so when
            // searching the layout for that field, use this ID rather than the field name.
            id = R.id.activation_email_email;
            TextView activationEmailAddress2 = (TextView) ViewBindings.findChildViewById(rootView2, id);
            if (activationEmailAddress2 != null) {
                id = R.id.activation_email_instruction;
                TextView activationEmailInstruction2 = (TextView) ViewBindings.findChildViewById(rootView2, id);
                if (activationEmailInstruction2 != null) {
                    id = R.id.activation_email_layout;
                    LinearLayout activationEmailLayout2 = (LinearLayout) ViewBindings.findChildViewById(rootView2, id);
                    if (activationEmailLayout2 != null) {
                        id = R.id.activation_email_register_again;
                        TextView activationEmailRegisterAgain2 = (TextView) ViewBindings.findChildViewById(rootView2, id);
                        if (activationEmailRegisterAgain2 != null) {
                            id = R.id.activation_email_resend_link;
                            TextView activationEmailResendLink2 = (TextView) ViewBindings.findChildViewById(rootView2, id);
                            if (activationEmailResendLink2 != null) {
                                id = R.id.activation_email_title;
                                TextView activationEmailTitle2 = (TextView) ViewBindings.findChildViewById(rootView2, id);
                                if (activationEmailTitle2 != null) {
                                    id = R.id.header_imageview_help;
                                    ImageView headerHelpImage2 = (ImageView) ViewBindings.findChildViewById(rootView2, id);
                                    if (headerHelpImage2 != null) {
                                        // Only reached when all eight views were found. The cast
                                        // to ConstraintLayout fails if the root is of another
                                        // type.
                                        return new ActivationEmailBinding((ConstraintLayout) rootView2, activationEmailDone2, activationEmailAddress2, activationEmailInstruction2, activationEmailLayout2, activationEmailRegisterAgain2, activationEmailResendLink2, activationEmailTitle2, headerHelpImage2);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reports the resource name of the ID held in id at the point the chain broke, which is
        // always the first missing view in lookup order.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView2.getResources().getResourceName(id)));
    }
}
