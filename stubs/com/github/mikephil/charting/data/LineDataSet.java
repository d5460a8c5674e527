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
    public void d(boolean enabled) {
        circles = enabled;
    }

    /** Sets the colour of the dots. */
    public void f(int color) {
        circleColor = color;
    }

    /** Highlighting and other decorations: not drawn by the stand-in. */
    public void a(boolean enabled) {
    }

    public void c(boolean enabled) {
    }

    public void e(boolean enabled) {
    }

    public void f(boolean enabled) {
    }

    public void g(boolean enabled) {
    }

    public void i(boolean enabled) {
    }

    @Override
    public int getDotColor() {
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
