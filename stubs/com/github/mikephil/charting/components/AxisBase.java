/*
 * Stand-in for MPAndroidChart's AxisBase: the range and text colour the chart stand-in draws with.
 * Without a range set by the caller, the axis spans the data.
 */
package com.github.mikephil.charting.components;

import android.graphics.Color;

import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;

public abstract class AxisBase {

    private Float minimum, maximum;
    private int textColor = Color.DKGRAY;

    /** Sets the lowest value of the axis. */
    public void setAxisMinimum(float minimum) {
        this.minimum = minimum;
    }

    /** Sets the highest value of the axis. */
    public void setAxisMaximum(float maximum) {
        this.maximum = maximum;
    }

    /** Sets the colour of the axis. */
    public void setTextColor(int color) {
        textColor = color;
    }

    /** Enables or disables the axis: only the left axis and x axis are drawn. */
    public void setEnabled(boolean enabled) {
    }

    /** Grid lines: not drawn by the stand-in. */
    public void setDrawGridLines(boolean enabled) {
    }

    /** Granularity: not used by the stand-in. */
    public void setGranularity(float granularity) {
    }

    /** Granularity on or off: not used by the stand-in. */
    public void setGranularityEnabled(boolean enabled) {
    }

    /** Limit lines behind the data: not drawn by the stand-in. */
    public void setDrawLimitLinesBehindData(boolean enabled) {
    }

    /** Label formatter: the stand-in draws no labels. */
    public void setValueFormatter(IAxisValueFormatter formatter) {
    }

    public void setLabelCount(int count, boolean force) {
    }

    public int getTextColor() {
        return textColor;
    }

    public float getMinimum(ChartData<?> data, boolean x) {
        // Without a set minimum or maximum, the axis fits the data exactly. The real y axis adds
        // spacing above and below by default.
        return minimum != null ? minimum : extreme(data, x, -1, 0);
    }

    public float getMaximum(ChartData<?> data, boolean x) {
        return maximum != null ? maximum : extreme(data, x, 1, 1);
    }

    /**
     * The data's lowest (sign -1) or highest (sign 1) x or y value, or the fallback without data.
     */
    private static float extreme(ChartData<?> data, boolean x, int sign, float fallback) {
        float best = -Float.MAX_VALUE;
        for (DataSet set : data.getDataSets()) {
            for (int i = 0; i < set.getEntryCount(); i++) {
                best = Math.max(best, sign * (x ? set.getEntry(i).getX() : set.getEntry(i).getY()));
            }
        }
        return best == -Float.MAX_VALUE ? fallback : sign * best;
    }
}
