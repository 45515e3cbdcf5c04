/*
 * Binds the compliance goal layout. inflate builds it from R.layout.fragment_compliance_goal, and
 * bind requires a done button, a content text and a question text below a FrameLayout root. The
 * binding is built once per view tree and exposes these views as final fields.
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

public final class ComplianceGoalBinding implements ViewBinding {
    public final FrameLayout rootView;
    public final Button doneButton;
    public final TextView contentText;
    public final TextView questionText;

    public ComplianceGoalBinding(FrameLayout rootView, Button doneButton, TextView contentText, TextView questionText) {
        this.rootView = rootView;
        this.doneButton = doneButton;
        this.contentText = contentText;
        this.questionText = questionText;
    }

    @Override
    public FrameLayout getRoot() {
        return this.rootView;
    }

    /**
     * Checks each ID in order and updates id before each lookup, so the exception names the first
     * view not found. For example, a missing question text reports text_question_compliance_goal.
     * The root is cast to FrameLayout only after all three views are present.
     */
    public static ComplianceGoalBinding bind(View rootView) {
        int id = R.id.button_done;
        Button doneButton = (Button) ViewBindings.findChildViewById(rootView, id);
        if (doneButton != null) {
            id = R.id.text_content_;
            TextView contentText = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (contentText != null) {
                id = R.id.text_question_compliance_goal;
                TextView questionText = (TextView) ViewBindings.findChildViewById(rootView, id);
                if (questionText != null) {
                    return new ComplianceGoalBinding((FrameLayout) rootView, doneButton, contentText, questionText);
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }

    /**
     * Only this three-argument form exists here. The view is inflated unattached and added with
     * addView only on request, so attachToParent true needs a non-null parent.
     */
    public static ComplianceGoalBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_compliance_goal, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
