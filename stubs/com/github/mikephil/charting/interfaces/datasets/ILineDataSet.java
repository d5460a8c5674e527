/*
 * Stand-in for MPAndroidChart's line data set interface.
 */
package com.github.mikephil.charting.interfaces.datasets;

/**
 * This is empty here, while the real interface declares the line set's drawing settings.
 */
public interface ILineDataSet {
}
