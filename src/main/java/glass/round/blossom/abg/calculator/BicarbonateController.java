/*
 * Stages typed HCO3- and PaCO2 text, validates it and reports the gauge position for one of the
 * two values. It also drives the play/stop text, the axis labels and a log ratio computed from two
 * value strings. The parse methods stage inputs and calculate validates and sends them, then
 * clears them. Gauge moves reaching onValueChanged compute nothing; they only clear the busy flag.
 */
package glass.round.blossom.abg.calculator;

import android.text.TextUtils;

import glass.round.blossom.abg.presenter.GaugeDrawablePresenter;
import glass.round.blossom.abg.presenter.ValueListener;
import glass.round.blossom.abg.model.units.UnitConverter;

public class BicarbonateController extends ValueListener{
    private double bicarbonateOffset;
    private double pco2Offset;
    private double bicarbonateScale;
    private double pco2Scale;
    private GaugeDrawablePresenter.GaugeView bicarbonateListener;
    private GaugeDrawablePresenter.GaugeView pco2Listener;
    // -1: no new input, -2: input could not be parsed
    private double bicarbonateInput;
    private double pco2Input;
    private ControllerListener listener;
    private String pkaNote;


    /**
     * Both inputs start at -1, so nothing is staged until a parse method records a change.
     */
    public BicarbonateController(ControllerListener listener){
        this.listener = listener;
        bicarbonateInput = -1;
        pco2Input = -1;
        pkaNote = "pK<sub>a</sub> for bicarbonate buffer is 6.1";
    }

    private void reportError(String message){
        if(listener !=null) {
            listener.showError(message);
        }
    }

    /**
     * HCO3- is checked before PaCO2, and only the first failure is reported, leaving the inputs
     * staged. On success HCO3- takes priority, and the ids here are 100 for HCO3- and 101 for
     * PaCO2. The position is unrounded: input 26 with offset 20 and scale 1 gives 6.
     */
    public void calculate(){
        if(bicarbonateInput != -1 && (bicarbonateInput <1 || bicarbonateInput>100 || bicarbonateInput == -2)) {
            reportError("HCO3- value should be greater than equal to 1 or less than equal to 100 ");
        }
        else if(pco2Input != -1 && (pco2Input<0 || pco2Input>UnitConverter.getUpperPressureLimit() || pco2Input == -2)){
            reportError("PaCO2 value should be greater than equal to 0 or less than equal to "+ UnitConverter.getUpperPressureLimit());
        }

        else{
            if(bicarbonateInput >0) {
                if (listener != null) {
                    listener.onResult(100, (bicarbonateInput - bicarbonateOffset) / bicarbonateScale);
                }
            }
            else if(pco2Input >0) {
                if (listener != null) {
                    listener.onResult(101, (pco2Input - pco2Offset) / pco2Scale);
                }
            }
            bicarbonateInput = -1;
            pco2Input = -1;
        }
    }

    public void setBicarbonateParams(double offset, double scale, GaugeDrawablePresenter.GaugeView gaugeView){
        bicarbonateOffset = offset;
        this.bicarbonateScale = scale;
        this.bicarbonateListener = gaugeView;
    }

    @Override
    public void onValueChanged(double increment, int id, double coefficient) {
        if(listener !=null){
            listener.setBusy(false);
        }
    }

    /**
     * Empty text counts as -1, and text numerically equal to the reference also gives -1. Either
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


    /**
     * true shows "Stop" with the flag set; false shows "Play" with it cleared.
     */
    public void setPlaying(boolean isPlaying){
        if(listener != null){
            if(isPlaying){
                listener.onPlayState("Stop", true);
            }
            else{
                listener.onPlayState("Play", false);
            }
        }

    }

    public void showLabels(){
        if(listener != null){
            listener.onLabels("HCO<sub>3</sub><sup>-</sup>", "PaCO<sub>2</sub>");
        }
    }
    public void setPco2Params(double offset, double scale, GaugeDrawablePresenter.GaugeView gaugeView){
        pco2Offset = offset;
        this.pco2Scale = scale;
        this.pco2Listener =  gaugeView;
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
     * Runs only when a listener exists. A null string counts as 0, while an empty string reaches
     * Double.valueOf and throws NumberFormatException, which is not caught here. The value sent is
     * log10(HCO3- / (PaCO2 × CO2 solubility from UnitConverter)), together with the original
     * strings. A zero HCO3- or a zero PaCO2 makes the result infinite.
     */
    public void computePh(String bicarbonateString, String pco2String){
        if(listener != null){
            double bicarbonate;
            if(bicarbonateString != null){
                bicarbonate = Double.valueOf(bicarbonateString);
            }
            else{
                bicarbonate = 0;
            }

            double pco2;
            if(pco2String != null){
                pco2 = Double.valueOf(pco2String);
            }
            else{
                pco2 = 0;
            }

            double calculatedPh = Math.log10(bicarbonate/(pco2*UnitConverter.getCo2Solubility()));
            listener.onPhComputed(bicarbonateString, pco2String, calculatedPh);


        }

    }


    /**
     * In onResult, id 100 means HCO3- and id 101 means PaCO2.
     */
    public interface  ControllerListener {
        void onResult(int id, double value);
        void showError(String message);
        void setBusy(boolean ready);
        void onLabels(String yLabel, String xLabel);
        void onPlayState(String text, boolean visibility);
        void onPhComputed(String bicarbonateValue, String pco2Value, double ph);

    }

}
