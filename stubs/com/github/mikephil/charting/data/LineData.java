/*
 * Stand-in for MPAndroidChart's LineData.
 */
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.List;

public class LineData extends ChartData<LineDataSet> {

    public LineData(List<ILineDataSet> sets) {
        for (ILineDataSet set : sets) {
            // A set that isn't a LineDataSet fails this cast, while the real LineData keeps any
            // ILineDataSet.
            addDataSet((LineDataSet) set);
        }
    }
}
