/*
 * Keeps HCO3- and PaCO2 at HCO3- = 0.6 × PaCO2, which makes HCO3- / (0.03 × PaCO2) = 20 and so
 * matches the 7.40 pH in the label text. Moving or typing one value moves the other gauge and
 * updates its text. Gauge moves enter through onValueChanged, which sets the busy flag before
 * calling applyResult. Typed text is staged by the parse methods and applied by calculate, which
 * calls applyResult directly. applyResult clears busy at the end, and ids are 100 for HCO3- and
 * 101 for PaCO2.
 */
package glass.round.blossom.abg.calculator;

import android.text.TextUtils;

import glass.round.blossom.abg.presenter.GaugeDrawablePresenter;
import glass.round.blossom.abg.presenter.ValueListener;
import glass.round.blossom.abg.model.units.UnitConverter;

import java.math.BigDecimal;

public class NormalPhController extends ValueListener {
    private double bicarbonateOffset;
    private double pco2Offset;
    private double bicarbonateScale;
    private double pco2Scale;
    private GaugeDrawablePresenter.GaugeView bicarbonateListener;
    private GaugeDrawablePresenter.GaugeView pco2Listener;
    // -1: no new input, -2: input could not be parsed
    private double bicarbonateInput;
    private double pco2Input;
    private NormalPhListener listener;

    public NormalPhController(NormalPhListener listener){
        this.listener = listener;
        bicarbonateInput = -1;
        pco2Input = -1;
    }

    private void reportError(String message){
        if(listener !=null) {
            listener.showError(message);
        }
    }


    /**
     * Checks HCO3- before PaCO2 and stops at the first failure, leaving the inputs staged. On
     * success HCO3- takes priority, and both inputs are reset. This path never sets busy, but
     * applyResult still clears it.
     */
    public void calculate(){
        if(bicarbonateInput != -1 && (bicarbonateInput <1 || bicarbonateInput>100 || bicarbonateInput == -2)) {
            reportError("HCO3- value should be greater than equal to 1 or less than equal to 100 ");
        }
        else if(pco2Input != -1 && (pco2Input<0 || pco2Input>UnitConverter.getUpperPressureLimit() || pco2Input == -2)){
            reportError("PaCO2 value should be greater than equal to 0 or less than equal to "+ UnitConverter.getUpperPressureLimit());
        }

        else{
            if(bicarbonateInput > 0){
                // Example: input 30 with offset 20 and scale 0.5 gives 20, and applyResult
                // rebuilds 20 × 0.5 + 20 = 30.
                double increment = (bicarbonateInput-bicarbonateOffset)/bicarbonateScale;
                applyResult(increment, 100, bicarbonateScale);
                if(listener != null) {
                    listener.onResult(100, (bicarbonateInput - bicarbonateOffset) / bicarbonateScale);
                }
            }
            else if(pco2Input>0){
                double increment = (pco2Input-pco2Offset)/pco2Scale;
                applyResult(increment, 101, pco2Scale);
                if(listener != null) {
                    listener.onResult(101, (pco2Input - pco2Offset) / pco2Scale);
                }
            }
            bicarbonateInput = -1;
            pco2Input = -1;
        }
    }

    public void setBicarbonateParams(double offset, double scale, GaugeDrawablePresenter.GaugeView gaugeView){
        bicarbonateOffset = offset;
        bicarbonateScale = scale;
        bicarbonateListener = gaugeView;
    }

    @Override
    public void onValueChanged(double increment, int id, double coefficient) {
        if(listener != null){
            listener.setBusy(true);
        }
        applyResult(increment, id, coefficient);

    }

    /**
     * Empty text gives -1, and text numerically equal to the reference also gives -1. Either
     * string failing to parse gives -2.
     */
    public void parseBicarbonate(String refHcoString, String hcoString){
        try {
            double input;
            if(!TextUtils.isEmpty(hcoString)){
                input = Double.valueOf(hcoString);
            }
            else{
                input = -1;
            }


            double reference;
            if(!TextUtils.isEmpty(refHcoString)){
                reference = Double.valueOf(refHcoString);
            }
            else{
                reference = -1;
            }


            if(input != reference) {
                bicarbonateInput = input;
            }
            else{
                bicarbonateInput = -1;
            }
        } catch (NumberFormatException e) {
            bicarbonateInput = -2;
        }
    }

    public void showLabels(){
        if(listener != null){
            listener.onLabels("HCO<sub>3</sub><sup>-</sup>", "PaCO<sub>2</sub>", "Normal pH is a normal ratio between<br>PaCO<sub>2</sub> and Bicarbonate. Move the bicarbonate and<br>CO<sub>2</sub> values to see the various<br>combinations at which the pH is 7.40");
        }
    }
    public void setPco2Params(double offset, double scale, GaugeDrawablePresenter.GaugeView gaugeView){
        pco2Offset = offset;
        pco2Scale = scale;
        pco2Listener =  gaugeView;
    }

    /**
     * Uses the same staging rules as parseBicarbonate, applied to PaCO2.
     */
    public void parsePco2(String refPco2String, String pco2String){
        try {
            double input;
            if(!TextUtils.isEmpty(pco2String)){
                input = Double.valueOf(pco2String);
            }
            else{
                input = -1;
            }


            double reference;
            if(!TextUtils.isEmpty(refPco2String)){
                reference = Double.valueOf(refPco2String);
            }
            else{
                reference = -1;
            }

            if(input != reference) {
                pco2Input = input;
            }
            else{
                pco2Input = -1;
            }
        } catch (NumberFormatException e) {
            pco2Input = -2;
        }
    }


    /**
     * Id 100 means HCO3- moved, so PaCO2 is computed; id 101 means PaCO2 moved, so HCO3- is
     * computed. Any other id only clears busy.
     */
    private void applyResult(double increment, int id, double coefficient){
        switch (id){
            case 100:{
                double bicarbonate = increment * coefficient + bicarbonateOffset;
                // A zero HCO3- skips both the gauge and the text update.
                if (0 != bicarbonate) {
                    // Example: 24 / 0.6 = 40.
                    double pco2Value = bicarbonate / 0.6;
                    // The offset, in display units, is taken off after conversion and added back for
                    // the displayed text. The gauge therefore gets an offset-relative value.
                    pco2Value = UnitConverter.convertPressure(pco2Value, false) - pco2Offset;

                    // The gauge gets (converted PaCO2 - offset) / scale. For example, if the
                    // conversion leaves 40, offset 20 and scale 2 give 10.
                    if (pco2Listener != null) {
                        pco2Listener.onValueChanged(pco2Value/pco2Scale);
                    }

                    if (listener != null) {
                        BigDecimal bigDecimal = new BigDecimal(pco2Value + pco2Offset).setScale(2, BigDecimal.ROUND_HALF_EVEN);
                        listener.onFormattedValue(String.format("%.0f", bigDecimal), 101);
                    }
                }
                break;
            }

            case 101: {
                // the PaCO2 that the gauge position stands for
                increment = increment * coefficient + pco2Offset;
                // The true-flag conversion is applied before the ratio, mirroring the false-flag
                // conversion used in case 100.
                increment = UnitConverter.convertPressure(increment, true);
                if(0!= increment) {
                    // 20 × 0.03 = 0.6, so this is 0.6 × PaCO2 minus the HCO3- offset, giving an
                    // offset-relative value: PaCO2 40 with offset 20 gives 24 - 20 = 4.
                    double bicarbonate = 20 * increment * 0.03 - bicarbonateOffset;
                    if(0!= bicarbonate) {
                        // The text update sits inside this check, so without bicarbonateListener
                        // no text is sent either.
                        if (bicarbonate != 0 && bicarbonateListener != null) {
                            // The cast truncates toward zero: 4.6 becomes 4, so the text shows
                            // "24", not 24.6. A value such as -0.5 passed the non-zero check
                            // before the cast and is still sent as 0.
                            int buff = (int) (bicarbonate);
                            bicarbonateListener.onValueChanged(buff / bicarbonateScale);
                            if (listener != null) {
                                BigDecimal bigDecimal = new BigDecimal(buff + bicarbonateOffset).setScale(2, BigDecimal.ROUND_HALF_EVEN);
                                listener.onFormattedValue(String.format("%.0f", bigDecimal), 100);
                            }
                        }
                    }
                }
                break;
            }
        }

        // Busy is cleared on every path, including the zero cases and unknown ids.
        if(listener != null){
            listener.setBusy(false);
        }
    }



    public interface  NormalPhListener {
        void onResult(int id, double value);
        void showError(String message);
        void setBusy(boolean ready);
        void onLabels(String yLabel, String xLabel, String note);
        void onFormattedValue(String value, int id);
    }

}
