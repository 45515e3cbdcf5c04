/*
 * Binds the fragment_download_data layout, a LinearLayoutCompat root holding a button, four text
 * views, a scroll view and a nested LinearLayoutCompat, into an object with a field per view.
 * inflate builds the layout and passes it to bind, which checks each required child in turn and
 * throws, naming the first one missing. Callers reach the root through getRoot, which returns the
 * root field.
 */
package com.dorvedor.mon.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dorvedor.myair.canada.R;

public final class DownloadDataBinding implements ViewBinding {
    public final Button downloadDataButton;
    /**
     * The root view; unlike the other fields it is not looked up by id but is the view passed to
     * bind.
     */
    public final LinearLayoutCompat root;
    public final TextView dataDownloadDescription;
    public final TextView dataDownloadProcess;

    public final ScrollView downloadDataScrollView;
    public final TextView email;
    public final LinearLayoutCompat llDataDownloadProcess;
    public final TextView noEmailDescription;

    /**
     * Parameters are stored by position, and four of them are TextViews, so bind's call must keep
     * this order: textView4 sits fourth and feeds dataDownloadProcess, while textView2 and
     * textView3 come later and feed email and noEmailDescription.
     */
    public DownloadDataBinding(LinearLayoutCompat linearLayoutCompat, Button button, TextView textView, TextView textView4, ScrollView scrollView, TextView textView2, LinearLayoutCompat linearLayoutCompat3, TextView textView3) {
        this.root = linearLayoutCompat;
        this.downloadDataButton = button;
        this.dataDownloadDescription = textView;
        this.dataDownloadProcess = textView4;
        this.downloadDataScrollView = scrollView;
        this.email = textView2;
        this.llDataDownloadProcess = linearLayoutCompat3;
        this.noEmailDescription = textView3;
    }

    /**
     * Checks seven children in the order btn_download_data, data_download_description,
     * data_download_process, download_data_scroll_view, email, ll_data_download_process and
     * no_email_description. i is set before each lookup so that the error path names the first
     * absent child. The button is found by btn_download_data and stored as downloadDataButton.
     */
    public static DownloadDataBinding bind(View view) {
        String resourceName;
        int i = R.id.btn_download_data;
        Button button = (Button) ViewBindings.findChildViewById(view, R.id.btn_download_data);
        if (button != null) {
            i = R.id.data_download_description;
            TextView textView = (TextView) ViewBindings.findChildViewById(view, R.id.data_download_description);
            if (textView != null) {
                i = R.id.data_download_process;
                TextView textView4 = (TextView) ViewBindings.findChildViewById(view, R.id.data_download_process);
                if (textView4 != null) {
                    i = R.id.download_data_scroll_view;
                    ScrollView scrollView = (ScrollView) ViewBindings.findChildViewById(view, R.id.download_data_scroll_view);
                    if (scrollView != null) {
                        i = R.id.email;
                        TextView textView2 = (TextView) ViewBindings.findChildViewById(view, R.id.email);
                        if (textView2 != null) {
                            i = R.id.ll_data_download_process;
                            LinearLayoutCompat linearLayoutCompat3 = (LinearLayoutCompat) ViewBindings.findChildViewById(view, R.id.ll_data_download_process);
                            if (linearLayoutCompat3 != null) {
                                i = R.id.no_email_description;
                                TextView textView3 = (TextView) ViewBindings.findChildViewById(view, R.id.no_email_description);
                                if (textView3 != null) {
                                    // The root is cast to LinearLayoutCompat only after all
                                    // children are found; a root of another type throws a
                                    // ClassCastException instead of the missing-view error.
                                    return new DownloadDataBinding((LinearLayoutCompat) view, button, textView, textView4, scrollView, textView2, linearLayoutCompat3, textView3);
                                }
                            }
                        }
                    }
                }
            }
        }
        resourceName = view.getResources().getResourceName(i);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    public static DownloadDataBinding inflate(LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    /**
     * Inflates without attaching, then adds the root to viewGroup only when z is true, so
     * viewGroup must be non-null in that case.
     */
    public static DownloadDataBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean z) {
        View inflate = layoutInflater.inflate(R.layout.fragment_download_data, viewGroup, false);
        if (z) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    @Override
    public LinearLayoutCompat getRoot() {
        return this.root;
    }
}
