/*
 * Binds the fragment_terms_of_use_changed layout, under a RelativeLayout, to typed fields: the
 * privacy and terms texts, a continue button, a sign-out TextView and a LinearLayout found as
 * welcome_terms_layout. Both inflate overloads end in bind, which checks the five children in
 * order and throws a NullPointerException naming the first missing id.
 */
package com.dorvedor.mon.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dorvedor.myair.canada.R;

public final class TermsOfUseChangedBinding implements ViewBinding {
    public final TextView privacyContent;
    public final RelativeLayout root;
    public final TextView termsContent;
    public final Button termsContinueButton;
    public final TextView termsSignOut;
    /**
     * Found under welcome_terms_layout, an id whose prefix differs from the terms_ ids of the
     * other children; the field name follows the id.
     */
    public final LinearLayout welcomeTermsLayout;

    /**
     * The three TextViews arrive in the order privacy, terms, sign-out, with the button between
     * the second and third; bind passes them by position, so a swap compiles but crosses the
     * fields.
     */
    public TermsOfUseChangedBinding(RelativeLayout relativeLayout, TextView textView, TextView textView2, Button button, TextView textView3, LinearLayout linearLayout) {
        this.root = relativeLayout;
        this.privacyContent = textView;
        this.termsContent = textView2;
        this.termsContinueButton = button;
        this.termsSignOut = textView3;
        this.welcomeTermsLayout = linearLayout;
    }

    public static TermsOfUseChangedBinding bind(View view) {
        // i tracks the current lookup; with privacy_content and terms_content present but no
        // terms_continue_button, i holds R.id.terms_continue_button when the throw runs.
        int i = R.id.privacy_content;
        TextView textView = (TextView) ViewBindings.findChildViewById(view, R.id.privacy_content);
        if (textView != null) {
            i = R.id.terms_content;
            TextView textView2 = (TextView) ViewBindings.findChildViewById(view, R.id.terms_content);
            if (textView2 != null) {
                i = R.id.terms_continue_button;
                Button button = (Button) ViewBindings.findChildViewById(view, R.id.terms_continue_button);
                if (button != null) {
                    i = R.id.terms_sign_out;
                    TextView textView3 = (TextView) ViewBindings.findChildViewById(view, R.id.terms_sign_out);
                    if (textView3 != null) {
                        i = R.id.welcome_terms_layout;
                        LinearLayout linearLayout = (LinearLayout) ViewBindings.findChildViewById(view, R.id.welcome_terms_layout);
                        if (linearLayout != null) {
                            // The top view is cast to RelativeLayout only after all five lookups
                            // succeed, so a missing child is reported before a root of the wrong
                            // type.
                            return new TermsOfUseChangedBinding((RelativeLayout) view, textView, textView2, button, textView3, linearLayout);
                        }
                    }
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }

    public static TermsOfUseChangedBinding inflate(LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    public static TermsOfUseChangedBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean z) {
        View inflate = layoutInflater.inflate(R.layout.fragment_terms_of_use_changed, viewGroup, false);
        if (z) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    @Override
    public RelativeLayout getRoot() {
        return this.root;
    }
}
