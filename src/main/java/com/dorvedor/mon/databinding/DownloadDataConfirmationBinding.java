/*
 * Holds typed references to the five required children of the download-data confirmation layout,
 * whose root is a ConstraintLayout. Callers either call inflate, which builds the layout and
 * passes its root to bind, or call bind directly on a view inflated elsewhere. bind resolves each
 * child by id in a fixed order and throws a NullPointerException naming the first missing id. A
 * root of another type fails on the ConstraintLayout cast instead, and only after every lookup has
 * succeeded.
 */
package com.dorvedor.mon.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dorvedor.myair.canada.R;

public final class DownloadDataConfirmationBinding implements ViewBinding {
  public final ConstraintLayout rootView;
  public final Button btnDownloadDataConfirmation;
  public final ImageView checkImage;
  public final ScrollView closeAccountScrollView;
  public final TextView dataPackaged;
  public final TextView dataRequested;

  /**
   * Stores the views as given without checking them. bind is the route that guarantees none is
   * null. The two TextViews are told apart only by position, so swapping them compiles but wires
   * the labels to the wrong fields.
   */
  public DownloadDataConfirmationBinding(ConstraintLayout constraintLayout, Button button,
      ImageView imageView, ScrollView scrollView, TextView textView,
      TextView textView2) {
    this.rootView = constraintLayout;
    this.btnDownloadDataConfirmation = button;
    this.checkImage = imageView;
    this.closeAccountScrollView = scrollView;
    this.dataPackaged = textView;
    this.dataRequested = textView2;
  }

  @Override
  public ConstraintLayout getRoot() {
    return this.rootView;
  }

  public static DownloadDataConfirmationBinding bind(View view) {
    // i is reassigned before each lookup, so when the chain breaks it still holds the id that was
    // not found. For example, if check_image is absent, the button lookup has already succeeded
    // and the message reports check_image.
    int i = R.id.btn_download_data_confirmation;
    Button button = (Button) ViewBindings.findChildViewById(view, R.id.btn_download_data_confirmation);
    if (button != null) {
      i = R.id.check_image;
      ImageView imageView = (ImageView) ViewBindings.findChildViewById(view, R.id.check_image);
      if (imageView != null) {
        i = R.id.close_account_scroll_view;
        ScrollView scrollView = (ScrollView) ViewBindings.findChildViewById(view, R.id.close_account_scroll_view);
        if (scrollView != null) {
          i = R.id.data_packaged;
          TextView textView = (TextView) ViewBindings.findChildViewById(view, R.id.data_packaged);
          if (textView != null) {
            i = R.id.data_requested;
            TextView textView2 = (TextView) ViewBindings.findChildViewById(view, R.id.data_requested);
            if (textView2 != null) {
              return new DownloadDataConfirmationBinding((ConstraintLayout) view, button, imageView,
                  scrollView, textView, textView2);
            }
          }
        }
      }
    }
    throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
  }

  public static DownloadDataConfirmationBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static DownloadDataConfirmationBinding inflate(
      LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    // The parent is passed only for layout parameters. addView attaches the root before bind runs,
    // so if bind throws, the half-bound view stays in the parent.
    View root = inflater.inflate(R.layout.fragment_download_data_confirmation, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
