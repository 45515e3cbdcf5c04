/*
 * Chart built on BaseChart that keeps bar highlight state and can render a quick-view popup into a
 * bitmap. createQuickViewBitmap inflates a layout with no parent, picks a background drawable by
 * Position, fills in the title and description, then measures, lays out and draws the view onto a
 * new bitmap, so the view is never attached to a window. The highlight fields (index, touch point
 * and flag) are cleared together by resetHighlight.
 */
package com.dorvedor.mon.presentation.ui.view.chart;

import app.shared.core.ui.component.view.chart.BaseChart;
import app.shared.core.ui.component.view.chart.ChartListener;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.dorvedor.mon.presentation.ui.base.RMONApplication;
import com.dorvedor.myair.canada.R;

import charting.core.model.ChartConfig;
import charting.core.model.TouchPoint;

public class BarChart extends BaseChart {

    public enum Position {
        LEFT,
        CENTER,
        RIGHT,
    }

    public int lastIndex = 0;
    /**
     * -1 means no bar is highlighted; resetHighlight restores this value.
     */
    public int highlightedIndex = -1;

    public TouchPoint touchPoint = new TouchPoint(0f, 0f);
    public boolean highlighted = false;

    public final Bitmap createQuickViewBitmap(Position position, String title, String description) {
        Context context = RMONApplication.getInstance();

        // A null parent leaves the view detached, so it is only used to produce the bitmap.
        View view = LayoutInflater.from(context).inflate(R.layout.item_quick_view_chart, null);
        View background = view.findViewById(R.id.quick_view_background);

        // There is no default branch, and switching on a null position throws
        // NullPointerException.
        switch (position) {
            case LEFT:
                background.setBackgroundResource(R.drawable.quick_action_background_left);
                break;

            case CENTER:
                background.setBackgroundResource(R.drawable.quick_action_background_center);
                break;

            case RIGHT:
                background.setBackgroundResource(R.drawable.quick_action_background_right);
                break;
        }

        ((TextView) view.findViewById(R.id.quick_view_title)).setText(title);
        ((TextView) view.findViewById(R.id.quick_view_description)).setText(description);

        // Both specs are UNSPECIFIED, so the view takes the natural size of its texts, with no
        // width limit.
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

        // Layout must follow measure so the children have positions and sizes before draw.
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());

        // The bitmap matches the measured size, and a zero width or height makes createBitmap
        // throw IllegalArgumentException.
        Bitmap bitmap = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));

        return bitmap;
    }

    public void resetHighlight() {
        highlighted = false;
        highlightedIndex = -1;
    }

    public BarChart(ChartConfig config, ChartListener listener) {
        super(config, listener);
    }
}
