/*
 * Solves the Henderson–Hasselbalch relation, pH = 6.1 + log10(HCO3- / (0.03 × PaCO2)), for
 * whichever of PaCO2, pH or HCO3- the mode marks as calculated, using the other two values. It
 * sends the result to an AbgListener as formatted text, a gauge position and an interpretation
 * from AcidBaseCalculator. Values arrive as gauge moves through onValueChanged, or as typed text
 * that the parse methods stage and calculate validates and applies. Both paths meet in
 * applyResult, which stores the moved value, feeds it to the model and calls updateOutputs.
 * initialize must run first, because it creates the model these steps use.
 */
package glass.round.blossom.abg.calculator;

import android.text.TextUtils;

import glass.round.blossom.abg.presenter.GaugeDrawablePresenter;
import glass.round.blossom.abg.presenter.ValueListener;
import glass.round.blossom.abg.model.analysis.AcidBaseCalculator;
import glass.round.blossom.abg.model.units.UnitConverter;

import java.math.BigDecimal;

public class AbgCalculator extends ValueListener {
    /**
     * Each offset and scale pair maps a value to a gauge position and back: position = (value -
     * offset) / scale, and value = position × scale + offset. Each offset is also the fallback
     * value while the stored value is still -1.
     */
    private double bicarbonateOffsetRef;
    private double pco2OffsetRef;
    private double phOffset;


    private double bicarbonateScale;
    private double phScale;
    private double pco2Scale;
    private GaugeDrawablePresenter.GaugeView bicarbonateListener;
    private GaugeDrawablePresenter.GaugeView phListener;
    private GaugeDrawablePresenter.GaugeView pco2Listener;


    // -1 means the value is not set yet and the gauge offset is used instead
    private double bicarbonateValue;
    private double pco2Value;
    private double phValue;

    // -1: no new input, -2: input could not be parsed
    private double bicarbonateInput;
    private double pco2Input;
    private double phInput;

    // 100: PaCO2 is calculated, 101: pH is calculated, 102: HCO3- is calculated
    private int mode;
    private AbgListener listener;
    /**
     * Created only in initialize, so applyResult and updateOutputs depend on initialize having run
     * first.
     */
    private AcidBaseCalculator model;

    /**
     * mode takes the same 100/101/102 codes as the mode field. Stored values and staged inputs all
     * start at -1, so updateOutputs uses the gauge offsets until real values are set.
     */
    public AbgCalculator(AbgListener listener, int mode){
        this.listener = listener;
        this.mode= mode;
        bicarbonateValue = -1;
        pco2Value = -1;
        phValue = -1;
        bicarbonateInput = -1;
        pco2Input = -1;
        phInput = -1;
    }

    /**
     * With no listener the message is dropped.
     */
    private void reportError(String message){
        if(listener !=null) {
            listener.showError(message);
        }
    }

    /**
     * Seeds the model with 24, 40 and 7.4 and calculates, so an interpretation exists before any
     * gauge moves. It shows "40" as the id 100 (PaCO2) text, while the stored values stay at -1.
     */
    public void initialize(){
        model = new AcidBaseCalculator();
        double bicarbonate = 24;
        double pco2 = 40;
        double ph = 7.4;

        model.setPh(ph);
        model.setBicarbonate(bicarbonate);
        model.setPco2(pco2);
        model.calculate();
        if(listener != null){
            listener.onLabels("HCO<sub>3</sub><sup>-</sup>", "PaCO<sub>2</sub>");
            listener.onDescription(model.getInterpretation());
            listener.onFormattedValue(String.valueOf(40), 100);
        }
    }

    /**
     * Overwrites all three stored values without touching the model or any output; passing -1
     * makes updateOutputs fall back to that value's offset.
     */
    public void setValues(double pco2, double ph, double hco){
        pco2Value = pco2;
        phValue= ph;
        bicarbonateValue = hco;

    }

    public void setBicarbonateParams(double offset, double scale, GaugeDrawablePresenter.GaugeView gaugeView){
        bicarbonateOffsetRef = offset;
        this.bicarbonateScale = scale;
        this.bicarbonateListener = gaugeView;


    }

    public void setPhParams(double offset, double scale, GaugeDrawablePresenter.GaugeView gaugeView){
        phOffset = offset;
        phScale = scale;
        this.phListener =  gaugeView;
    }

    public void setPco2Params(double offset, double scale, GaugeDrawablePresenter.GaugeView gaugeView){
        pco2OffsetRef = offset;
        this.pco2Scale = scale;
        this.pco2Listener =  gaugeView;
    }


    /**
     * Recomputes only the value the mode names, from the other two stored values, using the offset
     * for any that is still -1. It then refreshes the model, the description, the text and the
     * gauge for that id.
     */
    private void updateOutputs(){
        switch (mode){
            case 100:{
                // Example: HCO3- 24 and pH 7.4 give 10^1.3 ≈ 19.95, times 0.03 ≈ 0.599, and 24 /
                // 0.599 ≈ 40.1.
                pco2Value = (bicarbonateValue == -1 ? bicarbonateOffsetRef : bicarbonateValue)/(Math.pow(10, (phValue == -1 ? phOffset : phValue)-6.1) * 0.03);

                // The false-flag conversion is applied before the model, the text and the gauge
                // see the value, so the stored PaCO2 and pco2OffsetRef are in the same converted
                // units.
                pco2Value=  UnitConverter.convertPressure(pco2Value, false);
                model.setPco2(pco2Value);
                model.calculate();

                if(listener != null){
                    listener.onDescription(model.getInterpretation());
                }

                // The value is rounded to two places and then printed with no decimals, so 40.1
                // shows as "40".
                BigDecimal bigDecimal = new BigDecimal(pco2Value).setScale(2, BigDecimal.ROUND_HALF_EVEN);
                listener.onFormattedValue(String.format("%.0f", bigDecimal), 100);
                //UI updates
                long buff = Math.round((pco2Value-pco2OffsetRef)/pco2Scale);
                // The position is rounded; for example 40.1 with offset 20 and scale 1 gives
                // round(20.1) = 20.
                listener.onResult(100, buff);

                break;
            }
            case 101:{
                // Example: HCO3- 24 and PaCO2 40 give 24 / 1.2 = 20, and log10 20 ≈ 1.301, so pH ≈
                // 7.40. A zero HCO3- or a zero PaCO2 makes the log infinite.
                phValue = Math.log10((bicarbonateValue == -1 ? bicarbonateOffsetRef : bicarbonateValue)/(0.03*(pco2Value == -1 ? pco2OffsetRef : pco2Value))) + 6.1;

                String description ;
                // An infinite pH skips the model, the text and the gauge, and sends only the
                // description "∞".
                if(!Double.isInfinite(phValue)) {
                    model.setPh(phValue);
                    model.calculate();
                    description = model.getInterpretation();
                    BigDecimal bigDecimal = new BigDecimal(phValue).setScale(2, BigDecimal.ROUND_HALF_EVEN);
                    listener.onFormattedValue(String.format("%.2f", bigDecimal), 101);
                    long buff = Math.round((phValue-phOffset)/phScale);
                    listener.onResult(101, buff);
                }
                else{
                    description = "\u221e";
                }

                if(listener !=null){
                    listener.onDescription(description);
                }


                break;
            }

            case 102:{
                // Example: pH 7.4 and PaCO2 40 give 19.95 × 1.2 ≈ 23.9, which is shown as "24".
                bicarbonateValue = Math.pow(10, (phValue == -1 ? phOffset : phValue) -6.1)*(0.03 * (pco2Value == -1 ? pco2OffsetRef : pco2Value));
                model.setBicarbonate(bicarbonateValue);
                model.calculate();
                if(listener != null){
                    listener.onDescription(model.getInterpretation());
                }

                BigDecimal bigDecimal = new BigDecimal(bicarbonateValue).setScale(2, BigDecimal.ROUND_HALF_EVEN);
                listener.onFormattedValue(String.format("%.0f", bigDecimal), 102);
                long buff = Math.round((bicarbonateValue-bicarbonateOffsetRef)/bicarbonateScale);
                listener.onResult(102, buff);

                break;
            }
        }
    }

    @Override
    public void onValueChanged(double increment, int id, double coefficient) {
        applyResult(increment, id, coefficient);
    }

    /**
     * Rebuilds a value as increment × coefficient + offset. calculate passes the scale as
     * coefficient, so a typed value comes back unchanged: input 30, offset 20 and scale 0.5 give
     * increment 20, and 20 × 0.5 + 20 = 30. If id equals the mode, updateOutputs then overwrites
     * the value just stored with a computed one.
     */
    private void applyResult(double increment, int id, double coefficient){
        switch (id) {
            case 100: {
                // The offset is added before the true-flag conversion, so the stored PaCO2 is the
                // converted form of the gauge value.
                double pco2 = UnitConverter.convertPressure(increment * coefficient + pco2OffsetRef, true);
                pco2Value = pco2;
                model.setPco2(pco2Value);
                model.calculate();
                updateOutputs();
                break;
            }
            case 101: {
                phValue = increment*coefficient + phOffset;
                model.setPh(phValue);
                model.calculate();
                updateOutputs();
                break;
            }
            case 102: {
                bicarbonateValue = increment*coefficient + bicarbonateOffsetRef;
                model.setBicarbonate(bicarbonateValue);
                model.calculate();
                updateOutputs();
                break;
            }
        }

    }

    /**
     * Maps 1000 to 102, 1001 to 101 and 1002 to 100. It reports the currently stored value, which
     * is -1 if that value was never set. Without a listener the mode is left unchanged.
     */
    public void setMode(int mode) {
        if (listener != null) {
            switch (mode) {
                case 1000: {
                    this.mode = 102;
                    listener.onBicarbonateComputed(bicarbonateValue, "Calculated HCO<sub>3</sub><sup>-</sup>");
                    break;
                }
                case 1001: {
                    this.mode = 101;
                    listener.onPhComputed(phValue, "Calculated pH");
                    break;
                }
                case 1002: {
                    this.mode = 100;
                    listener.onPco2Computed(pco2Value, "Calculated PaCO<sub>2</sub>");
                    break;
                }
            }
        }
    }


    /**
     * The reference is the text that was there before. Either string failing Double.valueOf gives
     * -2, including a bad reference. "24" after "24.0" gives -1, empty after empty gives -1, and
     * "30" after "24" stages 30.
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


            // A new input is recorded only when the new text differs numerically from the
            // input. Empty text counts as -1, and unparsable text gives -2.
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
     * Uses the same staging rules as parseBicarbonate, applied to pH.
     */
    public void parsePh(String refPhString, String phString){
        try {
            double input;
            if(!TextUtils.isEmpty(phString)){
                input = Double.valueOf(phString);
            }
            else{
                input = -1;
            }


            double reference;
            if(!TextUtils.isEmpty(refPhString)){
                reference = Double.valueOf(refPhString);
            }
            else{
                reference = -1;
            }

            if(input != reference ) {
                phInput = input;
            }
            else{
                phInput = -1;
            }
        } catch (NumberFormatException e) {
            phInput = -2;
        }
    }

    /**
     * Checks HCO3-, then PaCO2, then pH, and reports only the first failure; on an error the
     * staged inputs stay staged. A -2 always fails, because it lies below every lower bound. On
     * success at most one input is applied, with PaCO2 first, then pH, then HCO3-, and all three
     * are reset. A staged PaCO2 of 0 passes the range check but is not applied, because of the > 0
     * test.
     */
    public void calculate(){
        if(bicarbonateInput != -1 && (bicarbonateInput <1 || bicarbonateInput>100 || bicarbonateInput == -2)) {
            reportError("HCO3- value should be greater than equal to 1 or less than equal to 100 ");
        }

        else if(pco2Input != -1 && (pco2Input<0 || pco2Input>UnitConverter.getUpperPressureLimit() || pco2Input == -2)){
            reportError("PaCO2 value should be greater than equal to 0 or less than equal to "+ UnitConverter.getUpperPressureLimit());
        }


        else if(phInput != -1 &&(phInput <6.8 || phInput>7.85 || phInput == -2)){
            reportError("hPlus value should be greater than equal to 6.8 or less than equal to 7.8 ");
        }

        else{

            if(pco2Input>0){
                // onResult here gets the unrounded position of the typed value; updateOutputs
                // sends a rounded position only for the computed one.
                applyResult((pco2Input-pco2OffsetRef)/pco2Scale, 100, pco2Scale);
                if(listener != null) {
                    listener.onResult(100, (pco2Input-pco2OffsetRef)/pco2Scale);
                }
            }

            else if(phInput>0){
                double increment = (phInput-phOffset)/phScale;
                applyResult(increment, 101, phScale);
                if(listener != null) {
                    listener.onResult(101, (phInput - phOffset) / phScale);
                }
            }

            else if(bicarbonateInput>0) {
                applyResult((bicarbonateInput-bicarbonateOffsetRef)/bicarbonateScale, 102, bicarbonateScale);
                if (listener != null) {
                    listener.onResult(102, (bicarbonateInput-bicarbonateOffsetRef)/bicarbonateScale);
                }
            }
            bicarbonateInput = -1;
            pco2Input = -1;
            phInput = -1;
        }
    }

    /**
     * In onResult and onFormattedValue, ids are 100 for PaCO2, 101 for pH and 102 for HCO3-.
     */
    public interface  AbgListener {
        void onResult(int id, double value);
        void showError(String message);
        void onLabels(String yLabel, String xLabel);
        void onPco2Computed(double computedValue, String note);
        void onPhComputed(double computedValue, String note);
        void onFormattedValue(String value, int id);
        void onBicarbonateComputed(double computedValue, String note);
        void onDescription(String description);
    }
}
