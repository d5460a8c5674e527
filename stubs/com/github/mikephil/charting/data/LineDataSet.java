/*
 * Stand-in for MPAndroidChart's LineDataSet: a line through the entries, with optional dots.
 */
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.List;

public class LineDataSet extends DataSet implements ILineDataSet {

    private boolean circles = true;
    private Integer circleColor;

    public LineDataSet(List<Entry> entries, String label) {
        super(entries, label);
    }

    /** Draws a dot on each entry, or none. */
    public void setDrawCircles(boolean enabled) {
        circles = enabled;
    }

    /** Sets the colour of the dots. */
    public void setCircleColor(int color) {
        circleColor = color;
    }

    /** Sets the size of the dots. */
    public void setCircleRadius(float radius) {
        // The radius is used as pixels here, while the real set reads it in dp.
        dotSize = radius;
    }

    /** Circle holes, filling and highlight lines: not drawn by the stand-in. */
    public void setDrawCircleHole(boolean enabled) {
    }

    public void setDrawFilled(boolean enabled) {
    }

    public void setDrawHorizontalHighlightIndicator(boolean enabled) {
    }

    public void setDrawVerticalHighlightIndicator(boolean enabled) {
    }

    public void setDrawHighlightIndicators(boolean enabled) {
    }

    @Override
    public int getDotColor() {
        // Without a set circle colour the dots take the line colour, while the real set has its
        // own default circle colour.
        return circleColor != null ? circleColor : getColor();
    }

    @Override
    public boolean drawsLine() {
        return true;
    }

    @Override
    public boolean drawsDots() {
        return circles;
    }
}
