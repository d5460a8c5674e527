/*
 * Stand-in for MPAndroidChart's ChartData: the data sets of one chart.
 */
package com.github.mikephil.charting.data;

import java.util.ArrayList;
import java.util.List;

public abstract class ChartData<T extends DataSet> {

    private final List<T> dataSets = new ArrayList<>();

    /** Adds a data set. */
    public void addDataSet(T set) {
        dataSets.add(set);
    }

    /** Removes the data set at the index, if there is one. */
    public void removeDataSet(int index) {
        // The real method returns false for a bad index; this one returns nothing.
        if (index >= 0 && index < dataSets.size()) {
            dataSets.remove(index);
        }
    }

    public List<T> getDataSets() {
        return dataSets;
    }
}
