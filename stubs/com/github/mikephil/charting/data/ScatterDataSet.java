/*
 * Stand-in for MPAndroidChart's ScatterDataSet: a dot on each entry.
 */
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.charts.ScatterChart;

import java.util.List;

public class ScatterDataSet extends DataSet {

    public ScatterDataSet(List<Entry> entries, String label) {
        super(entries, label);
    }

    public void setScatterShape(ScatterChart.ScatterShape shape) {
    }

    /** Highlighting: not drawn by the stand-in. */
    public void a(boolean enabled) {
    }

    /** Highlight colour: not drawn by the stand-in. */
    public void e(int color) {
    }

    @Override
    public boolean drawsLine() {
        return false;
    }

    @Override
    public boolean drawsDots() {
        return true;
    }
}
