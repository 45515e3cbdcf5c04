/*
 * Binds the fragment_close_account_confirm layout: inflate builds it and passes the root to bind,
 * which finds seven required children by id and stores them with the root. contentLayout is not a
 * separate child: bind passes the root ConstraintLayout for both root and contentLayout, so the
 * two fields refer to the same object. Any absent child aborts binding with a NullPointerException
 * naming the first absent id.
 */
package com.dorvedor.mon.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.dorvedor.myair.canada.R;

public final class CloseAccountConfirmFragmentBinding implements ViewBinding {
    public final Button confirmButton;
    public final ConstraintLayout contentLayout;
    public final LinearLayoutCompat confirmClosingLayout;
    public final TextInputLayout passwordLayout;
    public final TextInputEditText passwordEditText;
    public final TextView instructionText;
    public final TextView invalidPasswordText;
    public final ConstraintLayout root;
    public final TextView titleText;

    /**
     * The second ConstraintLayout argument becomes contentLayout. passwordLayout and
     * passwordEditText come from separate ids, confirm_close_account_password and etPassword.
     */
    public CloseAccountConfirmFragmentBinding(ConstraintLayout constraintLayout, Button button, ConstraintLayout constraintLayout2, TextView textView, TextView textView2, TextInputLayout textInputLayout, TextView textView3, TextInputEditText textInputEditText, LinearLayoutCompat linearLayoutCompat) {
        this.root = constraintLayout;
        this.confirmButton = button;
        this.contentLayout = constraintLayout2;
        this.invalidPasswordText = textView;
        this.instructionText = textView2;
        this.passwordLayout = textInputLayout;
        this.titleText = textView3;
        this.passwordEditText = textInputEditText;
        this.confirmClosingLayout = linearLayoutCompat;
    }

    public static CloseAccountConfirmFragmentBinding bind(View view) {
        int i = R.id.btn_close_account_confirm;
        // The root is cast only once this first lookup succeeds, so an absent
        // btn_close_account_confirm is reported as NullPointerException even if the root is not a
        // ConstraintLayout.
        Button button = (Button) ViewBindings.findChildViewById(view, R.id.btn_close_account_confirm);
        if (button != null) {
            ConstraintLayout constraintLayout = (ConstraintLayout) view;
            i = R.id.close_account_invalid_password;
            TextView textView = (TextView) ViewBindings.findChildViewById(view, R.id.close_account_invalid_password);
            if (textView != null) {
                i = R.id.confirm_close_account_instruction;
                TextView textView2 = (TextView) ViewBindings.findChildViewById(view, R.id.confirm_close_account_instruction);
                if (textView2 != null) {
                    i = R.id.confirm_close_account_password;
                    // The TextInputLayout and the TextInputEditText are looked up independently;
                    // nothing in bind checks that the edit text sits inside this layout.
                    TextInputLayout textInputLayout = (TextInputLayout) ViewBindings.findChildViewById(view, R.id.confirm_close_account_password);
                    if (textInputLayout != null) {
                        i = R.id.confirm_close_account_title;
                        TextView textView3 = (TextView) ViewBindings.findChildViewById(view, R.id.confirm_close_account_title);
                        if (textView3 != null) {
                            i = R.id.etPassword;
                            TextInputEditText textInputEditText = (TextInputEditText) ViewBindings.findChildViewById(view, R.id.etPassword);
                            if (textInputEditText != null) {
                                i = R.id.ll_confirm_closing;
                                LinearLayoutCompat linearLayoutCompat = (LinearLayoutCompat) ViewBindings.findChildViewById(view, R.id.ll_confirm_closing);
                                if (linearLayoutCompat != null) {
                                    return new CloseAccountConfirmFragmentBinding(constraintLayout, button, constraintLayout, textView, textView2, textInputLayout, textView3, textInputEditText, linearLayoutCompat);
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached when any lookup returned null, and i then holds that id. For example, an absent
        // ll_confirm_closing after six successful lookups gives a message ending in its resource
        // name.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }

    public static CloseAccountConfirmFragmentBinding inflate(LayoutInflater layoutInflater) {
        // Shorthand with no parent: the inflater creates no layout parameters for the root, and
        // nothing is attached.
        return inflate(layoutInflater, null, false);
    }

    public static CloseAccountConfirmFragmentBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean z) {
        View inflate = layoutInflater.inflate(R.layout.fragment_close_account_confirm, viewGroup, false);
        if (z) {
            // Called only when z is true; a null viewGroup with z true fails here with
            // NullPointerException.
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    @Override
    public ConstraintLayout getRoot() {
        return this.root;
    }
}
