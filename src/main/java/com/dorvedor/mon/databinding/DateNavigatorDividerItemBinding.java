/*
 * Binds the single-text item_date_navigator_divider layout: inflate creates the RelativeLayout
 * row, can add it to a parent, and bind wraps it with its date_navigator_divider_text child.
 */
package com.dorvedor.mon.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dorvedor.myair.canada.R;

public final class DateNavigatorDividerItemBinding implements ViewBinding {
    public final TextView dividerText;
    public final RelativeLayout root;

    public DateNavigatorDividerItemBinding(RelativeLayout relativeLayout, TextView textView) {
        this.root = relativeLayout;
        this.dividerText = textView;
    }

    /**
     * With only one required child there is no id variable; the exception names
     * date_navigator_divider_text directly. A root that is not a RelativeLayout throws
     * ClassCastException in the cast.
     */
    public static DateNavigatorDividerItemBinding bind(View view) {
        TextView textView = (TextView) ViewBindings.findChildViewById(view, R.id.date_navigator_divider_text);
        if (textView != null) {
            return new DateNavigatorDividerItemBinding((RelativeLayout) view, textView);
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(R.id.date_navigator_divider_text)));
    }

    /**
     * There is no parent-less overload; passing z true requires a non-null viewGroup.
     */
    public static DateNavigatorDividerItemBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean z) {
        View inflate = layoutInflater.inflate(R.layout.item_date_navigator_divider, viewGroup, false);
        if (z) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    @Override
    public RelativeLayout getRoot() {
        return this.root;
    }
}
