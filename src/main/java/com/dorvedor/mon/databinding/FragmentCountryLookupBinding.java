/*
 * Gives a screen typed access to the fragment_country_lookup layout: a header text, a progress bar
 * and a recycler view inside a RelativeLayout root. The two inflate overloads build the tree and
 * bind resolves the children. Either every field is set or a NullPointerException names the first
 * missing id.
 */
package com.dorvedor.mon.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dorvedor.myair.canada.R;

public final class FragmentCountryLookupBinding implements ViewBinding {
    public final TextView countryLookupHeader;
    public final ProgressBar progressBar;
    public final RecyclerView recyclerView;
    public final RelativeLayout root;

    public FragmentCountryLookupBinding(RelativeLayout root, TextView textView, ProgressBar progressBar,
            RecyclerView recyclerView) {
        this.root = root;
        this.countryLookupHeader = textView;
        this.progressBar = progressBar;
        this.recyclerView = recyclerView;
    }

    public static FragmentCountryLookupBinding bind(View view) {
        // i trails the lookups in the order header, progress bar, recycler view. If the header is
        // found but progressBar_fragment is not, i already holds progressBar_fragment when the
        // message is built.
        int i = R.id.country_lookup_header;
        TextView textView = (TextView) ViewBindings.findChildViewById(view, R.id.country_lookup_header);
        if (textView != null) {
            i = R.id.progressBar_fragment;
            ProgressBar progressBar = (ProgressBar) ViewBindings.findChildViewById(view, R.id.progressBar_fragment);
            if (progressBar != null) {
                i = R.id.recycler_view_fragment;
                RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(view,
                        R.id.recycler_view_fragment);
                if (recyclerView != null) {
                    // The root is cast only after all three children exist. Each field keeps the
                    // reference found here, so changes made through it reach the displayed layout.
                    return new FragmentCountryLookupBinding((RelativeLayout) view, textView, progressBar,
                            recyclerView);
                }
            }
        }
        String resourceName = view.getResources().getResourceName(i);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    public static FragmentCountryLookupBinding inflate(LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    public static FragmentCountryLookupBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup,
            boolean attachToRoot) {
        // Passing false keeps the inflater from attaching the view. When attachToRoot is set, the
        // view is added below, so viewGroup must then be non-null.
        View inflate = layoutInflater.inflate(R.layout.fragment_country_lookup, viewGroup, false);
        if (attachToRoot) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    @Override
    public RelativeLayout getRoot() {
        return this.root;
    }
}
