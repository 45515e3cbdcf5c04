/*
 * Binds the update-device form: a ScrollView root wrapping a ConstraintLayout, with typed fields
 * for sixteen required children. Two parallel input groups, device number and serial number, each
 * have a TextInputLayout, an EditText, and limit and error labels. Around them sit a continue
 * button, a progress bar, an explanation, a server-error label, a learn-more text, a brand image
 * and a Space. inflate creates the layout and passes its root to bind, which resolves every child
 * by id. bind either constructs the binding or throws a NullPointerException naming the first
 * missing id.
 */
package com.dorvedor.mon.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.Space;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputLayout;
import com.dorvedor.myair.canada.R;

public final class UpdateDeviceBinding implements ViewBinding {
  /**
   * The root passed to bind. updateDeviceLayout is a separate descendant found by id, not this
   * view.
   */
  public final ScrollView rootView;
  public final Button buttonDeviceContinue;
  public final TextView deviceLearnMore;
  public final TextView deviceNumberErrorLabel;
  public final TextInputLayout deviceNumberLayout;
  public final TextView deviceNumberLimitLabel;
  public final EditText deviceNumberValue;
  public final TextView fgAddExplanation;
  public final TextView fgUpdateServerError;
  public final ImageView launchImageviewBrand;
  /**
   * A Space draws nothing, yet bind still treats it as required, so removing it from the layout
   * makes binding throw.
   */
  public final Space negativeMargin;
  public final ProgressBar progressBarUpdateDevice;
  public final TextView serialNumberErrorLabel;
  public final TextInputLayout serialNumberLayout;
  public final TextView serialNumberLimitLabel;
  public final EditText serialNumberValue;
  public final ConstraintLayout updateDeviceLayout;

  /**
   * Takes seventeen arguments, many of the same type: seven TextViews, two EditTexts and two
   * TextInputLayouts are distinguished only by position. Callers must follow the field order
   * exactly, because a swap compiles and misroutes views. No argument is checked here.
   */
  public UpdateDeviceBinding(ScrollView scrollView, Button button, TextView textView,
      TextView textView2, TextInputLayout textInputLayout, TextView textView3,
      EditText editText, TextView textView4, TextView textView5, ImageView imageView,
      Space space, ProgressBar progressBar, TextView textView6,
      TextInputLayout textInputLayout2, TextView textView7, EditText editText2,
      ConstraintLayout constraintLayout) {
    this.rootView = scrollView;
    this.buttonDeviceContinue = button;
    this.deviceLearnMore = textView;
    this.deviceNumberErrorLabel = textView2;
    this.deviceNumberLayout = textInputLayout;
    this.deviceNumberLimitLabel = textView3;
    this.deviceNumberValue = editText;
    this.fgAddExplanation = textView4;
    this.fgUpdateServerError = textView5;
    this.launchImageviewBrand = imageView;
    this.negativeMargin = space;
    this.progressBarUpdateDevice = progressBar;
    this.serialNumberErrorLabel = textView6;
    this.serialNumberLayout = textInputLayout2;
    this.serialNumberLimitLabel = textView7;
    this.serialNumberValue = editText2;
    this.updateDeviceLayout = constraintLayout;
  }

  @Override
  public ScrollView getRoot() {
    return this.rootView;
  }

  /**
   * Sixteen lookups run in field order, each nested inside the previous success, and i is set to
   * the id about to be searched. For example, if serial_number_layout is missing, the twelve
   * lookups before it have passed, i holds serial_number_layout, and the message names it. Each
   * cast also assumes the view found under an id has the declared type.
   */
  public static UpdateDeviceBinding bind(View view) {
    int i = R.id.button_device_continue;
    Button button = (Button) ViewBindings.findChildViewById(view, R.id.button_device_continue);
    if (button != null) {
      i = R.id.device_learn_more;
      TextView textView = (TextView) ViewBindings.findChildViewById(view, R.id.device_learn_more);
      if (textView != null) {
        i = R.id.device_number_error_label;
        TextView textView2 = (TextView) ViewBindings.findChildViewById(view, R.id.device_number_error_label);
        if (textView2 != null) {
          i = R.id.device_number_layout;
          TextInputLayout textInputLayout = (TextInputLayout) ViewBindings.findChildViewById(view, R.id.device_number_layout);
          if (textInputLayout != null) {
            i = R.id.device_number_limit_label;
            TextView textView3 = (TextView) ViewBindings.findChildViewById(view, R.id.device_number_limit_label);
            if (textView3 != null) {
              i = R.id.device_number_value;
              EditText editText = (EditText) ViewBindings.findChildViewById(view, R.id.device_number_value);
              if (editText != null) {
                i = R.id.fg_add_explanation;
                TextView textView4 = (TextView) ViewBindings.findChildViewById(view, R.id.fg_add_explanation);
                if (textView4 != null) {
                  i = R.id.fg_update_server_error;
                  TextView textView5 = (TextView) ViewBindings.findChildViewById(view, R.id.fg_update_server_error);
                  if (textView5 != null) {
                    i = R.id.launch_imageview_brand;
                    ImageView imageView = (ImageView) ViewBindings.findChildViewById(view, R.id.launch_imageview_brand);
                    if (imageView != null) {
                      i = R.id.negative_margin;
                      Space space = (Space) ViewBindings.findChildViewById(view, R.id.negative_margin);
                      if (space != null) {
                        i = R.id.progressBar_update_device;
                        ProgressBar progressBar = (ProgressBar) ViewBindings.findChildViewById(view, R.id.progressBar_update_device);
                        if (progressBar != null) {
                          i = R.id.serial_number_error_label;
                          TextView textView6 = (TextView) ViewBindings.findChildViewById(view, R.id.serial_number_error_label);
                          if (textView6 != null) {
                            i = R.id.serial_number_layout;
                            TextInputLayout textInputLayout2 = (TextInputLayout) ViewBindings.findChildViewById(view, R.id.serial_number_layout);
                            if (textInputLayout2 != null) {
                              i = R.id.serial_number_limit_label;
                              TextView textView7 = (TextView) ViewBindings.findChildViewById(view, R.id.serial_number_limit_label);
                              if (textView7 != null) {
                                i = R.id.serial_number_value;
                                EditText editText2 = (EditText) ViewBindings.findChildViewById(view, R.id.serial_number_value);
                                if (editText2 != null) {
                                  i = R.id.update_device_layout;
                                  ConstraintLayout constraintLayout = (ConstraintLayout) ViewBindings.findChildViewById(view, R.id.update_device_layout);
                                  if (constraintLayout != null) {
                                    // The root itself is never looked up, only cast here. A root
                                    // that is not a ScrollView therefore passes all sixteen
                                    // lookups and then throws ClassCastException.
                                    return new UpdateDeviceBinding((ScrollView) view, button, textView,
                                        textView2, textInputLayout, textView3, editText, textView4,
                                        textView5, imageView, space, progressBar, textView6,
                                        textInputLayout2, textView7, editText2, constraintLayout);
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
    // Reached from any failed check in the chain above. It is the only place this method throws a
    // NullPointerException for a missing child.
    throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
  }

  public static UpdateDeviceBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static UpdateDeviceBinding inflate(
      LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    // Inflated against parent without attaching, so the root gets matching layout parameters.
    // addView runs before bind, so if a child is missing, the exception comes after the root has
    // already joined the parent.
    View root = inflater.inflate(R.layout.fragment_update_device, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
