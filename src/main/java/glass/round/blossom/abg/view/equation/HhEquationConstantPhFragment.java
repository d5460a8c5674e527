/*
 * Screen with two inputs, HCO3 and PaCO2, each a seek bar paired with an edit text, backed by a
 * NormalPhController. Typed text reaches the controller through two TextWatchers that pass the old
 * and new text to parseBicarbonate and parsePco2, and any edit reveals a done button; that button
 * or the keyboard's done action runs calculate. Results come back through onResult (moves a bar),
 * showText and onFormattedValue (write an edit text) and onLabels (HTML labels). The watcher
 * fields and the done container are shared state: setBusy detaches or attaches the watchers, and
 * onResult and showText call it before writing.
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
import android.widget.TextView;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;

import glass.round.base.BaseFragment;
import glass.round.blossom.abg.R;
import glass.round.blossom.abg.presenter.ActionPresenter;
import glass.round.blossom.abg.presenter.GaugeDrawablePresenter;
import glass.round.blossom.abg.calculator.NormalPhController;
import glass.round.blossom.abg.model.units.UnitConverter;
import glass.round.blossom.abg.view.views.CustomSeekBar;
import glass.round.blossom.abg.view.views.TitleBarView;

import java.util.LinkedHashMap;

/**
 * One instance serves as the controller's listener, the seek bars' value display and the title
 * bar's action view, and also handles both edit texts' done actions.
 */
public class HhEquationConstantPhFragment extends BaseFragment implements
        TextView.OnEditorActionListener,
        NormalPhController.NormalPhListener, GaugeDrawablePresenter.ValueDisplay,
        ActionPresenter.ActionView {

    private TextView doneButton;
    private LinearLayout doneContainer;
    private NormalPhController presenter;

    private TextView paco2MaxText;
    private EditText firstEditText;
    private EditText secondEditText;

    private CustomSeekBar firstSeekBar;
    /**
     * Computed once at class initialization from the upper pressure limit and truncated to int, so
     * a later change of that limit is not reflected here.
     */
    public static final int maxProgress = (int) UnitConverter.getUpperPressureLimit();
    private CustomSeekBar secondSeekBar;
    private TextView hco3Text;
    private TextView paco2Text;
    private TextView phExplanation;
    /**
     * Both watcher fields stay null until the first setBusy(false), which is why setBusy(true)
     * checks for null before removing.
     */
    private TextWatcher firstWatcher;
    private TextWatcher secondWatcher;


    /**
     * Every call builds fresh watcher objects and overwrites both fields, so setBusy(true) can
     * only remove the most recently created pair.
     */
    private void addWatchers() {
        firstWatcher = new FirstInputWatcher();
        firstEditText.addTextChangedListener(firstWatcher);
        secondWatcher = new SecondInputWatcher();
        secondEditText.addTextChangedListener(secondWatcher);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_hh_equation_constant_ph;
    }

    /**
     * Id 100 moves the first (bicarbonate) bar and 101 the second (PaCO2) bar; any other id only
     * toggles busy. The double is truncated, so 24.9 sets progress 24.
     */
    @Override
    public void onResult(int viewId, double result) {

        setBusy(true);
        switch (viewId) {
            case 100:
                firstSeekBar.setProgress((int) result);
                break;
            case 101:
                secondSeekBar.setProgress((int) result);
                break;
        }
        setBusy(false);

    }

    @Override
    public void showText(String text, int id) {
        setBusy(true);
        // A separate copy lets the comma fallback rewrite the string while text still tells the
        // switch below whether anything parsed.
        String original = new String(text);
        String formatted;
        if (!TextUtils.isEmpty(text)) {
            try {
                Double aDouble = Double.valueOf(text);
                // Rounds to a whole number, e.g. "24.6" becomes "25".
                formatted = String.format("%.0f", aDouble);
            } catch (NumberFormatException e) {
                // Only a lone decimal comma is converted: "24,6" becomes "24.6" and shows as "25",
                // while "1,024.5" keeps its comma and ends in the failure branch.
                if (original.contains(",") && !original.contains(".")) {
                    original = original.replace(",", ".");
                }
                try {
                    Double aDouble = Double.valueOf(original);
                    formatted = String.format("%.0f", aDouble);
                } catch (NumberFormatException e1) {
                    formatted = null;
                    // unparsable input: leave the edit texts untouched
                    text = null;
                    Crashlytics.logException(e);
                }
            }
        } else {
            // Empty or null text skips parsing, and the isEmpty checks below then leave both edit
            // texts as they are.
            formatted = text;
        }

        // These are the seek bars' view ids, not the 100/101 keys used by onResult and
        // onFormattedValue.
        switch (id) {
            case R.id.sb_first:
                if (!TextUtils.isEmpty(text)) {
                    firstEditText.setText(formatted);
                }
                break;
            case R.id.sb_second:
                if (!TextUtils.isEmpty(text)) {
                    secondEditText.setText(formatted);
                }
                break;
        }

    }


    /**
     * Each label is an HTML string; API 24 and later use the fromHtml overload that takes a flag,
     * and older releases use the single-argument one.
     */
    @Override
    public void onLabels(String bicarbonate, String pco2, String ph) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            hco3Text.setText(Html.fromHtml(bicarbonate, Html.FROM_HTML_MODE_LEGACY));
        } else {
            hco3Text.setText(Html.fromHtml(bicarbonate));
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            paco2Text.setText(Html.fromHtml(pco2, Html.FROM_HTML_MODE_LEGACY));
        } else {
            paco2Text.setText(Html.fromHtml(pco2));
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            phExplanation.setText(Html.fromHtml(ph, Html.FROM_HTML_MODE_LEGACY));
        } else {
            phExplanation.setText(Html.fromHtml(ph));
        }

    }

    /**
     * No watcher exists until the closing setBusy(false), so text written while the bars are
     * positioned here never reaches parseBicarbonate or parsePco2.
     */
    @Override
    protected void initViews(View view) {

        TitleBarView tbv_title = findView(R.id.tbv_title);
        tbv_title.configureWithIcon(this, R.drawable.small_back_arrow, "HH Equation & Constant pH", null);

        paco2Text = findView(R.id.tv_PaCO2);
        hco3Text = findView(R.id.tv_HCO3);
        paco2MaxText = findView(R.id.tv_paco2_max_value);


        firstEditText = findView(R.id.et_first);
        firstEditText.setOnEditorActionListener(this);

        secondEditText = findView(R.id.et_second);
        secondEditText.setOnEditorActionListener(this);

        phExplanation = findView(R.id.ph_explanation);

        firstSeekBar = findView(R.id.sb_first);
        // Each bar is registered as its own change listener, so drags are handled inside
        // CustomSeekBar.
        firstSeekBar.setOnSeekBarChangeListener(firstSeekBar);

        secondSeekBar = findView(R.id.sb_second);
        secondSeekBar.setOnSeekBarChangeListener(secondSeekBar);

        doneButton = findView(R.id.done_button);
        doneButton.setOnClickListener(this);
        doneContainer = findView(R.id.ll_done_button_container);

        doneContainer.setVisibility(View.GONE);

        presenter = new NormalPhController(this);

        // Insertion order is kept, so the thumbs run 23, 24, 25 with red, green and blue
        // drawables.
        LinkedHashMap<Double, Drawable> thumbMap = new LinkedHashMap<>();
        thumbMap.put(23d, ContextCompat.getDrawable(getContext(), R.drawable.seekbar_thumb_red_drawable));
        thumbMap.put(24d, ContextCompat.getDrawable(getContext(), R.drawable.seekbar_thumb_green_drawable));
        thumbMap.put(25d, ContextCompat.getDrawable(getContext(), R.drawable.seekbar_thumb_blue_drawable));

        // The same 1 and 1 go to the bar's init and to setBicarbonateParams, so the bar and the
        // controller are configured alike.
        firstSeekBar.init(1, 1, thumbMap, presenter, this);

        // Max 99 with progress 23 sets the starting bicarbonate position.
        firstSeekBar.setMax(99);
        firstSeekBar.setProgress(23);

        presenter.setBicarbonateParams(1, 1, firstSeekBar);

        thumbMap = new LinkedHashMap<>();
        // Keys come from the normal PaCO2 truncated to int, so a normal of 40.0 gives 39.0, 40.0
        // and 41.0; the colours run blue, green, red, the reverse of the bicarbonate bar.
        thumbMap.put((int) UnitConverter.getNormalPaCo2() - 1.0, ContextCompat.getDrawable(getContext(), R.drawable.seekbar_thumb_blue_drawable));
        thumbMap.put((double) (int) UnitConverter.getNormalPaCo2(), ContextCompat.getDrawable(getContext(), R.drawable.seekbar_thumb_green_drawable));
        thumbMap.put((int) UnitConverter.getNormalPaCo2() + 1.0, ContextCompat.getDrawable(getContext(), R.drawable.seekbar_thumb_red_drawable));

        presenter.setPco2Params(0, 1, secondSeekBar);
        secondSeekBar.init(0, 1, thumbMap, presenter, this);

        secondSeekBar.setMax((int) UnitConverter.getUpperPressureLimit());
        secondSeekBar.setProgress((int) UnitConverter.getNormalPaCo2());
        presenter.showLabels();
        // Shows the same truncated limit that was used as the bar's max.
        paco2MaxText.setText(String.valueOf(((int) UnitConverter.getUpperPressureLimit())));
        // Attaches the first watchers, and only after all initial progress and text have been set.
        setBusy(false);
    }


    /**
     * Key 100 writes the first edit text and 101 the second; other keys are ignored. Setting text
     * fires any watcher that is attached at that moment.
     */
    @Override
    public void onFormattedValue(String text, int controlId) {

        switch (controlId) {
            case 100:
                firstEditText.setText(text);
                break;
            case 101:
                secondEditText.setText(text);
                break;
        }
    }

    @Override
    public void setBusy(boolean busy) {
        // true detaches the input watchers and hides the done button, false attaches new watchers
        if (busy) {
            doneContainer.setVisibility(View.GONE);
            // This can run before addWatchers has created any watcher, e.g. from a showText call
            // during initViews.
            if (firstWatcher != null) {
                firstEditText.removeTextChangedListener(firstWatcher);
            }
            if (secondWatcher != null) {
                secondEditText.removeTextChangedListener(secondWatcher);
            }
        } else {
            addWatchers();
        }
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

    /**
     * Only the done button is handled; calculate runs after the watchers' parse calls, and the
     * button stays hidden until the next edit.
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
     * Only IME_ACTION_DONE triggers calculate; returning false leaves the action unconsumed, so
     * the framework's default handling still runs.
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
     * Feeds bicarbonate edits to the controller.
     */
    private class FirstInputWatcher implements TextWatcher {
        String previousText = null;

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            // Captured before each change so afterTextChanged can send the old text with the new
            // one, e.g. "24" then "245".
            previousText = charSequence.toString();
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            // Any edit reveals the done button, and calculate hides it again.
            HhEquationConstantPhFragment.this.doneContainer.setVisibility(View.VISIBLE);
        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Passes the old and new text together so the controller can compare them.
            presenter.parseBicarbonate(previousText, editable.toString());
        }
    }

    /**
     * Same pattern as FirstInputWatcher, but for PaCO2 through parsePco2.
     */
    private class SecondInputWatcher implements TextWatcher {
        String previousText = null;

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            previousText = charSequence.toString();
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            HhEquationConstantPhFragment.this.doneContainer.setVisibility(View.VISIBLE);
        }

        @Override
        public void afterTextChanged(Editable editable) {
            presenter.parsePco2(previousText, editable.toString());
        }
    }
}
