/*
 * Stand-in for MPAndroidChart's ScatterData.
 */
package com.github.mikephil.charting.data;

public class ScatterData extends ChartData<ScatterDataSet> {

    public ScatterData(ScatterDataSet set) {
        addDataSet(set);
    }
}
