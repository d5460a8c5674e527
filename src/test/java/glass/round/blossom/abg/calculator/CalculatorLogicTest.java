/*
 * Tests the calculators and presenters without a screen. It covers AcidBaseCalculator's
 * interpretation across pH and PaCO2 pairs, AbgCalculator's three modes and range checks, and the
 * constant-pH, dynamic-equation, H+ and graph presenters, including how they react to a kPa
 * pressure unit. Listeners are recorders writing into the shared calls list, and each test asserts
 * on the order and text of what reached them.
 */
package glass.round.blossom.abg.calculator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import glass.round.blossom.abg.AbgBookGlobal;
import glass.round.blossom.abg.AppTestSupport;
import glass.round.blossom.abg.acidbase.AcidBasePresenter;
import glass.round.blossom.abg.hplus.HPlusPresenter;
import glass.round.blossom.abg.model.analysis.AcidBaseCalculator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CalculatorLogicTest {

    private final List<String> calls = new ArrayList<>();

    /**
     * setPh and setPco2 must both come before calculate, which is what fills the interpretation
     * read back here.
     */
    private static String interpret(double ph, double pco2) {
        AcidBaseCalculator calculator = new AcidBaseCalculator();
        calculator.setPh(ph);
        calculator.setPco2(pco2);
        calculator.calculate();
        return calculator.getInterpretation();
    }

    @Test
    public void interpretationFollowsPhPco2AndCompensation() {
        assertEquals("Normal", interpret(7.4, 40));
        assertEquals("Metabolic Acidosis", interpret(7.3, 30));
        // pH 7.2 with PaCO2 40 gives HCO3 0.03 * 40 * 10^1.1 ≈ 15.1. The metabolic acidosis rule
        // expects PaCO2 1.5 * 15.1 + 8 ≈ 30.7 ± 2, so a PaCO2 of 40 lies above it and adds
        // respiratory acidosis.
        assertEquals("Metabolic Acidosis and Respiratory Acidosis", interpret(7.2, 40));
        // At PaCO2 150, pH 7.0 gives HCO3 4.5 * 10^0.9 ≈ 35.7, inside the acute range 35 to 39.4,
        // while pH 7.3 gives ≈ 71.3, inside the chronic range 68 to 79.
        assertEquals("Acute Respiratory Acidosis", interpret(7.0, 150));
        assertEquals("Chronic Respiratory Acidosis", interpret(7.3, 150));
        assertEquals("Metabolic Alkalosis", interpret(7.5, 48));
        assertEquals("Acute Respiratory Alkalosis", interpret(7.54, 25));
        assertEquals("Respiratory Alkalosis and Metabolic Alkalosis", interpret(7.6, 25));
        assertEquals("Compensated Respiratory Acidosis", interpret(7.38, 55));
        assertEquals("Compensated Metabolic Acidosis", interpret(7.36, 25));
        // An implausible PaCO2 of 4 gives an empty string rather than an exception.
        assertEquals("", interpret(7.4, 4));
    }

    private AbgCalculator numbers() {
        // Drops every entry except earlier showError lines, both before and after initialize.
        // Setup calls never reach the asserts, while errors from several calculators built in one
        // test pile up in order.
        calls.removeIf(call -> !call.startsWith("showError"));
        AbgCalculator calculator = new AbgCalculator(AppTestSupport.recorder(AbgCalculator.AbgListener.class, calls), 100);
        calculator.setBicarbonateParams(1, 1, null);
        calculator.setPco2Params(0, 1, null);
        calculator.setPhParams(6.8, 0.01, null);
        calculator.setValues(40, 7.4, 24);
        calculator.initialize();
        calls.removeIf(call -> !call.startsWith("showError"));
        return calculator;
    }

    @Test
    public void numbersComputePaco2PhOrBicarbonate() {
        AbgCalculator calculator = numbers();
        calculator.onValueChanged(50, 101, 0.01);
        assertTrue(calls.toString(), calls.contains("onFormattedValue:50"));

        // Mode 1001 gives 7.22, which matches 6.1 + log10(24 / (0.03 * 60)) ≈ 7.225 for HCO3 24
        // and PaCO2 60.
        calculator.setMode(1001);
        calculator.onValueChanged(60, 100, 1);
        assertTrue(calls.toString(), calls.contains("onFormattedValue:7.22"));

        // Mode 1000 gives 36, which matches 0.03 * 60 * 10^1.3 ≈ 35.9, the HCO3 that holds pH 7.4
        // at PaCO2 60.
        calculator.setMode(1000);
        calculator.onValueChanged(60, 101, 0.01);
        assertTrue(calls.toString(), calls.contains("onFormattedValue:36"));
    }

    @Test
    public void numbersRejectOutOfRangeAndUnreadableInput() {
        AbgCalculator calculator = numbers();
        // A valid pH adds nothing, while HCO3 150 is over 100. Each new calculator then adds one
        // error in turn: PaCO2 200 over 160.0, then the unreadable "seven", which gets the same
        // range message as an out-of-range pH, with 7.8 as its upper bound.
        calculator.parsePh("7.4", "7.4");
        calculator.calculate();
        calculator.parseBicarbonate("24", "150");
        calculator.calculate();
        calculator = numbers();
        calculator.parsePco2("40", "200");
        calculator.calculate();
        calculator = numbers();
        calculator.parsePh("7.4", "seven");
        calculator.calculate();
        assertEquals("[showError:HCO3- value should be greater than equal to 1 or less than equal to 100 , "
                + "showError:PaCO2 value should be greater than equal to 0 or less than equal to 160.0, "
                + "showError:hPlus value should be greater than equal to 6.8 or less than equal to 7.8 ]", calls.toString());
    }

    @Test
    public void constantPhFollowsThePressureUnit() {
        // The unit lives in the app-wide service, so the controllers built afterwards convert to
        // kPa.
        AbgBookGlobal.getInstance().getService().setPressureUnit("kPa");
        NormalPhController controller = new NormalPhController(AppTestSupport.recorder(NormalPhController.NormalPhListener.class, calls));
        controller.setBicarbonateParams(1, 1, null);
        controller.setPco2Params(0, 1, null);
        // The HCO3 bar at 29 is HCO3 30 and PaCO2 50 mmHg. In kPa that is 50 * 0.133322 ≈ 6.67,
        // shown as 7; the factor is the one that turns the 160 mmHg limit into 21.33152.
        controller.onValueChanged(29, 100, 1);
        assertTrue(calls.toString(), calls.contains("onFormattedValue:7"));

        calls.clear();
        controller.parsePco2("5", "22");
        controller.calculate();
        controller.parseBicarbonate("", "x");
        controller.calculate();
        // 22 kPa exceeds the converted limit of 21.33152. An unreadable bicarbonate such as "x"
        // gets the ordinary HCO3 range message.
        assertEquals("[showError:PaCO2 value should be greater than equal to 0 or less than equal to 21.33152, "
                + "showError:HCO3- value should be greater than equal to 1 or less than equal to 100 ]", calls.toString());
    }

    @Test
    public void dynamicEquationGivesTheLogTermOfPh() {
        List<Double> ph = new ArrayList<>();
        BicarbonateController controller = new BicarbonateController(new BicarbonateController.ControllerListener() {
            public void onResult(int id, double value) {
            }

            public void showError(String message) {
                calls.add(message);
            }

            public void setBusy(boolean ready) {
            }

            public void onLabels(String yLabel, String xLabel) {
            }

            public void onPlayState(String text, boolean playing) {
                calls.add(text);
            }

            public void onPhComputed(String bicarbonateValue, String pco2Value, double value) {
                // onPhComputed passes only the log term, so 6.1 is added back before the value is
                // compared as a pH.
                ph.add(6.1 + value);
            }
        });
        controller.computePh("24", "40");
        AbgBookGlobal.getInstance().getService().setPressureUnit("kPa");
        controller.computePh("24", "5.33");
        assertEquals(7.40, ph.get(0), 0.005);
        assertEquals(7.39, ph.get(1), 0.005);

        // Each setPlaying call reports its new button label, Stop then Play, ahead of the later
        // range error in the recorded list.
        controller.setPlaying(true);
        controller.setPlaying(false);
        controller.parsePco2("5", "30");
        controller.calculate();
        assertEquals("[Stop, Play, PaCO2 value should be greater than equal to 0 or less than equal to 21.33152]", calls.toString());
    }

    @Test
    public void hPlusAndGraphPresentersRejectOutOfRangeInput() {
        HPlusPresenter hPlus = new HPlusPresenter(AppTestSupport.recorder(HPlusPresenter.Listener.class, calls));
        hPlus.setHPlusInput("40", "159");
        hPlus.compute();
        // Puts H+ back in range so the next compute reports only the pH of 7.9, which is above
        // 7.85. An empty pH then repeats the same range error.
        hPlus.setHPlusInput("40", "40");
        hPlus.setPhInput("7.40", "7.9");
        hPlus.compute();
        hPlus.setPhInput("7.40", "");
        hPlus.compute();

        AcidBasePresenter graph = new AcidBasePresenter(AppTestSupport.recorder(AcidBasePresenter.Listener.class, calls), new HashMap<>(), 0);
        // The graph presenter reports through showMessage rather than showError, and for pH 6.7,
        // below 6.8, its text begins with HCO3-. After that, the empty pH adds no message of its
        // own, so only PaCO2 161, over 160.0, is reported.
        graph.setPhInput("7.40", "6.7");
        graph.compute();
        graph.setPhInput("7.40", "");
        graph.setPco2Input("40", "161");
        graph.compute();
        assertEquals("[showError:hPlus value should be greater than equal to 0 or less than equal to 158 , "
                + "showError:hPlus value should be greater than equal to 6.8 or less than equal to 7.85 , "
                + "showError:hPlus value should be greater than equal to 6.8 or less than equal to 7.85 , "
                + "showMessage:HCO3- value should be greater than equal to 6.8 or less than equal to 7.85 , "
                + "showMessage:PaCO2 value should be greater than equal to 0 or less than equal to 160.0]", calls.toString());
    }
}
