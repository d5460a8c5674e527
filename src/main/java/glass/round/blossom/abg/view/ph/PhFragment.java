/*
 * Shows an interactive pH screen in which two seek bars and two text fields set an H+ value and a
 * pH value, and HPlusPresenter turns them into a chart and summary text. User edits flow from the
 * text watchers into the presenter, which calls back into this fragment through showText,
 * showValue, showSelection, showChart, showSummary and showError. setBusy detaches the watchers
 * while values are written from code and attaches fresh ones afterwards, so text the fragment
 * writes for the presenter is not sent back to it as new input. The done button appears after an
 * edit, and either it or the keyboard's done action asks the presenter to compute.
 */
package glass.round.blossom.abg.view.ph;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.LineData;

import glass.round.base.BaseFragment;
import glass.round.blossom.abg.AbgBookGlobal;
import glass.round.blossom.abg.R;
import glass.round.blossom.abg.presenter.ActionPresenter;
import glass.round.blossom.abg.presenter.GaugeDrawablePresenter;
import glass.round.blossom.abg.hplus.HPlusPresenter;
import glass.round.blossom.abg.view.views.CustomSeekBar;
import glass.round.blossom.abg.view.views.TitleBarView;

import java.util.LinkedHashMap;

public class PhFragment
        extends BaseFragment
        implements View.OnClickListener, TextView.OnEditorActionListener, GaugeDrawablePresenter.ValueDisplay, HPlusPresenter.Listener, ActionPresenter.ActionView {

    private CustomSeekBar firstSeekBar, secondSeekBar;
    private EditText hPlusEditText, phEditText;
    private LineChart chart;
    private HPlusPresenter presenter;
    private TextView hPlusLabel, yAxisLabel, doneButton;
    /**
     * These fields hold the watcher instances currently attached, so setBusy(true) can remove
     * exactly those; they stay null until setupTextWatchers first runs, which setBusy checks.
     */
    private HPlusTextWatcher hPlusWatcher;
    private PhTextWatcher phWatcher;
    private LinearLayout doneButtonContainer;
    private RelativeLayout guideScreen;

    /**
     * Creates new watchers on every call and overwrites the fields; it runs from initViews and
     * from every setBusy(false).
     */
    private void setupTextWatchers() {
        hPlusWatcher = new HPlusTextWatcher();
        hPlusEditText.addTextChangedListener(hPlusWatcher);
        phWatcher = new PhTextWatcher();
        phEditText.addTextChangedListener(phWatcher);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_ph_layout;
    }

    @Override
    public void showSelection(int key, double value) {
        // Detaches the watchers so moving a bar from code does not push text edits to the
        // presenter; keys 100 and 101 pick the H+ and pH bar, as in showValue, and the value is
        // truncated to an int progress.
        setBusy(true);
        switch (key) {
            case 100:
                firstSeekBar.setProgress((int) value);
                break;

            case 101:
                secondSeekBar.setProgress((int) value);
                break;
        }
        setBusy(false);
    }

    @Override
    protected void initViews(View v) {
        firstSeekBar = findView(R.id.sb_first);
        firstSeekBar.setOnSeekBarChangeListener(firstSeekBar);
        secondSeekBar = findView(R.id.sb_second);
        secondSeekBar.setOnSeekBarChangeListener(secondSeekBar);
        guideScreen = findView(R.id.rl_guide_screen_ph_fragment);
        guideScreen.setOnClickListener(this);

        hPlusEditText = findView(R.id.et_h_plus);
        hPlusEditText.setOnEditorActionListener(this);
        doneButtonContainer = findView(R.id.ll_done_button_container);
        phEditText = findView(R.id.et_ph);
        phEditText.setOnEditorActionListener(this);
        chart = findView(R.id.ph_line_chart);

        setupTextWatchers();

        hPlusLabel = findView(R.id.h_plus_string);
        yAxisLabel = findView(R.id.y_axis_label);

        doneButton = findView(R.id.done_button);
        doneButton.setOnClickListener(this);
        // Starts hidden; a watcher shows it on the first edit.
        doneButtonContainer.setVisibility(View.GONE);

        findView(R.id.iv_ph_info).setOnClickListener(this);

        // The presenter must exist before the seek bar init and set*Params calls below, which take
        // it as an argument.
        presenter = new HPlusPresenter(this);
        presenter.showCurve(
                ContextCompat.getColor(getContext(), R.color.dark_gray),
                ContextCompat.getColor(getContext(), R.color.vivid_red),
                40.0,
                7.39
        );

        TitleBarView phTitle = findView(R.id.tbv_title);

        phTitle.configureWithIcon(this, R.drawable.small_back_arrow, "Understanding pH", null);

        // LinkedHashMap keeps the keys in insertion order, here ascending H+ values 39, 40 and 41
        // mapped to blue, green and red thumbs.
        LinkedHashMap<Double, Drawable> hPlusDrawables = new LinkedHashMap<>();
        hPlusDrawables.put(39.0, ContextCompat.getDrawable(getContext(), R.drawable.seekbar_thumb_blue_drawable));
        hPlusDrawables.put(40.0, ContextCompat.getDrawable(getContext(), R.drawable.seekbar_thumb_green_drawable));
        hPlusDrawables.put(41.0, ContextCompat.getDrawable(getContext(), R.drawable.seekbar_thumb_red_drawable));


        firstSeekBar.init(
                14.0,
                1.0,
                hPlusDrawables,
                presenter,
                this
        );
        // Base 14.0 and step 1.0 match setHPlusParams. Read as base + progress × step, progress 26
        // gives 40, the green key, and max 144 reaches 158.
        firstSeekBar.setMax(144);
        firstSeekBar.setProgress(26);
        presenter.setHPlusParams(
                14.0,
                1.0,
                firstSeekBar
        );

        // The colours run the other way from the H+ map: pH 7.3 red, 7.4 green, 7.5 blue, as the
        // info screen describes, because a higher H+ means a lower pH.
        LinkedHashMap<Double, Drawable> phDrawables = new LinkedHashMap<>();
        phDrawables.put(7.3, ContextCompat.getDrawable(getContext(), R.drawable.seekbar_thumb_red_drawable));
        phDrawables.put(7.4, ContextCompat.getDrawable(getContext(), R.drawable.seekbar_thumb_green_drawable));
        phDrawables.put(7.5, ContextCompat.getDrawable(getContext(), R.drawable.seekbar_thumb_blue_drawable));

        // Unlike the H+ bar, the pH parameters reach the presenter before the bar's init.
        presenter.setPhParams(
                6.8,
                0.01,
                secondSeekBar
        );
        secondSeekBar.init(
                6.8,
                0.01,
                phDrawables,
                presenter,
                this
        );
        // Read as base + progress × step like the H+ bar, progress 60 gives 6.8 + 0.60 = 7.4, the
        // green key, and max 105 reaches 7.85.
        secondSeekBar.setMax(105);
        secondSeekBar.setProgress(60);

        // Attaches a fresh pair of watchers now that both starting positions are set.
        setBusy(false);
    }

    @Override
    public void showChart(LineData data, HPlusPresenter.AxisFormatter xFormatter, HPlusPresenter.AxisFormatter yFormatter) {
        chart.invalidate();

        // The axis ranges are fixed rather than taken from the data: x spans 6.8 to 7.8, starting
        // at the pH bar's base, and y spans 0 to 160, just above the H+ bar's top of 158.
        XAxis xAxis = chart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(true);
        // With the count forced, 6 labels over 6.8 to 7.8 land every 0.2 pH.
        xAxis.setLabelCount(6, true);
        xAxis.setAxisMinimum(6.8f);
        xAxis.setAxisMaximum(7.8f);
        xAxis.setValueFormatter(xFormatter);
        xAxis.setTextColor(ContextCompat.getColor(getContext(), R.color.very_dark_grey));

        YAxis yAxisLeft = chart.getAxisLeft();
        yAxisLeft.setGranularity(1f);
        yAxisLeft.setGranularityEnabled(true);
        yAxisLeft.setDrawGridLines(false);
        yAxisLeft.setDrawLimitLinesBehindData(true);
        yAxisLeft.setAxisMinimum(0f);
        yAxisLeft.setAxisMaximum(160f);
        yAxisLeft.setTextColor(ContextCompat.getColor(getContext(), R.color.very_dark_grey));
        YAxis yAxisRight = chart.getAxisRight();
        yAxisRight.setEnabled(false);
        // Nine forced labels over 0 to 160 place one every 20.
        yAxisLeft.setLabelCount(9, true);
        yAxisLeft.setValueFormatter(yFormatter);

        chart.setData(data);
        chart.setDescription(null);
        // Touch is off, so the chart is display only and values change through the seek bars and
        // text fields.
        chart.setTouchEnabled(false);

        chart.getLegend().setEnabled(false);
    }

    @Override
    public void showText(String text, int key) {
        // Detaches the watchers before writing so the presenter's own text does not come back to
        // it as an edit; the keys here are the seek bar view ids, not 100 and 101.
        setBusy(true);
        switch (key) {
            case R.id.sb_first:
                hPlusEditText.setText(text);
                break;

            case R.id.sb_second:
                phEditText.setText(text);
                break;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Hides the done button each time the fragment starts, so it shows again only after a new
        // edit.
        doneButtonContainer.setVisibility(View.GONE);
    }

    @Override
    public void showSummary(String hPlusDisplay) {
        // The flags overload of Html.fromHtml exists from API 24 (N), and older devices use the
        // one-argument form; both labels get the same markup.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            hPlusLabel.setText(Html.fromHtml(hPlusDisplay, Html.FROM_HTML_MODE_LEGACY));
            yAxisLabel.setText(Html.fromHtml(hPlusDisplay, Html.FROM_HTML_MODE_LEGACY));
        } else {
            hPlusLabel.setText(Html.fromHtml(hPlusDisplay));
            yAxisLabel.setText(Html.fromHtml(hPlusDisplay));
        }
    }

    @Override
    public void showValue(String valueStr, int key) {
        // Unlike showText, this leaves the watchers attached, so when they are present the new
        // text also reaches the presenter and shows the done button.
        switch (key) {
            case 100:
                hPlusEditText.setText(valueStr);
                break;

            case 101:
                phEditText.setText(valueStr);
                break;
        }
    }

    @Override
    public void onTitleClick() {
        // do nothing
    }

    @Override
    public void onNextClick() {
        // do nothing
    }

    @Override
    public void onBackClick() {
        // The title bar's back arrow ends the whole activity; the null check covers a fragment
        // that is no longer attached.
        Activity activity = getActivity();
        if (activity != null) {
            activity.finish();
        }
    }

    @Override
    public void showError(String errorMessage) {
        Toast.makeText(getContext(), errorMessage, Toast.LENGTH_SHORT).show();
    }

    @Override
    public boolean handleBack() {
        // System back also finishes the activity, then defers to the base class for the return
        // value.
        Activity activity = getActivity();
        if (activity != null) {
            activity.finish();
        }
        return super.handleBack();
    }

    // While busy, text set in code does not reach the presenter through the watchers.
    @Override
    public void setBusy(boolean b) {
        if (b) {
            doneButtonContainer.setVisibility(View.GONE);
            if (hPlusWatcher != null) {
                hPlusEditText.removeTextChangedListener(hPlusWatcher);
            }
            if (phWatcher != null) {
                phEditText.removeTextChangedListener(phWatcher);
            }
        } else {
            setupTextWatchers();
        }
    }

    @Override
    public void refreshChart() {
        // Shows the guide overlay only on the first open recorded by the global service and clears
        // the flag at once, so later calls hide it.
        if (AbgBookGlobal.getInstance().getService().isPhFragmentOpenedFirstTime()) {
            guideScreen.setVisibility(View.VISIBLE);

            AbgBookGlobal.getInstance().getService().setPhFragmentOpenedFirstTime(false);
        }
        else{
            guideScreen.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.done_button:
                // Done runs the computation and hides the button until the next edit.
                presenter.compute();
                doneButtonContainer.setVisibility(View.GONE);
                break;
            case R.id.iv_ph_info:
                getNavigator().showFragmentInContainer(new UnderstandingPhInfoFragment());
                break;
            case R.id.rl_guide_screen_ph_fragment:
                // Tapping the overlay dismisses it.
                guideScreen.setVisibility(View.GONE);

        }
    }

    @Override
    public boolean onEditorAction(TextView view, int i, KeyEvent keyEvent) {
        // Returns false in every case, so the action is not consumed and the editor's default
        // handling still runs.
        if (i == EditorInfo.IME_ACTION_DONE) {
            presenter.compute();
            doneButtonContainer.setVisibility(View.GONE);
        }
        return false;
    }

    private class PhTextWatcher implements TextWatcher {

        /**
         * Text captured in beforeTextChanged, so afterTextChanged can give the presenter both the
         * old value and the new one.
         */
        String oldText = null;

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            oldText = charSequence.toString();
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            // Any change made while the watcher is attached reveals the done button.
            doneButtonContainer.setVisibility(View.VISIBLE);
        }

        @Override
        public void afterTextChanged(Editable editable) {
            presenter.setPhInput(oldText, editable.toString());
        }
    }

    /**
     * Works the same way as PhTextWatcher but feeds setHPlusInput.
     */
    private class HPlusTextWatcher implements TextWatcher {

        String oldText = null;

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            oldText = charSequence.toString();
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            doneButtonContainer.setVisibility(View.VISIBLE);
        }

        @Override
        public void afterTextChanged(Editable editable) {
            presenter.setHPlusInput(oldText, editable.toString());
        }
    }
}
