/*
 * Wraps the inflated about-me layout, a RelativeLayout root holding a progress bar and a
 * RecyclerView, so callers reach both children as typed fields. inflate builds the view tree and
 * hands its root to bind. bind either returns a complete binding or throws, naming the missing
 * view.
 */
package com.dorvedor.mon.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dorvedor.myair.canada.R;

public final class AboutMeBinding implements ViewBinding {
  public final RelativeLayout rootView;
  public final ProgressBar progressBarAboutMe;
  public final RecyclerView recyclerViewAboutMe;

  public AboutMeBinding(RelativeLayout relativeLayout, ProgressBar progressBar,
      RecyclerView recyclerView) {
    this.rootView = relativeLayout;
    this.progressBarAboutMe = progressBar;
    this.recyclerViewAboutMe = recyclerView;
  }

  @Override
  public RelativeLayout getRoot() {
    return this.rootView;
  }

  /**
   * Looks up the children in field order. i holds the id being searched, so the exception names
   * the first absent one. For example, a layout that has the progress bar but no list fails with
   * recycler_view_about_me.
   */
  public static AboutMeBinding bind(View view) {
    int i = R.id.progressBar_about_me;
    ProgressBar progressBar = (ProgressBar) ViewBindings.findChildViewById(view, R.id.progressBar_about_me);
    if (progressBar != null) {
      i = R.id.recycler_view_about_me;
      RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(view, R.id.recycler_view_about_me);
      if (recyclerView != null) {
        return new AboutMeBinding((RelativeLayout) view, progressBar, recyclerView);
      }
    }
    throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
  }

  public static AboutMeBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static AboutMeBinding inflate(
      LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false, so parent only supplies layout parameters. Attaching is
    // done by hand below, and a null parent with attachToParent true fails at addView.
    View root = inflater.inflate(R.layout.fragment_about_me, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
