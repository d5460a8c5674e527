/*
 * Opens AbgFragmentActivity on each calculator screen by its fragment number and drives it as a
 * user would, through sliders, typed values confirmed with Done, and clicks inside the shown
 * fragment. It then checks the linked fields, slider positions, diagnoses and error toasts. Every
 * interaction helper idles the main looper afterwards so the screen's reactions have run before
 * the asserts. screen is replaced on each open, so the helpers always act on the latest activity.
 */
package glass.round.blossom.abg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.github.mikephil.charting.charts.Chart;

import glass.round.blossom.abg.model.analysis.AcidBaseCalculator;
import glass.round.blossom.abg.view.graph.AbgGraphFragment;
import glass.round.blossom.abg.view.graph.AbgGraphInfoFragment;
import glass.round.blossom.abg.view.ph.PhFragment;
import glass.round.blossom.abg.view.ph.UnderstandingPhInfoFragment;
import glass.round.blossom.abg.view.views.CustomSeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CalculatorScreensTest {

    private AbgFragmentActivity screen;

    private void open(int number) {
        screen = AppTestSupport.start(AbgFragmentActivity.class, AppTestSupport.screen(number));
    }

    /**
     * Both readers cast by id, so an id that is not a TextView or SeekBar on the current screen
     * throws ClassCastException.
     */
    private String text(int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private int progress(int id) {
        return ((SeekBar) screen.findViewById(id)).getProgress();
    }

    /**
     * Moves a slider as a finger does: the bar reports a change from the user.
     */
    private void slide(int id, int progress) {
        // Calls the bar's own listener with fromUser set to true instead of setting progress, so
        // the screen reacts as it would to a drag; idling afterwards lets any posted updates land.
        CustomSeekBar bar = screen.findViewById(id);
        bar.onProgressChanged(bar, progress, true);
        AppTestSupport.idle();
    }

    /**
     * Types a value and presses the keyboard's Done.
     */
    private void typeAndDone(int id, String value) {
        EditText field = screen.findViewById(id);
        field.setText(value);
        // Done goes through the field's editor action, which is where the screen reads and checks
        // the typed value, as the toasts after out-of-range entries show.
        field.onEditorAction(EditorInfo.IME_ACTION_DONE);
        AppTestSupport.idle();
    }

    private void clickInScreen(int id) {
        // Searches the shown fragment's own view rather than the activity, so the click reaches
        // whichever fragment currently fills the container.
        AppTestSupport.shown(screen).getView().findViewById(id).performClick();
        AppTestSupport.idle();
    }

    @Test
    public void understandingPhLinksHPlusAndPh() {
        // Fragment 9 is the pH screen; its chart holds two data sets, and the guide overlay is
        // visible on this first visit.
        open(9);
        View guide = screen.findViewById(R.id.rl_guide_screen_ph_fragment);
        assertEquals(View.VISIBLE, guide.getVisibility());
        assertEquals(2, ((Chart<?>) screen.findViewById(R.id.ph_line_chart)).getData().getDataSets().size());

        // Each slider moves the other: pH 7.40 sets the H+ bar to 59, and H+ 100.0 sets the pH bar
        // to 86, so both directions of the link are checked.
        slide(R.id.sb_first, 26);
        assertEquals("7.40", text(R.id.et_ph));
        assertEquals(59, progress(R.id.sb_second));

        slide(R.id.sb_second, 20);
        assertEquals("100.0", text(R.id.et_h_plus));
        assertEquals(86, progress(R.id.sb_first));

        // Typed values go through the same link. pH 9 lies above the 7.85 limit and H+ 200 above
        // 158, and both are refused with a toast whose text begins with hPlus.
        typeAndDone(R.id.et_ph, "7.5");
        assertEquals(70, progress(R.id.sb_second));
        typeAndDone(R.id.et_ph, "9");
        assertEquals("hPlus value should be greater than equal to 6.8 or less than equal to 7.85 ", ShadowToast.getTextOfLatestToast());
        typeAndDone(R.id.et_h_plus, "200");
        assertEquals("hPlus value should be greater than equal to 0 or less than equal to 158 ", ShadowToast.getTextOfLatestToast());

        // The info icon swaps in the info fragment, and fl_back returns to PhFragment within the
        // same activity.
        clickInScreen(R.id.iv_ph_info);
        assertTrue(AppTestSupport.shown(screen) instanceof UnderstandingPhInfoFragment);
        clickInScreen(R.id.fl_back);
        assertTrue(AppTestSupport.shown(screen) instanceof PhFragment);

        // A fresh activity on the same screen no longer shows the guide, so having seen it is
        // remembered beyond the first activity.
        open(9);
        assertEquals(View.GONE, screen.findViewById(R.id.rl_guide_screen_ph_fragment).getVisibility());
    }

    @Test
    public void disordersAndTheEquationMenu() {
        // Fragment 10 explains how each value moves pH. Fragment 12 is the equation menu, whose
        // three entries each start a new AbgFragmentActivity with fragment 13, 14 or 17.
        open(10);
        assertTrue(text(R.id.tv_PaCO2).startsWith("PaCO2 moves pH in the opposite"));
        assertTrue(text(R.id.tv_HCO3).startsWith("HCO3- moves pH in the same"));

        open(12);
        int[][] entries = {{R.id.tv_hh_equation_constant_ph, 13}, {R.id.tv_dynamic_hh_equation, 14}, {R.id.tv_hh_equation_and_numbers, 17}};
        for (int[] entry : entries) {
            clickInScreen(entry[0]);
            // getNextStartedActivity removes the intent it returns, so each pass reads the intent
            // started by its own click.
            assertEquals(entry[1], shadowOf(screen).getNextStartedActivity().getIntExtra("fragment", -1));
        }
    }

    @Test
    public void constantPhMovesPaco2WithBicarbonate() {
        open(13);
        // The asserts follow PaCO2 = HCO3 / (0.03 * 10^1.3), about HCO3 / 0.6 at pH 7.4. Bar 29 is
        // HCO3 30 and gives PaCO2 50, PaCO2 60 gives HCO3 36, and a typed 18 gives 30. The HCO3
        // bar always sits one below its value, at 29, 35 and 17.
        slide(R.id.sb_first, 29);
        assertEquals("50", text(R.id.et_second));
        assertEquals(50, progress(R.id.sb_second));

        slide(R.id.sb_second, 60);
        assertEquals("36", text(R.id.et_first));
        assertEquals(35, progress(R.id.sb_first));

        typeAndDone(R.id.et_first, "18");
        assertEquals("30", text(R.id.et_second));
        assertEquals(17, progress(R.id.sb_first));
        // 150 is above the HCO3 limit of 100, so a toast refuses it.
        typeAndDone(R.id.et_first, "150");
        assertEquals("HCO3- value should be greater than equal to 1 or less than equal to 100 ", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void dynamicEquationPlaysItsStepsAndStops() throws Exception {
        open(14);
        CheckBox play = screen.findViewById(R.id.play_button);
        // Play is a CheckBox whose label flips to Stop. Its steps arrive from another thread, so
        // idleUntil waits for each text in turn: the pKa line first, then the H2CO3 line.
        play.performClick();
        assertEquals("Stop", play.getText().toString());
        AppTestSupport.idleUntil(() -> text(R.id.tv_variable_values).startsWith("pKa for bicarbonate buffer is 6.1"));
        AppTestSupport.idleUntil(() -> text(R.id.tv_variable_values).startsWith("H2CO3 = 0.03 * PaCO2"));

        // Stopping restores the Play label and empties the step text at once, with no waiting
        // needed.
        play.performClick();
        assertEquals("Play", play.getText().toString());
        assertEquals("", text(R.id.tv_variable_values));
    }

    @Test
    public void dynamicEquationShowsOneFormulaAfterTheScreenComesBack() {
        // Cycles the activity through stop and restart. fl_ph_formula holding exactly one child
        // shows that coming back does not add the formula view a second time.
        ActivityController<AbgFragmentActivity> controller = Robolectric.buildActivity(AbgFragmentActivity.class, AppTestSupport.screen(14)).setup();
        controller.pause().stop().restart().start().resume();
        assertEquals(1, ((FrameLayout) controller.get().findViewById(R.id.fl_ph_formula)).getChildCount());
    }

    @Test
    public void numbersComputeTheChosenValue() {
        open(17);
        // Fragment 17 starts at PaCO2 40 with Normal. After the second bar moves to 50, the shown
        // diagnosis must match AcidBaseCalculator for pH 7.3 and the PaCO2 that gives pH 7.3 with
        // HCO3 24, which is 24 / (10^1.2 * 0.03) ≈ 50.5, rather than a fixed string.
        assertEquals("40", text(R.id.et_paco2));
        assertEquals("40", text(R.id.tv_selected_item_value));
        assertEquals("Normal", text(R.id.tv_abg_graph_string));
        slide(R.id.sb_second, 50);
        assertEquals("50", text(R.id.et_paco2));
        AcidBaseCalculator expected = new AcidBaseCalculator();
        expected.setPh(7.3);
        expected.setPco2(24 / (Math.pow(10, 1.2) * 0.03));
        expected.calculate();
        assertEquals(expected.getInterpretation(), text(R.id.tv_abg_graph_string));

        // In pH mode, the expected 7.22 matches 6.1 + log10(24 / (0.03 * 60)) ≈ 7.225, the pH of
        // HCO3 24 with PaCO2 60; the same text fills both et_ph and the selected value label.
        screen.findViewById(R.id.rb_ph).performClick();
        assertEquals("Calculated pH", text(R.id.tv_selected_item));
        slide(R.id.sb_first, 60);
        assertEquals("7.22", text(R.id.et_ph));
        assertEquals("7.22", text(R.id.tv_selected_item_value));

        // In HCO3 mode, 36 matches 0.03 * 60 * 10^1.3 ≈ 35.9, the HCO3 that keeps pH at 7.4 when
        // PaCO2 is 60.
        screen.findViewById(R.id.rb_hco3).performClick();
        assertEquals("Calculated HCO3-", text(R.id.tv_selected_item));
        slide(R.id.sb_second, 60);
        assertEquals("36", text(R.id.et_hco3));
    }

    @Test
    public void abgGraphDiagnosesTypedValuesAndShowsItsInfo() {
        // Fragment 15 is the ABG graph. Its eight data sets match the seven zones of
        // ReferenceRanges plus the selected point, as the colours checked in DrawingTest show.
        open(15);
        Chart<?> chart = screen.findViewById(R.id.sc_abg_graph);
        assertEquals(8, chart.getData().getDataSets().size());
        assertEquals("Normal", text(R.id.tv_diagnosis));

        // PaCO2 150 with pH 7.0 falls in the acute acidosis zone. Moving the second bar to 50
        // changes the diagnosis to chronic, and the set count stays at eight, so the point is
        // replaced rather than added.
        typeAndDone(R.id.et_first, "150");
        typeAndDone(R.id.et_second, "7.0");
        assertEquals("Acute Respiratory Acidosis", text(R.id.tv_diagnosis));
        slide(R.id.sb_second, 50);
        assertEquals("Chronic Respiratory Acidosis", text(R.id.tv_diagnosis));
        assertEquals(8, chart.getData().getDataSets().size());

        // 170 is over the 160.0 PaCO2 limit and is refused with a toast.
        typeAndDone(R.id.et_first, "170");
        assertEquals("PaCO2 value should be greater than equal to 0 or less than equal to 160.0", ShadowToast.getTextOfLatestToast());

        clickInScreen(R.id.iv_abg_graph_info);
        assertTrue(AppTestSupport.shown(screen) instanceof AbgGraphInfoFragment);
        clickInScreen(R.id.fl_back);
        assertTrue(AppTestSupport.shown(screen) instanceof AbgGraphFragment);
    }

    @Test
    public void acuteChronicBarStepShowsCompensation() {
        // Fragment 16 is the acute and chronic bar. At rest the acidosis panel shows 24, the
        // unchanged HCO3 at PaCO2 40, and a width above zero shows the view was laid out.
        open(16);
        View bar = screen.findViewById(R.id.vs_acute_chronic);
        View acidosis = screen.findViewById(R.id.acute_chronic_acidosis);
        View alkalosis = screen.findViewById(R.id.acute_chronic_alkalosis);
        assertEquals("24", ((TextView) acidosis.findViewById(R.id.tv_acute_value)).getText().toString());
        assertTrue(acidosis.findViewById(R.id.tv_acute_value).getWidth() > 0);

        // A touch three quarters down reads as the alkalosis side. 22 and 20 fit PaCO2 30: 24 - 2
        // * 10 / 10 for acute and 24 - 4 * 10 / 10 for chronic. The acidosis value is cleared.
        bar.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 10, bar.getHeight() * 0.75f, 0));
        assertEquals("", ((TextView) acidosis.findViewById(R.id.tv_acute_value)).getText().toString());
        assertEquals("22", ((TextView) alkalosis.findViewById(R.id.tv_acute_value)).getText().toString());
        assertEquals("20", ((TextView) alkalosis.findViewById(R.id.tv_chronic_value)).getText().toString());

        // A touch near the top reads as the acidosis side. 29 and 44 fit PaCO2 90: 24 + 1 * 50 /
        // 10 for acute and 24 + 4 * 50 / 10 for chronic. The alkalosis value is cleared.
        bar.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 10, bar.getHeight() * 0.15f, 0));
        assertEquals("29", ((TextView) acidosis.findViewById(R.id.tv_acute_value)).getText().toString());
        assertEquals("44", ((TextView) acidosis.findViewById(R.id.tv_chronic_value)).getText().toString());
        assertEquals("", ((TextView) alkalosis.findViewById(R.id.tv_acute_value)).getText().toString());
    }
}
