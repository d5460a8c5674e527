/*
 * Stand-in for MPAndroidChart's Legend. The chart stand-in draws no legend.
 */
package com.github.mikephil.charting.components;

public class Legend {

    /** Word wrapping: no legend is drawn. */
    public void setWordWrapEnabled(boolean enabled) {
    }

    /** Enables or disables the legend: no legend is drawn. */
    public void setEnabled(boolean enabled) {
    }
}
