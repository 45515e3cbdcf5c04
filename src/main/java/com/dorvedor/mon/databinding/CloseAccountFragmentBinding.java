/*
 * Binds the fragment_close_account layout, whose root is a LinearLayoutCompat, to final fields.
 * inflate creates the tree, and bind pulls nine required children out of it by id, including a
 * ScrollView, an EditText and two nested LinearLayoutCompat sections. bind can also be given an
 * existing view, but it throws if any of the nine ids is absent below it. getRoot returns the
 * outer LinearLayoutCompat, the same view inflate adds to the parent when z is true.
 */
package com.dorvedor.mon.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dorvedor.myair.canada.R;

public final class CloseAccountFragmentBinding implements ViewBinding {
    public final Button closeAccountButton;
    public final TextView closingDescriptionText;
    public final TextView closingText;
    public final LinearLayoutCompat beforeClosingLayout;
    public final EditText feedbackEditText;
    public final TextView howToCloseDescriptionText;
    public final LinearLayoutCompat howToCloseLayout;
    public final TextView howToCloseText;
    public final LinearLayoutCompat root;
    public final ScrollView scrollView;

    /**
     * Ten arguments in lookup order: the root, then the before_closing texts, the button, the
     * scroll view, the feedback field, the how_to_close texts, and the two section layouts last.
     * Swapping two arguments of the same type would compile but bind the wrong views.
     */
    public CloseAccountFragmentBinding(LinearLayoutCompat linearLayoutCompat, TextView textView, TextView textView2, Button button, ScrollView scrollView2, EditText editText, TextView textView3, TextView textView4, LinearLayoutCompat linearLayoutCompat2, LinearLayoutCompat linearLayoutCompat3) {
        this.root = linearLayoutCompat;
        this.closingText = textView;
        this.closingDescriptionText = textView2;
        this.closeAccountButton = button;
        this.scrollView = scrollView2;
        this.feedbackEditText = editText;
        this.howToCloseText = textView3;
        this.howToCloseDescriptionText = textView4;
        this.beforeClosingLayout = linearLayoutCompat2;
        this.howToCloseLayout = linearLayoutCompat3;
    }

    /**
     * Lookups run in alphabetical id order from before_closing to ll_how_to_close, each guarded by
     * the previous null check. i is set before each lookup, so the thrown message names the first
     * absent id.
     */
    public static CloseAccountFragmentBinding bind(View view) {
        int i = R.id.before_closing;
        TextView textView = (TextView) ViewBindings.findChildViewById(view, R.id.before_closing);
        if (textView != null) {
            i = R.id.before_closing_descr;
            TextView textView2 = (TextView) ViewBindings.findChildViewById(view, R.id.before_closing_descr);
            if (textView2 != null) {
                i = R.id.btn_close_account;
                Button button = (Button) ViewBindings.findChildViewById(view, R.id.btn_close_account);
                if (button != null) {
                    i = R.id.close_account_scroll_view;
                    // The lookup searches the whole subtree below view, so children inside the
                    // scroll view, such as the feedback field, are found the same way.
                    ScrollView scrollView2 = (ScrollView) ViewBindings.findChildViewById(view, R.id.close_account_scroll_view);
                    if (scrollView2 != null) {
                        i = R.id.et_my_feedback;
                        EditText editText = (EditText) ViewBindings.findChildViewById(view, R.id.et_my_feedback);
                        if (editText != null) {
                            i = R.id.how_to_close;
                            TextView textView3 = (TextView) ViewBindings.findChildViewById(view, R.id.how_to_close);
                            if (textView3 != null) {
                                i = R.id.how_to_close_descr;
                                TextView textView4 = (TextView) ViewBindings.findChildViewById(view, R.id.how_to_close_descr);
                                if (textView4 != null) {
                                    i = R.id.ll_before_closing;
                                    LinearLayoutCompat linearLayoutCompat = (LinearLayoutCompat) ViewBindings.findChildViewById(view, R.id.ll_before_closing);
                                    if (linearLayoutCompat != null) {
                                        i = R.id.ll_how_to_close;
                                        LinearLayoutCompat linearLayoutCompat2 = (LinearLayoutCompat) ViewBindings.findChildViewById(view, R.id.ll_how_to_close);
                                        if (linearLayoutCompat2 != null) {
                                            // The root is cast to LinearLayoutCompat only here,
                                            // after all nine lookups; a different root type throws
                                            // ClassCastException.
                                            return new CloseAccountFragmentBinding((LinearLayoutCompat) view, textView, textView2, button, scrollView2, editText, textView3, textView4, linearLayoutCompat, linearLayoutCompat2);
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

    public static CloseAccountFragmentBinding inflate(LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    public static CloseAccountFragmentBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean z) {
        // The inflater gets the parent for layout parameters but attachToRoot false, so bind
        // receives the layout's own root.
        View inflate = layoutInflater.inflate(R.layout.fragment_close_account, viewGroup, false);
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
