/*
 * Binds the fragment_mask_wizard_start layout: inflate builds it, and bind finds four required
 * children below the ConstraintLayout root: a description text, a continue button, an image and a
 * RecyclerView. bind returns only a complete binding; any absent id ends in a NullPointerException
 * naming it.
 */
package com.dorvedor.mon.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dorvedor.myair.canada.R;

public final class MaskWizardStartFragmentBinding implements ViewBinding {
    public final Button continueButton;
    public final ImageView imageView;
    public final TextView otherDescriptionText;
    public final RecyclerView recyclerView;
    public final ConstraintLayout root;

    /**
     * Arguments follow lookup order in bind: the root first, then the text, button, image and
     * list.
     */
    public MaskWizardStartFragmentBinding(ConstraintLayout constraintLayout, TextView textView, Button button, ImageView imageView2, RecyclerView recyclerView2) {
        this.root = constraintLayout;
        this.otherDescriptionText = textView;
        this.continueButton = button;
        this.imageView = imageView2;
        this.recyclerView = recyclerView2;
    }

    /**
     * The nested checks stop at the first null, and i holds the id being looked up. For example,
     * an absent mask_wizard_start_image after the text and button were found reports that id.
     */
    public static MaskWizardStartFragmentBinding bind(View view) {
        int i = R.id.mask_wizard_other_description;
        TextView textView = (TextView) ViewBindings.findChildViewById(view, R.id.mask_wizard_other_description);
        if (textView != null) {
            i = R.id.mask_wizard_start_continue;
            Button button = (Button) ViewBindings.findChildViewById(view, R.id.mask_wizard_start_continue);
            if (button != null) {
                i = R.id.mask_wizard_start_image;
                ImageView imageView2 = (ImageView) ViewBindings.findChildViewById(view, R.id.mask_wizard_start_image);
                if (imageView2 != null) {
                    i = R.id.mask_wizard_start_recycler_view;
                    RecyclerView recyclerView2 = (RecyclerView) ViewBindings.findChildViewById(view, R.id.mask_wizard_start_recycler_view);
                    if (recyclerView2 != null) {
                        // The root cast comes last, so a wrong root type is detected only when
                        // every child exists.
                        return new MaskWizardStartFragmentBinding((ConstraintLayout) view, textView, button, imageView2, recyclerView2);
                    }
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }

    public static MaskWizardStartFragmentBinding inflate(LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    public static MaskWizardStartFragmentBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean z) {
        // With z true the view is added to viewGroup after being inflated detached; the binding
        // still wraps the layout root.
        View inflate = layoutInflater.inflate(R.layout.fragment_mask_wizard_start, viewGroup, false);
        if (z) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    @Override
    public ConstraintLayout getRoot() {
        return this.root;
    }
}
