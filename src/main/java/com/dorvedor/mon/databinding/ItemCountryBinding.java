/*
 * Binds the item_country_list row: a LinearLayout root holding an item_list_image_view image and
 * an item_list_text label, with the root also exposed as itemLayout.
 */
package com.dorvedor.mon.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dorvedor.myair.canada.R;

public final class ItemCountryBinding implements ViewBinding {
    public final LinearLayout itemLayout;
    public final ImageView listImageView;
    public final TextView listText;
    public final LinearLayout root;

    public ItemCountryBinding(LinearLayout linearLayout, ImageView imageView, LinearLayout linearLayout2, TextView textView) {
        this.root = linearLayout;
        this.listImageView = imageView;
        this.itemLayout = linearLayout2;
        this.listText = textView;
    }

    /**
     * i starts at the image id and is changed to item_list_text only when the text lookup fails.
     * The message therefore names the image if it is absent and otherwise the text. The root cast
     * happens after the image is found.
     */
    public static ItemCountryBinding bind(View view) {
        int i = R.id.item_list_image_view;
        ImageView imageView = (ImageView) ViewBindings.findChildViewById(view, R.id.item_list_image_view);
        if (imageView != null) {
            LinearLayout linearLayout = (LinearLayout) view;
            TextView textView = (TextView) ViewBindings.findChildViewById(view, R.id.item_list_text);
            if (textView != null) {
                return new ItemCountryBinding(linearLayout, imageView, linearLayout, textView);
            }
            i = R.id.item_list_text;
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }

    public static ItemCountryBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean z) {
        // Adding to viewGroup is left to the z check below, so the returned binding's root is the
        // row, not the parent.
        View inflate = layoutInflater.inflate(R.layout.item_country_list, viewGroup, false);
        if (z) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    @Override
    public LinearLayout getRoot() {
        return this.root;
    }
}
