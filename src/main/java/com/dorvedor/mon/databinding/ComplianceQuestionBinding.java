/*
 * Binds the compliance question layout: a FrameLayout root holding a done button and a content
 * text, both required. inflate builds it from R.layout.fragment_compliance_question and hands the
 * root to bind.
 */
package com.dorvedor.mon.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dorvedor.myair.canada.R;

public final class ComplianceQuestionBinding implements ViewBinding {
    public final FrameLayout rootView;
    public final Button doneButton;
    public final TextView contentText;

    public ComplianceQuestionBinding(FrameLayout rootView, Button doneButton, TextView contentText) {
        this.rootView = rootView;
        this.doneButton = doneButton;
        this.contentText = contentText;
    }

    @Override
    public FrameLayout getRoot() {
        return this.rootView;
    }

    /**
     * Uses the same button_done and text_content_ IDs as ComplianceGoalBinding, so which views are
     * returned depends only on the layout that was inflated. A missing button reports button_done,
     * and a missing text reports text_content_.
     */
    public static ComplianceQuestionBinding bind(View rootView) {
        int id = R.id.button_done;
        Button doneButton = (Button) ViewBindings.findChildViewById(rootView, id);
        if (doneButton != null) {
            id = R.id.text_content_;
            TextView contentText = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (contentText != null) {
                return new ComplianceQuestionBinding((FrameLayout) rootView, doneButton, contentText);
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }

    /**
     * Inflates unattached so the parent only supplies layout params, adds the root to the parent
     * when asked, then binds.
     */
    public static ComplianceQuestionBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_compliance_question, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
