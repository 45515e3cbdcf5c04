/*
 * Gives typed access to the views of the login layout: email and password fields with their input
 * layouts and error labels, country selection, header icons, the sign-in button, and the
 * forgot-password link. inflate builds the tree from the layout resource and passes its root to
 * bind. bind resolves eighteen child views by ID in a fixed order and builds the binding only if
 * every one is found; otherwise it throws a NullPointerException naming the first missing ID. The
 * root is cast to RelativeLayout and stored in two fields, rootView and rootContainer, which
 * always refer to the same object.
 */
package com.dorvedor.mon.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputLayout;
import com.dorvedor.mon.adapter.tools.ClearableEditText;
import com.dorvedor.myair.canada.R;

public final class LoginBinding implements ViewBinding {
    /**
     * bind casts the login_textfield_email view to ClearableEditText, so that view must be of this
     * type. The password field, by contrast, is a plain EditText.
     */
    public final ClearableEditText emailEditText;
    public final TextInputLayout emailInputLayout;
    public final TextView emailErrorLabel;
    public final LinearLayout emailFieldLayout;
    public final TextView forgotPasswordLink;
    public final ImageView countryImage;
    public final LinearLayout countrySelection;
    public final TextView countryTitle;
    public final EditText passwordEditText;
    public final TextInputLayout passwordInputLayout;
    public final TextView passwordErrorLabel;
    public final LinearLayout passwordFieldLayout;
    public final ImageView fingerprintButton;
    public final ImageView headerHelpImage;
    public final LinearLayout loginLayout;
    public final ImageView loginBackIcon;
    public final TextView loginTitle;
    public final Button signInButton;
    public final TextView signInErrorLabel;
    /**
     * Returned by getRoot. It is the same instance as rootContainer, since bind passes one cast
     * root for both parameters.
     */
    public final RelativeLayout rootView;
    /**
     * Not a separate child lookup: bind fills it by casting the root itself, so it is identical to
     * rootView.
     */
    public final RelativeLayout rootContainer;

    /**
     * Parameter order differs from field declaration order, for example fingerprintButton comes
     * before the email input layout and rootContainer sits in the middle. Direct callers must
     * match this signature. Values are stored without null checks.
     */
    public LoginBinding(RelativeLayout rootView2, ImageView countryImage2, LinearLayout countrySelection2, TextView countryTitle2, ImageView fingerprintButton2, ImageView headerHelpImage2, TextInputLayout emailInputLayout2, TextInputLayout passwordInputLayout2, ImageView loginBackIcon2, Button signInButton2, TextView signInErrorLabel2, TextView emailErrorLabel2, LinearLayout loginLayout2, LinearLayout emailFieldLayout2, RelativeLayout rootContainer2, LinearLayout passwordFieldLayout2, ClearableEditText emailEditText2, EditText passwordEditText2, TextView forgotPasswordLink2, TextView passwordErrorLabel2, TextView loginTitle2) {
        this.rootView = rootView2;
        this.countryImage = countryImage2;
        this.countrySelection = countrySelection2;
        this.countryTitle = countryTitle2;
        this.fingerprintButton = fingerprintButton2;
        this.headerHelpImage = headerHelpImage2;
        this.emailInputLayout = emailInputLayout2;
        this.passwordInputLayout = passwordInputLayout2;
        this.loginBackIcon = loginBackIcon2;
        this.signInButton = signInButton2;
        this.signInErrorLabel = signInErrorLabel2;
        this.emailErrorLabel = emailErrorLabel2;
        this.loginLayout = loginLayout2;
        this.emailFieldLayout = emailFieldLayout2;
        this.rootContainer = rootContainer2;
        this.passwordFieldLayout = passwordFieldLayout2;
        this.emailEditText = emailEditText2;
        this.passwordEditText = passwordEditText2;
        this.forgotPasswordLink = forgotPasswordLink2;
        this.passwordErrorLabel = passwordErrorLabel2;
        this.loginTitle = loginTitle2;
    }

    @Override
    public RelativeLayout getRoot() {
        return this.rootView;
    }

    /**
     * With no parent, the root gets no container layout parameters and remains detached until the
     * caller adds getRoot() to a hierarchy.
     */
    public static LoginBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * The parent only informs layout parameters during inflation. Attaching is done by addView,
     * which requires a non-null parent when attachToParent is true.
     */
    public static LoginBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_login, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Each step stores the next ID in id before looking it up, so a null result leaves id naming
     * that view for the throw. Later views are never searched once one is missing. For example, if
     * login_title alone is absent, seventeen lookups succeed and the message names login_title.
     */
    public static LoginBinding bind(View rootView2) {
        int id = R.id.country_image;
        ImageView countryImage2 = (ImageView) ViewBindings.findChildViewById(rootView2, id);
        if (countryImage2 != null) {
            id = R.id.country_selection;
            LinearLayout countrySelection2 = (LinearLayout) ViewBindings.findChildViewById(rootView2, id);
            if (countrySelection2 != null) {
                id = R.id.country_title;
                TextView countryTitle2 = (TextView) ViewBindings.findChildViewById(rootView2, id);
                if (countryTitle2 != null) {
                    id = R.id.fingerprint_button;
                    ImageView fingerprintButton2 = (ImageView) ViewBindings.findChildViewById(rootView2, id);
                    if (fingerprintButton2 != null) {
                        id = R.id.header_imageview_help;
                        ImageView headerHelpImage2 = (ImageView) ViewBindings.findChildViewById(rootView2, id);
                        if (headerHelpImage2 != null) {
                            // The input_layout_email view becomes emailInputLayout and
                            // input_layout_password becomes passwordInputLayout. The field names
                            // and the IDs read in different orders.
                            id = R.id.input_layout_email;
                            TextInputLayout emailInputLayout2 = (TextInputLayout) ViewBindings.findChildViewById(rootView2, id);
                            if (emailInputLayout2 != null) {
                                id = R.id.input_layout_password;
                                TextInputLayout passwordInputLayout2 = (TextInputLayout) ViewBindings.findChildViewById(rootView2, id);
                                if (passwordInputLayout2 != null) {
                                    id = R.id.login_back_icon;
                                    ImageView loginBackIcon2 = (ImageView) ViewBindings.findChildViewById(rootView2, id);
                                    if (loginBackIcon2 != null) {
                                        id = R.id.login_button_sign_in;
                                        Button signInButton2 = (Button) ViewBindings.findChildViewById(rootView2, id);
                                        if (signInButton2 != null) {
                                            id = R.id.login_button_sign_in_error_label;
                                            TextView signInErrorLabel2 = (TextView) ViewBindings.findChildViewById(rootView2, id);
                                            if (signInErrorLabel2 != null) {
                                                id = R.id.login_email_error_label;
                                                TextView emailErrorLabel2 = (TextView) ViewBindings.findChildViewById(rootView2, id);
                                                if (emailErrorLabel2 != null) {
                                                    id = R.id.login_layout;
                                                    LinearLayout loginLayout2 = (LinearLayout) ViewBindings.findChildViewById(rootView2, id);
                                                    if (loginLayout2 != null) {
                                                        id = R.id.login_layout_email;
                                                        LinearLayout emailFieldLayout2 = (LinearLayout) ViewBindings.findChildViewById(rootView2, id);
                                                        if (emailFieldLayout2 != null) {
                                                            // The root is cast here, partway through the chain,
                                                            // so a root that is not a RelativeLayout throws
                                                            // ClassCastException at this point, before the
                                                            // password and later views are looked up.
                                                            RelativeLayout rootContainer2 = (RelativeLayout) rootView2;
                                                            id = R.id.login_layout_password;
                                                            LinearLayout passwordFieldLayout2 = (LinearLayout) ViewBindings.findChildViewById(rootView2, id);
                                                            if (passwordFieldLayout2 != null) {
                                                                // The view found here is cast to ClearableEditText.
                                                                // If a plain EditText were under this ID, the cast
                                                                // would fail rather than return null.
                                                                id = R.id.login_textfield_email;
                                                                ClearableEditText emailEditText2 = (ClearableEditText) ViewBindings.findChildViewById(rootView2, id);
                                                                if (emailEditText2 != null) {
                                                                    id = R.id.login_textfield_password;
                                                                    EditText passwordEditText2 = (EditText) ViewBindings.findChildViewById(rootView2, id);
                                                                    if (passwordEditText2 != null) {
                                                                        id = R.id.login_textview_forgot_password;
                                                                        TextView forgotPasswordLink2 = (TextView) ViewBindings.findChildViewById(rootView2, id);
                                                                        if (forgotPasswordLink2 != null) {
                                                                            id = R.id.login_textview_password_error_label;
                                                                            TextView passwordErrorLabel2 = (TextView) ViewBindings.findChildViewById(rootView2, id);
                                                                            if (passwordErrorLabel2 != null) {
                                                                                id = R.id.login_title;
                                                                                TextView loginTitle2 = (TextView) ViewBindings.findChildViewById(rootView2, id);
                                                                                if (loginTitle2 != null) {
                                                                                    // rootContainer2 is passed twice, as the root and as
                                                                                    // the container, which is why both fields hold the
                                                                                    // same object.
                                                                                    LoginBinding loginBinding = new LoginBinding(rootContainer2, countryImage2, countrySelection2, countryTitle2, fingerprintButton2, headerHelpImage2, emailInputLayout2, passwordInputLayout2, loginBackIcon2, signInButton2, signInErrorLabel2, emailErrorLabel2, loginLayout2, emailFieldLayout2, rootContainer2, passwordFieldLayout2, emailEditText2, passwordEditText2, forgotPasswordLink2, passwordErrorLabel2, loginTitle2);
                                                                                    return loginBinding;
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
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached after any null lookup. The message names the resource whose ID was last assigned
        // to id, which is the first missing view in lookup order.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView2.getResources().getResourceName(id)));
    }
}
