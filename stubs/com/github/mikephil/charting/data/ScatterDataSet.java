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

    /**
     * This is ignored and every set draws circles, while the real set draws the chosen shape.
     */
    public void setScatterShape(ScatterChart.ScatterShape shape) {
    }

    /** Sets the size of the dots. */
    public void setScatterShapeSize(float size) {
        dotSize = size;
    }

    /** Highlight colour: not drawn by the stand-in. */
    public void setHighLightColor(int color) {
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
