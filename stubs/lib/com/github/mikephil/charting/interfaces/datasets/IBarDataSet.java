package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.BarEntry;

/**
 * Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart, which no registry here serves):
 * what the chart reads from a bar data set, and the changes it can make to its entries.
 */
public interface IBarDataSet {
    String getLabel();

    int getEntryCount();

    BarEntry getEntryForIndex(int index);

    /** The entry whose x is closest to xValue, or null when the set is empty. */
    BarEntry getEntryForXValue(float xValue);

    boolean addEntry(BarEntry e);

    void clear();

    void calcMinMax();

    float getXMin();

    float getXMax();

    float getYMin();

    float getYMax();

    int getColor();

    int getHighLightColor();

    int getHighLightAlpha();

    float getBarBorderWidth();

    int getBarBorderColor();

    int getBarShadowColor();

    boolean isDrawValuesEnabled();
}
