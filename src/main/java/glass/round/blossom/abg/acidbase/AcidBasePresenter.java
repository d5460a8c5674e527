/*
 * Drives an acid–base chart and interpretation from two gauges, pH (id 101) and PaCO2 (id 100),
 * each valued as slope × position + intercept. plot builds an AcidBaseCalculator from the starting
 * values, adds seven reference scatter sets and hands the chart to the Listener. Gauge moves
 * arrive through onValueChanged, and typed values through setPhInput or setPco2Input followed by
 * compute. Both paths meet in applyAdjustment, which maps a position through the line set by
 * setPhParams or setPco2Params, recalculates the model and reports the interpretation. plot must
 * run before any gauge move, typed value or redrawSelection, because model and chartData are
 * created or filled there.
 */
package glass.round.blossom.abg.acidbase;

import android.text.TextUtils;

import com.github.mikephil.charting.charts.ScatterChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.ScatterData;
import com.github.mikephil.charting.data.ScatterDataSet;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;

import glass.round.blossom.abg.model.analysis.AcidBaseCalculator;
import glass.round.blossom.abg.model.analysis.ReferenceRanges;
import glass.round.blossom.abg.model.units.UnitConverter;
import glass.round.blossom.abg.presenter.GaugeDrawablePresenter.GaugeView;
import glass.round.blossom.abg.presenter.ValueListener;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AcidBasePresenter extends ValueListener {
    private double phSlope, phIntercept, pco2Slope, pco2Intercept;
    private Listener listener;
    /**
     * Maps Condition names to the colour of each reference set; all seven names must be present,
     * since the Integer is unboxed in addReferenceRanges.
     */
    private Map<String, Integer> indexByCondition;
    // -1 means no pending input, -2 means the input could not be parsed
    private double phInput = -1, pco2Input = -1;
    private AcidBaseCalculator model;
    private ScatterData chartData = null;
    private int selectedColor;
    private GaugeView phCallback, pco2Callback;

    public AcidBasePresenter(Listener listener, Map<String, Integer> indexByCondition, int selectedColor) {
        this.listener = listener;
        this.indexByCondition = indexByCondition;
        this.selectedColor = selectedColor;
    }

    /**
     * Gauge 101 sets pH from the pH line, gauge 100 sets PaCO2. The busy flag is cleared on
     * every path, including unknown gauges and missing callbacks, which releases the flag set in
     * onValueChanged.
     */
    private void applyAdjustment(double increment, int activeGauge) {
        switch (activeGauge) {
            case 101:
                if (phCallback == null) {
                    break;
                }
                // Position becomes pH through the pH line, e.g. with slope 0.01 and intercept 6.8
                // a position of 60 gives 7.4; the model is recalculated before the gauge and the
                // interpretation are updated.
                model.setPh(phSlope * increment + phIntercept);
                model.calculate();
                phCallback.onValueChanged(increment);
                if (listener != null) {
                    // Axis labels go out as null here; plot is the call that sends "pH" and
                    // "PaCO<sub>2</sub>".
                    listener.showResult(null, null, model.getInterpretation());
                }
                break;
            case 100:
                if (pco2Callback == null) {
                    break;
                }
                // The PaCO2 from the line passes through convertPressure with true before it
                // reaches the model, as plot does with its starting PaCO2.
                model.setPco2(UnitConverter.convertPressure(pco2Slope * increment + pco2Intercept, true));
                model.calculate();
                pco2Callback.onValueChanged(increment);
                if (listener != null) {
                    listener.showResult(null, null, model.getInterpretation());
                }
                break;
            default:
                // do nothing
        }
        if (listener != null) {
            listener.setBusy(false);
        }
    }

    /**
     * Builds one scatter set from paired arrays, scaling each y by the current unit factor; yText
     * needs at least as many values as xText. The first call creates chartData and later calls
     * append, so call order fixes each set's index.
     */
    private void addDataSet(int color, double[] xText, double[] yText, String label) {
        List<Entry> entries = new ArrayList<>();
        int i = 0;
        double scaleFactor = UnitConverter.getUnitFactor();
        for (double x : xText) {
            entries.add(new Entry((float) x, (float) (yText[i++] * scaleFactor)));
        }
        ScatterDataSet data = new ScatterDataSet(entries, null);
        data.setAxisDependency(YAxis.AxisDependency.LEFT);
        data.setDrawValues(false);
        data.setColor(color);
        data.setLabel(label);
        if (chartData == null) {
            chartData = new ScatterData(data);
        } else {
            chartData.addDataSet(data);
        }
    }

    private void showError(String message) {
        if (listener != null) {
            listener.showMessage(message);
        }
    }

    /**
     * Adds the seven reference regions in a fixed order, so they take indices 0 to 6 in chartData.
     * A key missing from indexByCondition fails when its Integer is unboxed.
     */
    private void addReferenceRanges() {
        addDataSet(indexByCondition.get(Condition.normalPH.name()), ReferenceRanges.normalPhX, ReferenceRanges.normalPhY, "Normal");
        addDataSet(indexByCondition.get(Condition.metabolicAcid.name()), ReferenceRanges.metabolicAcidX, ReferenceRanges.metabolicAcidY, "Metabolic Acidosis");
        addDataSet(indexByCondition.get(Condition.metabolicAlkal.name()), ReferenceRanges.metabolicAlkalX, ReferenceRanges.metabolicAlkalY, "Metabolic Alkalosis");
        addDataSet(indexByCondition.get(Condition.acuteAcid.name()), ReferenceRanges.acuteAcidX, ReferenceRanges.acuteAcidY, "Acute Resp., Acidosis");
        addDataSet(indexByCondition.get(Condition.acuteAlkal.name()), ReferenceRanges.acuteAlkalX, ReferenceRanges.acuteAlkalY, "Acute Resp., Alkalosis");
        addDataSet(indexByCondition.get(Condition.chronicAcid.name()), ReferenceRanges.chronicAcidX, ReferenceRanges.chronicAcidY, "Chronic Resp., Acidosis");
        addDataSet(indexByCondition.get(Condition.chronicAlkal.name()), ReferenceRanges.chronicAlkalX, ReferenceRanges.chronicAlkalY, "Chronic Resp., Alkalosis");
    }

    /**
     * y is mapped through the pH line to the x position, and x becomes the vertical value.
     * Each call adds a new point set, so earlier selections stay on the chart.
     */
    private void addSelectedPoint(double x, double y) {
        List<Entry> entries = new ArrayList<>();
        entries.add(new Entry((float) (phSlope * y + phIntercept), (float) x));
        ScatterDataSet data = new ScatterDataSet(entries, null);
        data.setDrawValues(false);
        data.setHighlightEnabled(true);
        data.setHighLightColor(selectedColor);
        data.setScatterShape(ScatterChart.ScatterShape.CIRCLE);
        data.setScatterShapeSize(5.0F);
        data.setLabel("Selected Value");
        data.setColor(selectedColor);
        // Index 7 is the slot right after the seven reference sets; the set there is removed
        // before the new point is appended. On the first selection nothing sits there yet and
        // nothing is removed.
        chartData.removeDataSet(7);
        chartData.addDataSet(data);
    }

    /**
     * Validates pending typed values, then applies them as gauge positions. A value of -1 is
     * skipped. A value of -2, or anything outside 6.8–7.85 for pH or 0 to getUpperPressureLimit()
     * for PaCO2, shows an error and leaves both inputs pending. After a valid pass, both inputs
     * are reset to -1.
     */
    public void compute() {
        if (phInput != -1 && (phInput < 6.8 || phInput > 7.85 || phInput == -2)) {
            showError("HCO3- value should be greater than equal to 6.8 or less than equal to 7.85 ");
        } else if (pco2Input != -1 && (pco2Input < 0 || pco2Input > UnitConverter.getUpperPressureLimit() || pco2Input == -2)) {
            showError("PaCO2 value should be greater than equal to 0 or less than equal to " + UnitConverter.getUpperPressureLimit());
        } else {
            if (phInput > 0) {
                // Inverts the pH line: with intercept 6.8 and slope 0.01, a typed 7.4 gives
                // position (7.4 − 6.8) / 0.01 = 60.
                double phIncrement = (phInput - phIntercept) / phSlope;
                applyAdjustment(phIncrement, 101);
            }
            // A typed PaCO2 of exactly 0 passes validation but fails this test, so it is cleared
            // without being applied.
            if (pco2Input > 0) {
                double pco2Increment = (pco2Input - pco2Intercept) / pco2Slope;
                applyAdjustment(pco2Increment, 100);
            }
            phInput = -1;
            pco2Input = -1;
        }
    }

    /**
     * Starts from a fresh model built on the given PaCO2 and pH, then adds the reference sets.
     * chartData is not reset, so calling plot again appends seven more sets.
     */
    public void plot(double pco2, double ph) {
        model = new AcidBaseCalculator();
        model.setPco2(UnitConverter.convertPressure(pco2, true));
        model.setPh(ph);
        model.calculate();
        addReferenceRanges();
        if (listener != null) {
            listener.showResult("pH", "PaCO<sub>2</sub>", model.getInterpretation());
            listener.showChart(chartData, new AxisFormatter(), new AxisFormatter());
        }
    }

    public void setPhParams(double phIntercept, double phSlope, GaugeView phCallback) {
        this.phIntercept = phIntercept;
        this.phSlope = phSlope;
        this.phCallback = phCallback;
    }

    /**
     * Marks the listener busy before the adjustment; applyAdjustment clears the flag at its end.
     * The coefficient is not used here.
     */
    @Override
    public void onValueChanged(double increment, int activeGauge, double coefficient) {
        if (listener != null) {
            listener.setBusy(true);
        }
        applyAdjustment(increment, activeGauge);
    }

    /**
     * The ints are handed on unchanged: x becomes the vertical value and y is mapped through the
     * pH line. Nothing is drawn without a listener.
     */
    public void redrawSelection(int x, int y) {
        if (listener != null) {
            addSelectedPoint(x, y);
            listener.showChart(chartData, null, null);
        }
    }

    /**
     * Records a typed pH only when it differs from the default text. Empty text counts as -1, so
     * an empty entry, or one equal to the default, leaves no pending input. Text in either field
     * that fails to parse gives -2, which compute reports as an error.
     */
    public void setPhInput(String defaultText, String furtherText) {
        try {
            double ph = TextUtils.isEmpty(furtherText) ? -1 : Double.valueOf(furtherText);
            double defaultPh = TextUtils.isEmpty(defaultText) ? -1 : Double.valueOf(defaultText);
            if (ph != defaultPh) {
                phInput = ph;
            } else {
                phInput = -1;
            }
        } catch (NumberFormatException e) {
            phInput = -2;
        }
    }

    public void setPco2Params(double pco2Intercept, double pco2Slope, GaugeView pco2Callback) {
        this.pco2Intercept = pco2Intercept;
        this.pco2Slope = pco2Slope;
        this.pco2Callback = pco2Callback;
    }

    /**
     * Same rules as setPhInput, applied to PaCO2.
     */
    public void setPco2Input(String defaultText, String furtherText) {
        try {
            double pco2 = TextUtils.isEmpty(furtherText) ? -1 : Double.valueOf(furtherText);
            double defaultPco2 = TextUtils.isEmpty(defaultText) ? -1 : Double.valueOf(defaultText);
            if (pco2 != defaultPco2) {
                pco2Input = pco2;
            } else {
                pco2Input = -1;
            }
        } catch (NumberFormatException e) {
            pco2Input = -2;
        }
    }

    /**
     * Each setBusy(true) from onValueChanged is paired with setBusy(false) at the end of
     * applyAdjustment.
     */
    public interface Listener {
        void setBusy(boolean busy);

        void showChart(ScatterData data, AxisFormatter xFormatter, AxisFormatter yFormatter);

        void showMessage(String message);

        void showResult(String x, String y, String result);
    }

    /**
     * Whole values print as integers, e.g. 40.0 becomes "40". Other values use the float's decimal
     * text rounded half up to one place, e.g. 7.35f becomes "7.4".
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

    /**
     * Constant names are the keys looked up in indexByCondition.
     */
    public enum Condition {
        normalPH,
        metabolicAcid,
        metabolicAlkal,
        acuteAcid,
        acuteAlkal,
        chronicAcid,
        chronicAlkal
    }
}
