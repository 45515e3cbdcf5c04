/*
 * Binds the virtual-coach completion screen: a RelativeLayout root with a ScrollView, two
 * ImageViews, a button, and title and description text. inflate builds the layout and passes its
 * root to bind. bind finds all six children by id and returns the binding, or throws a
 * NullPointerException naming the first id it could not find. Callers holding an already inflated
 * view can call bind directly.
 */
package com.dorvedor.mon.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dorvedor.myair.canada.R;

public final class VirtualCoachDoneBinding implements ViewBinding {
  public final RelativeLayout rootView;
  public final ScrollView testDriveScrollView;
  public final ImageView virtualCoachDoneAirsense11Image;
  public final Button virtualCoachDoneButton;
  public final ImageView virtualCoachDoneCheckmark;
  public final TextView virtualCoachDoneDescription;
  public final TextView virtualCoachDoneTitle;

  /**
   * Same-typed views are matched only by position. imageView goes to
   * virtualCoachDoneAirsense11Image, imageView2 to the checkmark, textView to the description and
   * textView2 to the title. No argument is null-checked.
   */
  public VirtualCoachDoneBinding(RelativeLayout relativeLayout, ScrollView scrollView,
      ImageView imageView, Button button, ImageView imageView2, TextView textView,
      TextView textView2) {
    this.rootView = relativeLayout;
    this.testDriveScrollView = scrollView;
    this.virtualCoachDoneAirsense11Image = imageView;
    this.virtualCoachDoneButton = button;
    this.virtualCoachDoneCheckmark = imageView2;
    this.virtualCoachDoneDescription = textView;
    this.virtualCoachDoneTitle = textView2;
  }

  @Override
  public RelativeLayout getRoot() {
    return this.rootView;
  }

  public static VirtualCoachDoneBinding bind(View view) {
    // The ScrollView is looked up first, so a layout missing it fails at once with
    // test_drive_scroll_view in the message, before any other child is checked.
    int i = R.id.test_drive_scroll_view;
    ScrollView scrollView = (ScrollView) ViewBindings.findChildViewById(view, R.id.test_drive_scroll_view);
    if (scrollView != null) {
      i = R.id.virtual_coach_done_airsense_11;
      ImageView imageView = (ImageView) ViewBindings.findChildViewById(view, R.id.virtual_coach_done_airsense_11);
      if (imageView != null) {
        i = R.id.virtual_coach_done_button;
        Button button = (Button) ViewBindings.findChildViewById(view, R.id.virtual_coach_done_button);
        if (button != null) {
          i = R.id.virtual_coach_done_checkmark;
          ImageView imageView2 = (ImageView) ViewBindings.findChildViewById(view, R.id.virtual_coach_done_checkmark);
          if (imageView2 != null) {
            i = R.id.virtual_coach_done_description;
            TextView textView = (TextView) ViewBindings.findChildViewById(view, R.id.virtual_coach_done_description);
            if (textView != null) {
              i = R.id.virtual_coach_done_title;
              TextView textView2 = (TextView) ViewBindings.findChildViewById(view, R.id.virtual_coach_done_title);
              if (textView2 != null) {
                // The root cast runs only at this point, so a root that is not a RelativeLayout
                // passes all six lookups and then throws ClassCastException.
                return new VirtualCoachDoneBinding((RelativeLayout) view, scrollView, imageView,
                    button, imageView2, textView, textView2);
              }
            }
          }
        }
      }
    }
    // i still holds the id of the lookup that returned null, because each assignment precedes its
    // search.
    throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
  }

  public static VirtualCoachDoneBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static VirtualCoachDoneBinding inflate(
      LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    // Parent is used only for layout parameters, and attaching happens through addView before bind
    // validates the children.
    View root = inflater.inflate(R.layout.fragment_virtual_coach_done, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
