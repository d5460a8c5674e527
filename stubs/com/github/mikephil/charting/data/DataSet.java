/*
 * Stand-in for MPAndroidChart's DataSet: the entries of one series, its colour and its dots.
 */
package com.github.mikephil.charting.data;

import android.graphics.Color;

import com.github.mikephil.charting.components.YAxis;

import java.util.ArrayList;
import java.util.List;

public abstract class DataSet {

    private final List<Entry> entries;
    private int color = Color.DKGRAY;
    protected float dotSize = 4;

    public DataSet(List<Entry> entries, String label) {
        // The list is copied and the label is dropped, so later changes to the caller's list don't
        // reach the chart. The real set keeps the list it is given.
        this.entries = new ArrayList<>(entries);
    }

    /** Legend label: the stand-in draws no legend. */
    public void setLabel(String label) {
    }

    public void setAxisDependency(YAxis.AxisDependency dependency) {
    }

    /** Sets the colour of the series. */
    public void setColor(int color) {
        this.color = color;
    }

    /** Value labels: not drawn by the stand-in. */
    public void setDrawValues(boolean enabled) {
    }

    /** Highlighting: not drawn by the stand-in. */
    public void setHighlightEnabled(boolean enabled) {
    }

    public int getColor() {
        return color;
    }

    public int getDotColor() {
        return color;
    }

    public float getDotSize() {
        return dotSize;
    }

    public int getEntryCount() {
        return entries.size();
    }

    public Entry getEntry(int index) {
        return entries.get(index);
    }

    public abstract boolean drawsLine();

    public abstract boolean drawsDots();
}
