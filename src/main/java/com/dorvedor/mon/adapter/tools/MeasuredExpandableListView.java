/*
 * Expandable list whose height follows setExpanded. When expanded, onMeasure measures with the
 * largest AT_MOST height and stores the result in the layout params; otherwise it measures as a
 * normal list.
 */
package com.dorvedor.mon.adapter.tools;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

/**
 * ExpandableListView for use inside a scrolling list: while expanded it measures the full height of
 * its rows, so every child shows without the list scrolling by itself.
 */
public class MeasuredExpandableListView extends ExpandableListView {

    /**
     * Starts collapsed, so the list measures like a plain ExpandableListView until
     * setExpanded(true).
     */
    private boolean expanded = false;

    public MeasuredExpandableListView(Context context) {
        super(context);
    }

    public MeasuredExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MeasuredExpandableListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
        // Asks for a new layout so the changed mode takes effect in the next measure pass.
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (expanded) {
            // The largest size a measure spec holds, so the list lays out all of its rows.
            int fullHeightSpec = MeasureSpec.makeMeasureSpec(MEASURED_SIZE_MASK, MeasureSpec.AT_MOST);
            super.onMeasure(widthMeasureSpec, fullHeightSpec);
            ViewGroup.LayoutParams params = getLayoutParams();
            if (params != null) {
                // Writing the measured height into the layout params makes the parent lay the list
                // out at that full height.
                params.height = getMeasuredHeight();
            }
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
