/*
 * Stand-in for MPAndroidChart's ScatterChart: see Chart. Every shape is drawn as a dot.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.ScatterData;

public class ScatterChart extends Chart<ScatterData> {

    public ScatterChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Only CIRCLE exists here, while the real enum also has square, triangle, cross and other
     * shapes.
     */
    public enum ScatterShape {
        CIRCLE
    }
}
