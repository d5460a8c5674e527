/*
 * Keeps a pH gauge (id 101) and an H+ gauge (id 100, nmol/l) in step and plots the pair on a line
 * chart. Gauge moves enter through onValueChanged, and typed values through setPhInput or
 * setHPlusInput followed by compute. Both reach applyInput, which turns a position into a value
 * through coefficient and offset and derives the other quantity from pH = −log10(H+ × 1e-9). It
 * then moves the other gauge and redraws the chart with a marker at the new pair. setPhParams,
 * setHPlusParams and showCurve supply the lines, gauges and colours used there, so they should run
 * before any change arrives.
 */
package glass.round.blossom.abg.hplus;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import glass.round.blossom.abg.presenter.GaugeDrawablePresenter.GaugeView;
import glass.round.blossom.abg.presenter.ValueListener;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class HPlusPresenter extends ValueListener {
    /**
     * A gauge value is position × coefficient + offset; the slopes turn a derived value back into
     * a position for the other gauge.
     */
    private double hPlusSlope, phOffset, phSlope, hPlusOffset;
    private Listener listener;
    private GaugeView phCallback, hPlusCallback;

    private int mainColor, pointColor;
    /**
     * Paired reference table: phValues[i] matches hPlusValues[i] in nmol/l, e.g. 7.4 with 40. Both
     * arrays hold 22 entries.
     */
    private double[] phValues, hPlusValues;
    private String[] phLabels, hPlusLabels;
    // -1 means no pending input, -2 means the input could not be parsed
    private double hPlusInput = -1, phInput = -1;

    /**
     * hPlusFactor turns nmol/l into mol/l for the logarithm, and nanoFactor turns mol/l back into
     * nmol/l.
     */
    private double hPlusFactor = 1e-09, nanoFactor = Math.pow(10, 9);

    public HPlusPresenter(Listener listener) {
        this.listener = listener;
        phValues = new double[]{6.8, 6.85, 6.9, 6.95, 7.0, 7.05, 7.1, 7.15, 7.2, 7.25, 7.3, 7.35, 7.4, 7.45, 7.5,
                7.55, 7.6, 7.65, 7.7, 7.75, 7.8, 7.85};
        hPlusValues = new double[]{158, 141, 126, 112, 100, 89, 79, 71, 63, 56, 50, 45, 40, 35, 32, 28, 25,
                22, 20, 18, 16, 14};
        phLabels = new String[]{"6.8", "7.0", "7.2", "7.4", "7.6", "7.8"};
        hPlusLabels = new String[]{"0", "20", "40", "60", "80", "100", "120", "140", "160"};
    }

    /**
     * The curve comes from the fixed table; only the optional single-entry marker set varies. The
     * marker is a filled circle of radius 8 with highlighting off.
     */
    private LineData buildChartData(int chartColor, Entry entry, int markerColor) {
        List<Entry> entries = new ArrayList<>();
        int i = 0;
        for (double phValue : phValues) {
            entries.add(new Entry((float) phValue, (float) (hPlusValues[i++] * 1)));
        }

        LineDataSet data = new LineDataSet(entries, null);
        data.setAxisDependency(YAxis.AxisDependency.LEFT);
        data.setDrawValues(false);
        data.setDrawCircles(false);
        data.setColor(chartColor);

        LineDataSet pointData = null;
        if (entry != null) {
            List<Entry> pointEntries = new ArrayList<>();
            pointEntries.add(entry);
            pointData = new LineDataSet(pointEntries, null);
            pointData.setCircleColor(markerColor);
            pointData.setDrawValues(false);
            pointData.setDrawCircles(true);
            pointData.setDrawCircleHole(false);
            pointData.setCircleRadius(8.0F);
            pointData.setHighlightEnabled(false);
            pointData.setDrawFilled(false);
            pointData.setDrawHorizontalHighlightIndicator(false);
            pointData.setDrawVerticalHighlightIndicator(false);
            pointData.setDrawHighlightIndicators(false);
        }
        List<ILineDataSet> dataSets = new ArrayList<>();
        dataSets.add(data);
        if (pointData != null) {
            dataSets.add(pointData);
        }
        return new LineData(dataSets);
    }

    private void updateChart(double ph, double hPlus) {
        if (listener != null) {
            // The marker's x is held at 7.8 for any pH of 7.85 or above.
            Entry entry = new Entry((float) (ph >= 7.85 ? 7.8 : ph), (float) hPlus);
            listener.showChart(buildChartData(mainColor, entry, pointColor), new AxisFormatter(), new AxisFormatter());
        }
    }

    private void showError(String message) {
        if (listener != null) {
            listener.showError(message);
        }
    }

    /**
     * Decodes a gauge move into a value (increment × coefficient + offset), then updates the other
     * gauge, the chart and the shown value. setBusy(false) is sent after the switch on every
     * branch.
     */
    private void applyInput(double increment, int activeGauge, double coefficient) {
        double realIncrement = increment * coefficient;
        switch (activeGauge) {
            case 100:
                // H+ in nmol/l moved: derive the pH from it
                double hPlus = realIncrement + hPlusOffset;
                // A zero H+ would make the logarithm infinite, so the move is dropped.
                if (0 == hPlus) {
                    break;
                }
                // phIncrement is pH minus phOffset. H+ of 40 gives log10(1 / 4e-8) ≈ 7.40, so with
                // phOffset 6.8 it is about 0.60, and with phSlope 0.01 the pH gauge goes to
                // position 60.
                double phIncrement = Math.log10(1 / (hPlus * hPlusFactor)) - phOffset;
                if (phCallback != null) {
                    phCallback.onValueChanged(phIncrement / phSlope);
                    updateChart(phOffset + phIncrement, realIncrement + hPlusOffset);
                }
                if (listener != null) {
                    // The derived pH is rounded half-even to two places and shown in the pH field
                    // (101).
                    BigDecimal ph = new BigDecimal(phIncrement + phOffset).setScale(2, BigDecimal.ROUND_HALF_EVEN);
                    listener.showValue(String.format("%.2f", ph), 101);
                }
                break;
            case 101:
                // pH moved: derive H+ in nmol/l from it
                double phValue = realIncrement + phOffset;
                if (0 == phValue) {
                    break;
                }
                // pH 7.4 gives 10^-7.4 × 1e9 ≈ 39.8 nmol/l.
                double hPlusValue = Math.pow(10, -phValue) * nanoFactor;
                if (0 == hPlusValue) {
                    break;
                }
                if (hPlusCallback != null) {
                    // H+ is truncated to an int before use, so 39.8 becomes 39 for the gauge
                    // position, the marker and the shown text.
                    double hPlusIncrement = ((int) hPlusValue - hPlusOffset) / hPlusSlope;
                    hPlusCallback.onValueChanged(hPlusIncrement);
                    updateChart(realIncrement + phOffset, (int) hPlusValue);
                    if (listener != null) {
                        // Sends the truncated H+ written as a double, e.g. "39.0", and only when
                        // an H+ gauge is set.
                        listener.showValue(String.valueOf((int) hPlusValue - hPlusOffset + hPlusOffset), 100);
                    }
                }
                break;
            default:
                break;
        }
        if (listener != null) {
            listener.setBusy(false);
        }
    }

    /**
     * Validates pending typed values. -1 means none; -2, or a value outside 0–158 for H+ or
     * 6.8–7.85 for pH, shows an error and keeps both inputs pending. When both are valid and
     * pending, only H+ is applied, and both are then reset to -1.
     */
    public void compute() {
        if (hPlusInput != -1 && (hPlusInput < 0 || hPlusInput > 158 || hPlusInput == -2)) {
            showError("hPlus value should be greater than equal to 0 or less than equal to 158 ");
        } else if (phInput != -1 && (phInput < 6.8 || phInput > 7.85 || phInput == -2)) {
            showError("hPlus value should be greater than equal to 6.8 or less than equal to 7.85 ");
        } else {
            // A typed H+ of 0 passes validation but fails this test, so it is cleared without
            // being applied.
            if (hPlusInput > 0) {
                double hPlusIncrement = (hPlusInput - hPlusOffset) / 1;
                applyInput(hPlusIncrement, 100, 1);
                if (listener != null) {
                    // showSelection receives the same position that was passed to applyInput.
                    listener.showSelection(100, (hPlusInput - hPlusOffset) / 1);
                }
            } else if (phInput > 0) {
                // The coefficient is 0.01 for pH: with phOffset 6.8, a typed 7.4 gives position
                // 60, which applyInput multiplies back to 0.6 and adds to 6.8.
                double phIncrement = (phInput - phOffset) / 0.01;
                applyInput(phIncrement, 101, 0.01);
                if (listener != null) {
                    listener.showSelection(101, (phInput - phOffset) / 0.01);
                }
            }
            hPlusInput = -1;
            phInput = -1;
        }
    }

    /**
     * The intercept is stored as hPlusOffset and used by applyInput and compute.
     */
    public void setHPlusParams(double hPlusIntercept, double hPlusSlope, GaugeView hPlusCallback) {
        this.hPlusCallback = hPlusCallback;
        this.hPlusOffset = hPlusIntercept;
        this.hPlusSlope = hPlusSlope;
    }

    /**
     * Marks the listener busy; applyInput clears the flag when it finishes.
     */
    @Override
    public void onValueChanged(double increment, int activeGauge, double coefficient) {
        if (listener != null) {
            listener.setBusy(true);
        }
        applyInput(increment, activeGauge, coefficient);
    }

    /**
     * ph is drawn on x and hPlus on y. The colours are kept for later
     * updateChart calls, so this should run before any gauge moves.
     */
    public void showCurve(int chartColor, int markerColor, double hPlus, double ph) {
        mainColor = chartColor;
        pointColor = markerColor;
        if (listener != null) {
            Entry entry = new Entry((float) ph, (float) hPlus);
            listener.showChart(buildChartData(mainColor, entry, pointColor), new AxisFormatter(), new AxisFormatter());
            listener.showSummary("H<sup>+</sup>");
            listener.refreshChart();
        }
    }

    /**
     * Empty text is not treated as absent here: it fails to parse and gives -2, which compute
     * reports as an error. A value equal to the default leaves no pending input.
     */
    public void setHPlusInput(String defaultText, String furtherText) {
        try {
            double hPlus = Double.valueOf(furtherText);
            double defaultHPlus = Double.valueOf(defaultText);
            if (hPlus != defaultHPlus) {
                hPlusInput = hPlus;
            } else {
                hPlusInput = -1;
            }
        } catch (NumberFormatException e) {
            hPlusInput = -2;
        }
    }

    public void setPhParams(double phIntercept, double phSlope, GaugeView phCallback) {
        this.phCallback = phCallback;
        this.phOffset = phIntercept;
        this.phSlope = phSlope;
    }

    /**
     * Same rules as setHPlusInput, applied to pH.
     */
    public void setPhInput(String defaultText, String furtherText) {
        try {
            double ph = Double.valueOf(furtherText);
            double defaultPh = Double.valueOf(defaultText);
            if (ph != defaultPh) {
                phInput = ph;
            } else {
                phInput = -1;
            }
        } catch (NumberFormatException e) {
            phInput = -2;
        }
    }

    /**
     * showValue and showSelection carry the gauge id they refer to: 100 for H+, 101 for pH.
     */
    public interface Listener {
        void setBusy(boolean busy);

        void showChart(LineData data, AxisFormatter xFormatter, AxisFormatter yFormatter);

        void showError(String message);

        void showSelection(int activeGauge, double activeVar);

        void showSummary(String html);

        void showValue(String value, int activeGauge);

        void refreshChart();
    }

    /**
     * Whole values print without decimals; other values round half up to one place, e.g. 7.35f
     * becomes "7.4".
     */
    public class AxisFormatter implements IAxisValueFormatter {
        @Override
        public String getFormattedValue(float value, AxisBase axis) {
            if (value % 1 != 0) {
                return String.valueOf(new BigDecimal(Float.toString(value)).setScale(1, BigDecimal.ROUND_HALF_UP));
            } else {
                return String.valueOf((int) value);
            }
        }
    }
}
