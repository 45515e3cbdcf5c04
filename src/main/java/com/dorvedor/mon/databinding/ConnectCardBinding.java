/*
 * Binds a card layout with a title, a description and positive and negative buttons under a
 * ConstraintLayout root. inflate builds the tree from R.layout.fragment_connect_card and passes it
 * to bind, which finds the four children. The root is exposed both as rootView and as
 * containerLayout.
 */
package com.dorvedor.mon.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dorvedor.myair.canada.R;

public final class ConnectCardBinding implements ViewBinding {
    public final ConstraintLayout rootView;
    /**
     * Same object as rootView, because bind passes the cast root twice.
     */
    public final ConstraintLayout containerLayout;
    public final TextView descriptionText;
    public final TextView titleText;
    public final Button negativeButton;
    public final Button positiveButton;

    public ConnectCardBinding(ConstraintLayout rootView, ConstraintLayout containerLayout, TextView descriptionText, TextView titleText, Button negativeButton, Button positiveButton) {
        this.rootView = rootView;
        this.containerLayout = containerLayout;
        this.descriptionText = descriptionText;
        this.titleText = titleText;
        this.negativeButton = negativeButton;
        this.positiveButton = positiveButton;
    }

    @Override
    public ConstraintLayout getRoot() {
        return this.rootView;
    }

    /**
     * The root cast happens first, so a root of another type fails with ClassCastException before
     * any lookup. The four lookups then run in order, each storing its ID in id, so the exception
     * names the first absent view; for example, positiveButton is named when only that button is
     * missing.
     */
    public static ConnectCardBinding bind(View rootView) {
        ConstraintLayout containerLayout = (ConstraintLayout) rootView;
        int id = R.id.engagementcard_description;
        TextView descriptionText = (TextView) ViewBindings.findChildViewById(rootView, id);
        if (descriptionText != null) {
            id = R.id.engagementcard_title;
            TextView titleText = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (titleText != null) {
                id = R.id.negativeButton;
                Button negativeButton = (Button) ViewBindings.findChildViewById(rootView, id);
                if (negativeButton != null) {
                    id = R.id.positiveButton;
                    Button positiveButton = (Button) ViewBindings.findChildViewById(rootView, id);
                    if (positiveButton != null) {
                        // Reached only once all four children are non-null.
                        return new ConnectCardBinding(containerLayout, containerLayout, descriptionText, titleText, negativeButton, positiveButton);
                    }
                }
            }
        }
        // The message is built from the resource name of the last ID tried, which is the one that
        // failed.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }

    public static ConnectCardBinding inflate(LayoutInflater inflater) {
        // Produces a detached card with no parent layout params.
        return inflate(inflater, null, false);
    }

    /**
     * Inflating unattached returns the card root itself for bind; attachToParent true then adds it
     * and needs a non-null parent.
     */
    public static ConnectCardBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_connect_card, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
