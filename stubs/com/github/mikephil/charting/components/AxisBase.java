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
    private boolean enabled = true;
    private IAxisValueFormatter formatter;

    /** Sets the lowest value of the axis. */
    public void b(float minimum) {
        this.minimum = minimum;
    }

    /** Sets the highest value of the axis. */
    public void c(float maximum) {
        this.maximum = maximum;
    }

    /** Sets the colour of the axis. */
    public void c(int color) {
        textColor = color;
    }

    /** Enables or disables the axis. */
    public void c(boolean enabled) {
        this.enabled = enabled;
    }

    /** Grid lines: not drawn by the stand-in. */
    public void a(boolean enabled) {
    }

    /** Granularity: not used by the stand-in. */
    public void a(float granularity) {
    }

    /** Granularity on or off: not used by the stand-in. */
    public void b(boolean enabled) {
    }

    /** Limit lines behind the data: not drawn by the stand-in. */
    public void d(boolean enabled) {
    }

    public void a(IAxisValueFormatter formatter) {
        setValueFormatter(formatter);
    }

    public void setValueFormatter(IAxisValueFormatter formatter) {
        this.formatter = formatter;
    }

    public void setLabelCount(int count, boolean force) {
    }

    public int getTextColor() {
        return textColor;
    }

    public float getMinimum(ChartData<?> data, boolean x) {
        if (minimum != null) {
            return minimum;
        }
        float min = Float.MAX_VALUE;
        for (DataSet set : data.getDataSets()) {
            for (int i = 0; i < set.getEntryCount(); i++) {
                min = Math.min(min, x ? set.getEntry(i).getX() : set.getEntry(i).getY());
            }
        }
        return min == Float.MAX_VALUE ? 0 : min;
    }

    public float getMaximum(ChartData<?> data, boolean x) {
        if (maximum != null) {
            return maximum;
        }
        float max = -Float.MAX_VALUE;
        for (DataSet set : data.getDataSets()) {
            for (int i = 0; i < set.getEntryCount(); i++) {
                max = Math.max(max, x ? set.getEntry(i).getX() : set.getEntry(i).getY());
            }
        }
        return max == -Float.MAX_VALUE ? 1 : max;
    }
}
