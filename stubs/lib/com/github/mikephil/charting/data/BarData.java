package com.github.mikephil.charting.data;

import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart, which no registry here serves):
 * the data sets a bar chart shows, their joint value ranges, the bar width (in x values) and
 * the size of the value texts.
 */
public class BarData {
    protected final List<IBarDataSet> mDataSets;
    private float mBarWidth = 0.85f;
    private float mValueTextSize = Utils.convertDpToPixel(9f);
    private float mXMin;
    private float mXMax;
    private float mYMin;
    private float mYMax;

    public BarData(List<IBarDataSet> dataSets) {
        mDataSets = dataSets == null ? new ArrayList<>() : dataSets;
        notifyDataChanged();
    }

    public List<IBarDataSet> getDataSets() { return mDataSets; }
    public int getDataSetCount() { return mDataSets.size(); }

    public IBarDataSet getDataSetByIndex(int index) {
        return index < 0 || index >= mDataSets.size() ? null : mDataSets.get(index);
    }

    public void setBarWidth(float barWidth) { mBarWidth = barWidth; }
    public float getBarWidth() { return mBarWidth; }
    /** Size of the value texts in dp (0 draws none). */
    public void setValueTextSize(float size) { mValueTextSize = Utils.convertDpToPixel(size); }
    public float getValueTextSize() { return mValueTextSize; }

    /** Recomputes the value ranges after the sets' entries changed. */
    public void notifyDataChanged() {
        mXMin = Float.MAX_VALUE;
        mXMax = -Float.MAX_VALUE;
        mYMin = Float.MAX_VALUE;
        mYMax = -Float.MAX_VALUE;
        for (IBarDataSet set : mDataSets) {
            set.calcMinMax();
            if (set.getEntryCount() == 0) {
                continue;
            }
            mXMin = Math.min(mXMin, set.getXMin());
            mXMax = Math.max(mXMax, set.getXMax());
            mYMin = Math.min(mYMin, set.getYMin());
            mYMax = Math.max(mYMax, set.getYMax());
        }
        // With no entries the ranges fall back to 0 here; MPAndroidChart leaves them at the
        // extreme float values.
        if (mXMin > mXMax) {
            mXMin = 0f;
            mXMax = 0f;
        }
        if (mYMin > mYMax) {
            mYMin = 0f;
            mYMax = 0f;
        }
    }

    public float getXMin() { return mXMin; }
    public float getXMax() { return mXMax; }
    public float getYMin() { return mYMin; }
    public float getYMax() { return mYMax; }

    public int getEntryCount() {
        int count = 0;
        for (IBarDataSet set : mDataSets) {
            count += set.getEntryCount();
        }
        return count;
    }

    /** The entry a highlight points at, or null. */
    public Entry getEntryForHighlight(Highlight highlight) {
        IBarDataSet set = getDataSetByIndex(highlight.getDataSetIndex());
        if (set == null) {
            return null;
        }
        for (int i = 0; i < set.getEntryCount(); i++) {
            BarEntry e = set.getEntryForIndex(i);
            // Needs an exact x match here; MPAndroidChart asks the set for the entry closest to
            // the highlight's x.
            if (e.getX() == highlight.getX()) {
                return e;
            }
        }
        return null;
    }
}
