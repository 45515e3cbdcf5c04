/*
 * Binds the MFA passcode verification layout under a ConstraintLayout root. Its children are a
 * back icon, title and description, a passcode ClearableEditText inside a LinearLayout, an error
 * label, a resend control, a verify button and a remember-this-device CheckBox. bind is the single
 * place where views are resolved, and both inflate overloads end there after building the layout.
 * All nine children are required: binding either returns a complete object or throws a
 * NullPointerException naming the first absent id.
 */
package com.dorvedor.mon.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dorvedor.mon.adapter.tools.ClearableEditText;
import com.dorvedor.myair.canada.R;

public final class VerifyMfaPasscodeBinding implements ViewBinding {
  public final ConstraintLayout rootView;
  public final ImageView passcodeBackIcon;
  public final TextView passcodeDescription;
  public final TextView passcodeErrorLabel;
  public final LinearLayout passcodeLayout;
  /**
   * Typed as TextView, so the layout may use a TextView or any subclass for this control, and
   * callers get only TextView methods through the field.
   */
  public final TextView passcodeResendButton;
  /**
   * Must be the project's ClearableEditText or a subclass in the layout, or the cast in bind
   * throws ClassCastException.
   */
  public final ClearableEditText passcodeTextfield;
  public final TextView passcodeTitle;
  public final Button passcodeVerifyButton;
  public final CheckBox rememberThisDevice;

  /**
   * The four TextViews are assigned by position: textView to the description, textView2 to the
   * error label, textView3 to the resend control and textView4 to the title. Reordering the
   * arguments compiles but mixes them up.
   */
  public VerifyMfaPasscodeBinding(ConstraintLayout constraintLayout, ImageView imageView,
      TextView textView, TextView textView2, LinearLayout linearLayout,
      TextView textView3, ClearableEditText clearableEditText, TextView textView4,
      Button button, CheckBox checkBox) {
    this.rootView = constraintLayout;
    this.passcodeBackIcon = imageView;
    this.passcodeDescription = textView;
    this.passcodeErrorLabel = textView2;
    this.passcodeLayout = linearLayout;
    this.passcodeResendButton = textView3;
    this.passcodeTextfield = clearableEditText;
    this.passcodeTitle = textView4;
    this.passcodeVerifyButton = button;
    this.rememberThisDevice = checkBox;
  }

  @Override
  public ConstraintLayout getRoot() {
    return this.rootView;
  }

  /**
   * Runs the same fixed-order chain as the fields. For example, when only remember_this_device is
   * missing, the eight earlier lookups succeed, i ends on remember_this_device, and the exception
   * names it. A view found under an expected id but of another type fails its cast with
   * ClassCastException instead.
   */
  public static VerifyMfaPasscodeBinding bind(View view) {
    int i = R.id.passcode_back_icon;
    ImageView imageView = (ImageView) ViewBindings.findChildViewById(view, R.id.passcode_back_icon);
    if (imageView != null) {
      i = R.id.passcode_description;
      TextView textView = (TextView) ViewBindings.findChildViewById(view, R.id.passcode_description);
      if (textView != null) {
        i = R.id.passcode_error_label;
        TextView textView2 = (TextView) ViewBindings.findChildViewById(view, R.id.passcode_error_label);
        if (textView2 != null) {
          i = R.id.passcode_layout;
          LinearLayout linearLayout = (LinearLayout) ViewBindings.findChildViewById(view, R.id.passcode_layout);
          if (linearLayout != null) {
            i = R.id.passcode_resend_button;
            TextView textView3 = (TextView) ViewBindings.findChildViewById(view, R.id.passcode_resend_button);
            if (textView3 != null) {
              i = R.id.passcode_textfield;
              ClearableEditText clearableEditText = (ClearableEditText) ViewBindings.findChildViewById(view, R.id.passcode_textfield);
              if (clearableEditText != null) {
                i = R.id.passcode_title;
                TextView textView4 = (TextView) ViewBindings.findChildViewById(view, R.id.passcode_title);
                if (textView4 != null) {
                  i = R.id.passcode_verify_button;
                  Button button = (Button) ViewBindings.findChildViewById(view, R.id.passcode_verify_button);
                  if (button != null) {
                    i = R.id.remember_this_device;
                    CheckBox checkBox = (CheckBox) ViewBindings.findChildViewById(view, R.id.remember_this_device);
                    if (checkBox != null) {
                      // The root is cast only here, after all nine lookups, so a root that is not
                      // a ConstraintLayout is detected last.
                      return new VerifyMfaPasscodeBinding((ConstraintLayout) view, imageView, textView,
                          textView2, linearLayout, textView3, clearableEditText, textView4, button,
                          checkBox);
                    }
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

  public static VerifyMfaPasscodeBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static VerifyMfaPasscodeBinding inflate(
      LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    // Parent only provides layout parameters during inflation. The root is attached by addView
    // when asked, before bind checks the children.
    View root = inflater.inflate(R.layout.fragment_verify_mfa_passcode, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
