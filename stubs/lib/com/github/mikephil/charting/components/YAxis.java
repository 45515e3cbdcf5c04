package com.github.mikephil.charting.components;

import android.graphics.Paint;

import com.github.mikephil.charting.utils.Utils;

/**
 * Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart, which no registry here serves):
 * a vertical axis (left or right), with room above and below the data in percent of the range
 * and a label column whose width can be bounded.
 */
public class YAxis extends AxisBase {
    public enum AxisDependency {
        LEFT, RIGHT
    }

    public enum YAxisLabelPosition {
        OUTSIDE_CHART, INSIDE_CHART
    }

    private final AxisDependency mAxisDependency;
    private YAxisLabelPosition mPosition = YAxisLabelPosition.OUTSIDE_CHART;
    protected float mSpacePercentTop = 10f;
    protected float mSpacePercentBottom = 10f;
    protected float mMinWidth = 0f;
    protected float mMaxWidth = Float.POSITIVE_INFINITY;

    public YAxis(AxisDependency position) {
        mAxisDependency = position;
        mYOffset = 0f;
    }

    public AxisDependency getAxisDependency() { return mAxisDependency; }
    public YAxisLabelPosition getLabelPosition() { return mPosition; }
    public void setPosition(YAxisLabelPosition position) { mPosition = position; }
    /** Room above the highest value, in percent of the range. */
    public void setSpaceTop(float percent) { mSpacePercentTop = percent; }
    public float getSpaceTop() { return mSpacePercentTop; }
    /** Room below the lowest value, in percent of the range. */
    public void setSpaceBottom(float percent) { mSpacePercentBottom = percent; }
    public float getSpaceBottom() { return mSpacePercentBottom; }
    /** Least width of the label column, in dp. */
    public void setMinWidth(float minWidth) { mMinWidth = minWidth; }
    public float getMinWidth() { return mMinWidth; }
    /** Greatest width of the label column, in dp. */
    public void setMaxWidth(float maxWidth) { mMaxWidth = maxWidth; }
    public float getMaxWidth() { return mMaxWidth; }

    /** Whether the labels take room beside the content. */
    public boolean needsOffset() {
        return isEnabled() && isDrawLabelsEnabled() && mPosition == YAxisLabelPosition.OUTSIDE_CHART;
    }

    /** Width of the label column: the longest label plus the offset on both sides, bounded. */
    public float getRequiredWidthSpace(Paint p) {
        p.setTextSize(mTextSize);
        float width = Utils.calcTextWidth(p, getLongestLabel()) + getXOffset() * 2f;
        float minWidth = Utils.convertDpToPixel(mMinWidth);
        float maxWidth = mMaxWidth == Float.POSITIVE_INFINITY ? Float.POSITIVE_INFINITY : Utils.convertDpToPixel(mMaxWidth);
        // A max width of 0 or less bounds the column to that width here; MPAndroidChart treats
        // such a max as no bound.
        return Math.max(minWidth, Math.min(width, maxWidth));
    }

    @Override
    public void calculate(float dataMin, float dataMax) {
        float min = mCustomAxisMin ? mAxisMinimum : dataMin;
        float max = mCustomAxisMax ? mAxisMaximum : dataMax;
        float range = Math.abs(max - min);
        // With a zero range, this stub moves even a custom minimum down by 1 and a custom maximum
        // up by 1; MPAndroidChart keeps custom bounds as set.
        if (range == 0f) {
            max = max + 1f;
            min = min - 1f;
            range = Math.abs(max - min);
        }
        if (!mCustomAxisMin) {
            min = min - range / 100f * mSpacePercentBottom;
        }
        if (!mCustomAxisMax) {
            max = max + range / 100f * mSpacePercentTop;
        }
        mAxisMinimum = min;
        mAxisMaximum = max;
        mAxisRange = Math.abs(max - min);
    }
}
