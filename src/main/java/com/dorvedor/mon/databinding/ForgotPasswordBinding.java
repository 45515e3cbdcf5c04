/*
 * Binds the forgot-password layout, a LinearLayout root with eight required children. They are a
 * country row (image, container, title), an email field of the project's ClearableEditText type
 * inside a material TextInputLayout, its error label, a progress bar and a send button. Views are
 * found once in bind, either after inflate or on a caller's existing view, and kept as final
 * fields so later code needs no repeated id lookups. The first id that cannot be found aborts
 * binding with a NullPointerException carrying its resource name.
 */
package com.dorvedor.mon.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputLayout;
import com.dorvedor.mon.adapter.tools.ClearableEditText;
import com.dorvedor.myair.canada.R;

public final class ForgotPasswordBinding implements ViewBinding {
  public final LinearLayout rootView;
  public final ImageView countryImage;
  public final LinearLayout countrySelection;
  public final TextView countryTitle;
  public final TextView forgotPasswordEmailErrorLabel;
  public final ProgressBar forgotPasswordProgressBar;
  public final Button forgotPasswordSendLinkButton;
  /**
   * The view with this id in the layout must be a ClearableEditText or a subclass, or the cast in
   * bind throws ClassCastException rather than the missing-view message.
   */
  public final ClearableEditText forgotPasswordTextfieldEmail;
  public final TextInputLayout inputLayoutEmail;

  /**
   * Parameter order must match the field order. The two TextViews in particular are told apart
   * only by position, so swapping them compiles and silently mislabels the fields.
   */
  public ForgotPasswordBinding(LinearLayout linearLayout, ImageView imageView,
      LinearLayout linearLayout2, TextView textView, TextView textView2,
      ProgressBar progressBar, Button button, ClearableEditText clearableEditText,
      TextInputLayout textInputLayout) {
    this.rootView = linearLayout;
    this.countryImage = imageView;
    this.countrySelection = linearLayout2;
    this.countryTitle = textView;
    this.forgotPasswordEmailErrorLabel = textView2;
    this.forgotPasswordProgressBar = progressBar;
    this.forgotPasswordSendLinkButton = button;
    this.forgotPasswordTextfieldEmail = clearableEditText;
    this.inputLayoutEmail = textInputLayout;
  }

  @Override
  public LinearLayout getRoot() {
    return this.rootView;
  }

  /**
   * Nested checks stop at the first null result, and i always carries the id of the lookup that
   * just ran. For example, in a layout missing forgot_password_progressBar, the four earlier
   * lookups pass and the message names that id.
   */
  public static ForgotPasswordBinding bind(View view) {
    int i = R.id.country_image;
    ImageView imageView = (ImageView) ViewBindings.findChildViewById(view, R.id.country_image);
    if (imageView != null) {
      i = R.id.country_selection;
      LinearLayout linearLayout = (LinearLayout) ViewBindings.findChildViewById(view, R.id.country_selection);
      if (linearLayout != null) {
        i = R.id.country_title;
        TextView textView = (TextView) ViewBindings.findChildViewById(view, R.id.country_title);
        if (textView != null) {
          i = R.id.forgot_password_email_error_label;
          TextView textView2 = (TextView) ViewBindings.findChildViewById(view, R.id.forgot_password_email_error_label);
          if (textView2 != null) {
            i = R.id.forgot_password_progressBar;
            ProgressBar progressBar = (ProgressBar) ViewBindings.findChildViewById(view, R.id.forgot_password_progressBar);
            if (progressBar != null) {
              i = R.id.forgot_password_send_link_button;
              Button button = (Button) ViewBindings.findChildViewById(view, R.id.forgot_password_send_link_button);
              if (button != null) {
                i = R.id.forgot_password_textfield_email;
                ClearableEditText clearableEditText = (ClearableEditText) ViewBindings.findChildViewById(view, R.id.forgot_password_textfield_email);
                if (clearableEditText != null) {
                  i = R.id.input_layout_email;
                  TextInputLayout textInputLayout = (TextInputLayout) ViewBindings.findChildViewById(view, R.id.input_layout_email);
                  if (textInputLayout != null) {
                    return new ForgotPasswordBinding((LinearLayout) view, imageView, linearLayout,
                        textView, textView2, progressBar, button, clearableEditText, textInputLayout);
                  }
                }
              }
            }
          }
        }
      }
    }
    // getResourceName turns the integer id into its package:type/entry form, so the message shows
    // a readable name instead of a number.
    throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
  }

  public static ForgotPasswordBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ForgotPasswordBinding inflate(
      LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching so the root gets layout parameters suited to parent. Attachment,
    // if requested, happens afterwards through addView, which is reached with a null parent only
    // if a caller passes null together with true.
    View root = inflater.inflate(R.layout.fragment_forgot_password, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
