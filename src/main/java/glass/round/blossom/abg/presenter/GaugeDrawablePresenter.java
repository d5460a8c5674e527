/*
 * Turns a base value plus an offset into a two-decimal reading and picks one of up to three
 * drawables by comparing the reading with threshold keys. updateDrawable first rounds and formats
 * the sum for the ValueDisplay. Then, when a GaugeView exists, it uses the rounded value to choose
 * a drawable from the insertion-ordered map. It reports the drawable only when it differs from the
 * one currently shown.
 */
package glass.round.blossom.abg.presenter;

import android.graphics.drawable.Drawable;

import java.math.BigDecimal;
import java.util.LinkedHashMap;
import java.util.Map;

public class GaugeDrawablePresenter {

    public interface ValueDisplay {
        void showText(String text, int subUnitIndex);
    }

    public interface GaugeView {
        void onValueChanged(double value);

        void onDrawableChanged(Drawable drawable);
    }

    private double baseValue;
    private ValueDisplay formatter;
    private LinkedHashMap<Double, Drawable> drawables;
    private GaugeView view;

    public GaugeDrawablePresenter(double baseValue, LinkedHashMap<Double, Drawable> drawables, GaugeView view, ValueDisplay formatter) {
        this.baseValue = baseValue;
        this.drawables = drawables;
        this.view = view;
        this.formatter = formatter;
    }

    public void updateDrawable(double updatedValueBy, Drawable currentDrawable, int subUnitIndex) {

        double finalValue = baseValue + updatedValueBy;

        if (formatter != null) {
            // Rounds half-even to two places: a sum of 36.125 becomes 36.12 and 36.375 becomes
            // 36.38. The rounded value, not the raw sum, is what the threshold test sees.
            BigDecimal temp = new BigDecimal(finalValue).setScale(2, BigDecimal.ROUND_HALF_EVEN);
            String value = String.format("%.2f", temp);
            finalValue = temp.doubleValue();
            formatter.showText(value, subUnitIndex);
        }

        Drawable selected = null;
        if (view != null) {
            if (this.drawables != null && this.drawables.size() > 0) {// first three keys are the low, middle and high thresholds
                int ii = 0;
                double min = 0.0f;
                double mid = 0.0f;
                double max = 0.0f;

                // LinkedHashMap iterates in insertion order, so the first three inserted keys
                // become min, mid and max. Later entries are ignored, and with fewer than three
                // entries the unset thresholds stay 0.
                for (Map.Entry<Double, Drawable> entry : drawables.entrySet()) {
                    if (ii == 0) {
                        min = entry.getKey();
                    } else if (ii == 1) {
                        mid = entry.getKey();
                    } else if (ii == 2) {
                        max = entry.getKey();
                    }
                    ii++;
                }

                // Only mid decides: with keys 7.0, 7.4 and 7.8, a reading of 7.6 selects the 7.8
                // drawable and exactly 7.4 selects the 7.4 one.
                if (finalValue < mid) {
                    selected = drawables.get(min);
                } else if (finalValue > mid) {
                    selected = drawables.get(max);
                } else {
                    selected = drawables.get(mid);
                }
            }

            // Comparing constant states avoids re-sending the same image; nothing is sent when the
            // current drawable or its constant state is null.
            if (selected != null && currentDrawable != null && currentDrawable.getConstantState() != null && !currentDrawable.getConstantState().equals(selected.getConstantState())) {
                view.onDrawableChanged(selected);
            }
        }
    }

    public void setDrawables(LinkedHashMap<Double, Drawable> drawables) {
        this.drawables = drawables;
    }
}
