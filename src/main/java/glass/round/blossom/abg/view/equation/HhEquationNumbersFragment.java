/*
 * Screen with three seek bars, each paired with an edit text, for PaCO2 (first), pH (second) and
 * HCO3 (third), backed by an AbgCalculator. A radio group picks which quantity the calculator
 * solves for. The calculator reports back through onPco2Computed, onPhComputed or
 * onBicarbonateComputed: each gives the solved quantity's bar white thumbs and disables that bar
 * and its edit text, and enables the other two. Typed text flows through three watchers into the
 * parse methods, and the done button or the keyboard's done action runs calculate. Results return
 * through onResult, showText and onFormattedValue; the last two detach the watchers while writing.
 * Control keys 100, 101 and 102 mean PaCO2, pH and HCO3 throughout.
 */
package glass.round.blossom.abg.view.equation;

import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import glass.round.base.BaseFragment;
import glass.round.blossom.abg.R;
import glass.round.blossom.abg.presenter.ActionPresenter;
import glass.round.blossom.abg.presenter.GaugeDrawablePresenter;
import glass.round.blossom.abg.calculator.AbgCalculator;
import glass.round.blossom.abg.model.units.UnitConverter;
import glass.round.blossom.abg.view.views.CustomSeekBar;
import glass.round.blossom.abg.view.views.TitleBarView;

import java.util.LinkedHashMap;

public class HhEquationNumbersFragment extends BaseFragment
        implements RadioGroup.OnCheckedChangeListener,
        TextView.OnEditorActionListener, AbgCalculator.AbgListener,
        GaugeDrawablePresenter.ValueDisplay, ActionPresenter.ActionView {

    /**
     * Computed once at class initialization from the upper pressure limit and truncated to int.
     */
    private static final int maxProgress = (int) UnitConverter.getUpperPressureLimit();
    private TextView hco3Text;
    private TextView paco2Text;
    private TextView paco2MaxText;

    private CustomSeekBar firstSeekBar;
    private CustomSeekBar secondSeekBar;
    private CustomSeekBar thirdSeekBar;

    private RadioGroup modeGroup;
    /**
     * Holds the control key of the quantity last reported as computed: 100, 101 or 102.
     */
    private int selectedMode;

    private TextView doneButton;
    private LinearLayout doneContainer;

    private TextView selectedLabel;
    private TextView selectedValue;
    private TextView graphText;

    private AbgCalculator presenter;

    private EditText hco3Input;
    private EditText paco2Input;
    private EditText phInput;

    /**
     * Each watcher is created once by addWatchers and reused, so removal targets the same instance
     * that was added.
     */
    private TextWatcher hco3Watcher = null, paco2Watcher = null, phWatcher = null;
    private RadioButton phRadio;
    private RadioButton hco3Radio;
    private RadioButton paco2Radio;


    /**
     * Returns three thumbs keyed below, at and above in insertion order. color true gives red,
     * green, blue; false gives the white-backed variants used for the computed bar. Integer
     * arguments are widened, so 39, 40, 41 become keys 39.0, 40.0, 41.0, and equal keys would
     * collapse into one entry.
     */
    private LinkedHashMap<Double, Drawable> addThumbMap(boolean color, double belowThumb, double thumb, double aboveThumb) {
        LinkedHashMap<Double, Drawable> thumbMap = new LinkedHashMap<>();
        if (color) {
            thumbMap.put(belowThumb, ContextCompat.getDrawable(getContext(), R.drawable.seekbar_thumb_red_drawable));
            thumbMap.put(thumb, ContextCompat.getDrawable(getContext(), R.drawable.seekbar_thumb_green_drawable));
            thumbMap.put(aboveThumb, ContextCompat.getDrawable(getContext(), R.drawable.seekbar_thumb_blue_drawable));
        } else {
            thumbMap.put(belowThumb, ContextCompat.getDrawable(getContext(), R.drawable.seekbar_thumb_red_white_drawable));
            thumbMap.put(thumb, ContextCompat.getDrawable(getContext(), R.drawable.seekbar_thumb_green_white_drawable));
            thumbMap.put(aboveThumb, ContextCompat.getDrawable(getContext(), R.drawable.seekbar_thumb_blue_white_drawable));
        }
        return thumbMap;
    }

    /**
     * Adds one listener per input without checking whether it is already attached, so it relies on
     * setWatchersEnabled(true) having removed them first.
     */
    private void addWatchers() {

        if (hco3Watcher == null) {
            hco3Watcher = new Hco3InputWatcher();
        }
        hco3Input.addTextChangedListener(hco3Watcher);

        if (paco2Watcher == null) {
            paco2Watcher = new Paco2InputWatcher();
        }
        paco2Input.addTextChangedListener(paco2Watcher);

        if (phWatcher == null) {
            phWatcher = new PhInputWatcher();
        }
        phInput.addTextChangedListener(phWatcher);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.hh_equation_numbers_layout;
    }

    /**
     * All three bars are re-initialised on every call, because the previous mode may have left
     * another bar white and disabled.
     */
    @Override
    public void onPco2Computed(double valueInPercentile, String explanation) {
        selectedMode = 100;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            selectedLabel.setText(Html.fromHtml(explanation, Html.FROM_HTML_MODE_LEGACY));
        } else {
            selectedLabel.setText(Html.fromHtml(explanation));
        }

        // Truncated, so 41.7 shows as "41".
        selectedValue.setText(String.valueOf((int) valueInPercentile));

        LinkedHashMap<Double, Drawable> thumbMap = addThumbMap(false, (int) UnitConverter.getNormalPaCo2() - 1, (int) UnitConverter.getNormalPaCo2(), (int) UnitConverter.getNormalPaCo2() + 1);
        firstSeekBar.init(0, 1, thumbMap, presenter, this);

        thumbMap = addThumbMap(true, 7.3, 7.4, 7.5);
        secondSeekBar.init(6.8, 0.01, thumbMap, presenter, this);

        thumbMap = addThumbMap(true, 23, 24, 25);
        thirdSeekBar.init(1, 1, thumbMap, presenter, this);

        firstSeekBar.setEnabled(false);
        secondSeekBar.setEnabled(true);
        thirdSeekBar.setEnabled(true);

        paco2Input.setEnabled(false);
        hco3Input.setEnabled(true);
        phInput.setEnabled(true);
    }


    /**
     * Keys 100, 101 and 102 move the first, second and third bar. The value is cast to int, so
     * 24.9 sets progress 24; unlike showText, this leaves the watchers as they are.
     */
    @Override
    public void onResult(int viewId, double value) {
        switch (viewId) {
            case 100:
                firstSeekBar.setProgress((int) value);
                break;
            case 101:
                secondSeekBar.setProgress((int) value);
                break;
            case 102:
                thirdSeekBar.setProgress((int) value);
                break;
        }
    }

    /**
     * The ids are the seek bars' view ids. For the first and third bars, text must parse as a
     * double and is rounded to a whole number ("40.6" gives "41"); pH text is written unchanged.
     */
    @Override
    public void showText(String text, int id) {

        // Detaches the watchers so the writes below don't come back through the parse methods; the
        // call at the end reattaches them.
        setWatchersEnabled(true);
        String formatted;
        switch (id) {
            case R.id.sb_first:
                formatted = text;
                if (!TextUtils.isEmpty(text)) {
                    Double aDouble = Double.valueOf(text);
                    formatted = String.format("%.0f", aDouble);
                }
                paco2Input.setText(formatted);
                break;
            case R.id.sb_second:
                phInput.setText(text);
                break;
            case R.id.sb_third:
                formatted = text;
                if (!TextUtils.isEmpty(text)) {
                    Double aDouble = Double.valueOf(text);
                    formatted = String.format("%.0f", aDouble);
                }
                hco3Input.setText(formatted);
                break;
        }

        setWatchersEnabled(false);

    }


    /**
     * The same HTML strings also title the HCO3 and PaCO2 radio buttons; API 24 and later use the
     * fromHtml overload that takes a flag.
     */
    @Override
    public void onLabels(String bicarbonate, String pco2) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            hco3Text.setText(Html.fromHtml(bicarbonate, Html.FROM_HTML_MODE_LEGACY));
            paco2Text.setText(Html.fromHtml(pco2, Html.FROM_HTML_MODE_LEGACY));
            hco3Radio.setText(Html.fromHtml(bicarbonate, Html.FROM_HTML_MODE_LEGACY));
            paco2Radio.setText(Html.fromHtml(pco2, Html.FROM_HTML_MODE_LEGACY));

        } else {
            hco3Text.setText(Html.fromHtml(bicarbonate));
            paco2Text.setText(Html.fromHtml(pco2));
            hco3Radio.setText(Html.fromHtml(bicarbonate));
            paco2Radio.setText(Html.fromHtml(pco2));


        }
    }


    /**
     * pH is the result here, so the second bar and phInput are locked.
     */
    @Override
    public void onPhComputed(double value, String explanation) {
        selectedMode = 101;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            selectedLabel.setText(Html.fromHtml(explanation, Html.FROM_HTML_MODE_LEGACY));
        } else {
            selectedLabel.setText(Html.fromHtml(explanation));
        }

        // Two decimals, e.g. 7.456 shows as "7.46".
        selectedValue.setText(String.format("%.2f", value));

        LinkedHashMap<Double, Drawable> thumbMap = addThumbMap(true, (int) UnitConverter.getNormalPaCo2() - 1, (int) UnitConverter.getNormalPaCo2(), (int) UnitConverter.getNormalPaCo2() + 1);
        firstSeekBar.init(0, 1, thumbMap, presenter, this);

        thumbMap = addThumbMap(false, 7.3, 7.4, 7.5);
        secondSeekBar.init(6.8, 0.01, thumbMap, presenter, this);

        thumbMap = addThumbMap(true, 23, 24, 25);
        thirdSeekBar.init(1, 1, thumbMap, presenter, this);

        firstSeekBar.setEnabled(true);
        secondSeekBar.setEnabled(false);
        thirdSeekBar.setEnabled(true);

        paco2Input.setEnabled(true);
        hco3Input.setEnabled(true);
        phInput.setEnabled(false);

    }


    /**
     * Configures the bars in the order HCO3, PaCO2, pH, shows the PaCO2-computed layout, then
     * gives the calculator its starting values. No watcher is attached here; the first showText or
     * onFormattedValue call attaches them as it finishes.
     */
    @Override
    protected void initViews(View view) {
        TitleBarView tbv_title = findView(R.id.tbv_title);
        tbv_title.configureWithIcon(this, R.drawable.small_back_arrow, "HH Equation & Numbers", null);
        paco2Text = findView(R.id.tv_paco2_value);
        hco3Text = findView(R.id.tv_hco3_value);
        paco2MaxText = findView(R.id.tv_paco2_max_value);

        hco3Input = findView(R.id.et_hco3);
        hco3Input.setOnEditorActionListener(this);

        paco2Input = findView(R.id.et_paco2);
        paco2Input.setOnEditorActionListener(this);

        phInput = findView(R.id.et_ph);
        phInput.setOnEditorActionListener(this);


        modeGroup = findView(R.id.rg_hh_equation_numbers);
        modeGroup.setOnCheckedChangeListener(this);

        selectedLabel = findView(R.id.tv_selected_item);
        selectedValue = findView(R.id.tv_selected_item_value);

        graphText = findView(R.id.tv_abg_graph_string);

        phRadio = findView(R.id.rb_ph);
        hco3Radio = findView(R.id.rb_hco3);
        paco2Radio = findView(R.id.rb_paco2);


        firstSeekBar = findView(R.id.sb_first);
        firstSeekBar.setOnSeekBarChangeListener(firstSeekBar);

        secondSeekBar = findView(R.id.sb_second);
        secondSeekBar.setOnSeekBarChangeListener(secondSeekBar);

        thirdSeekBar = findView(R.id.sb_third);
        thirdSeekBar.setOnSeekBarChangeListener(thirdSeekBar);


        doneButton = findView(R.id.done_button);
        doneButton.setOnClickListener(this);
        doneContainer = findView(R.id.ll_done_button_container);
        doneContainer.setVisibility(View.GONE);


        // 100 is the PaCO2 key, matching the onPco2Computed call below.
        presenter = new AbgCalculator(this, 100);
        LinkedHashMap<Double, Drawable> thumbMap = addThumbMap(false, 23, 24, 25);
        thirdSeekBar.init(1, 1, thumbMap, presenter, this);
        // If the bar maps progress p to start plus p times step, init's 1 and 1 with progress 23
        // give 1 + 23 × 1 = 24, the HCO3 later passed to setValues.
        thirdSeekBar.setMax(99);
        thirdSeekBar.setProgress(23);

        presenter.setBicarbonateParams(1, 1, thirdSeekBar);

        // These coloured thumbs are replaced by white ones in the onPco2Computed call below.
        thumbMap = addThumbMap(true, (int) UnitConverter.getNormalPaCo2() - 1, (int) UnitConverter.getNormalPaCo2(), (int) UnitConverter.getNormalPaCo2() + 1);
        presenter.setPco2Params(0, 1, firstSeekBar);
        firstSeekBar.init(0, 1, thumbMap, presenter, this);

        firstSeekBar.setMax((int) UnitConverter.getUpperPressureLimit());
        firstSeekBar.setProgress((int) UnitConverter.getNormalPaCo2());

        paco2MaxText.setText(String.valueOf((int) UnitConverter.getUpperPressureLimit()));

        // Shows the normal PaCO2 as the result before any calculation has run.
        onPco2Computed((int) UnitConverter.getNormalPaCo2(), "Calculated PaCO<sub>2</sub>");

        thumbMap = addThumbMap(true, 7.3, 7.4, 7.5);

        presenter.setPhParams(6.8, 0.01, secondSeekBar);
        secondSeekBar.init(6.8, 0.01, thumbMap, presenter, this);

        // Under the same start-plus-steps reading, 6.8 + 60 × 0.01 = 7.4 matches setValues, and
        // max 105 reaches 7.85.
        secondSeekBar.setMax(105);
        secondSeekBar.setProgress(60);

        // Starting PaCO2, pH and HCO3 in that order; initialize comes after all three bars have
        // their parameters.
        presenter.setValues(40, 7.4, 24);
        presenter.initialize();

    }


    @Override
    public void onDescription(String description) {
        graphText.setText(description);
    }

    /**
     * Writes both the highlighted result and the input for the key, with the watchers detached so
     * the write is not parsed again.
     */
    @Override
    public void onFormattedValue(String formattedValue, int key) {
        selectedValue.setText(formattedValue);

        setWatchersEnabled(true);
        switch (key) {
            case 100:
                paco2Input.setText(formattedValue);
                break;
            case 101:
                phInput.setText(formattedValue);
                break;
            case 102:
                hco3Input.setText(formattedValue);
                break;
        }
        setWatchersEnabled(false);
    }


    @Override
    public void onBicarbonateComputed(double valueInMeq, String description) {
        // HCO3 is the result here, so the third bar and hco3Input are locked.
        selectedMode = 102;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            selectedLabel.setText(Html.fromHtml(description, Html.FROM_HTML_MODE_LEGACY));
        } else {
            selectedLabel.setText(Html.fromHtml(description));
        }
        // Truncated, so 24.8 shows as "24".
        selectedValue.setText(String.valueOf((int) valueInMeq));

        LinkedHashMap<Double, Drawable> thumbMap = addThumbMap(true, (int) UnitConverter.getNormalPaCo2() - 1, (int) UnitConverter.getNormalPaCo2(), (int) UnitConverter.getNormalPaCo2() + 1);
        firstSeekBar.init(0, 1, thumbMap, presenter, this);

        thumbMap = addThumbMap(true, 7.3, 7.4, 7.5);
        secondSeekBar.init(6.8, 0.01, thumbMap, presenter, this);

        thumbMap = addThumbMap(false, 23, 24, 25);
        thirdSeekBar.init(1, 1, thumbMap, presenter, this);

        firstSeekBar.setEnabled(true);
        secondSeekBar.setEnabled(true);
        thirdSeekBar.setEnabled(false);

        paco2Input.setEnabled(true);
        hco3Input.setEnabled(false);
        phInput.setEnabled(true);

    }

    /**
     * Finishes the host activity when it is attached, then returns the base class's answer.
     */
    @Override
    public boolean handleBack() {
        if (getActivity() != null) {
            getActivity().finish();
        }
        return super.handleBack();
    }

    @Override
    public void showError(String error) {
        Toast.makeText(getContext(), error, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onBackClick() {
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    @Override
    public void onTitleClick() {

    }

    @Override
    public void onNextClick() {

    }

    // true detaches the input watchers and hides the done button, false attaches them again
    public void setWatchersEnabled(boolean b) {


        // The first showText or onFormattedValue call reaches this branch before any watcher has
        // been created.
        if (b) {
            doneContainer.setVisibility(View.GONE);
            if (hco3Watcher != null) {
                hco3Input.removeTextChangedListener(hco3Watcher);
            }

            if (paco2Watcher != null) {
                paco2Input.removeTextChangedListener(paco2Watcher);
            }
            if (phWatcher != null) {
                phInput.removeTextChangedListener(phWatcher);
            }
        } else {
            addWatchers();
        }

    }

    /**
     * Radio choices map to calculator modes pH 1001, HCO3 1000 and PaCO2 1002, which differ from
     * the 100-series control keys.
     */
    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int i) {
        switch (i) {
            case R.id.rb_ph:
                presenter.setMode(1001);
                break;
            case R.id.rb_hco3:
                presenter.setMode(1000);
                break;
            case R.id.rb_paco2:
                presenter.setMode(1002);
                break;
        }
    }

    /**
     * Only the done button triggers calculate, and it stays hidden until the next edit shows it
     * again.
     */
    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.done_button:
                presenter.calculate();
                doneContainer.setVisibility(View.GONE);
                break;
        }

    }

    /**
     * Returning false leaves the done action unconsumed, so the framework's default handling still
     * runs.
     */
    @Override
    public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
        if (i == EditorInfo.IME_ACTION_DONE) {
            presenter.calculate();
            doneContainer.setVisibility(View.GONE);
        }


        return false;
    }


    /**
     * Sends each HCO3 edit to parseBicarbonate together with the text from before the edit.
     */
    private class Hco3InputWatcher implements TextWatcher {
        String previousText = null;

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            previousText = charSequence.toString();
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            // Any edit reveals the done button.
            HhEquationNumbersFragment.this.doneContainer.setVisibility(View.VISIBLE);
        }

        @Override
        public void afterTextChanged(Editable editable) {
            presenter.parseBicarbonate(previousText, editable.toString());

        }
    }

    /**
     * Same pattern for PaCO2, through parsePco2.
     */
    private class Paco2InputWatcher implements TextWatcher {
        String previousText = null;

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            previousText = charSequence.toString();
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            HhEquationNumbersFragment.this.doneContainer.setVisibility(View.VISIBLE);
        }

        @Override
        public void afterTextChanged(Editable editable) {
            presenter.parsePco2(previousText, editable.toString());
        }
    }

    /**
     * Same pattern for pH, through parsePh.
     */
    private class PhInputWatcher implements TextWatcher {
        String previousText = null;

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            // Captured before each change so afterTextChanged has both the old and new text, e.g.
            // "7.4" then "7.45".
            previousText = charSequence.toString();

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            HhEquationNumbersFragment.this.doneContainer.setVisibility(View.VISIBLE);


        }

        @Override
        public void afterTextChanged(Editable editable) {
            presenter.parsePh(previousText, editable.toString());
        }
    }
}
