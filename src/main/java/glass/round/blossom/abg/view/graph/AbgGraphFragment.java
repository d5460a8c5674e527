package glass.round.blossom.abg.view.graph;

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

import com.github.mikephil.charting.charts.ScatterChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.ScatterData;

import com.crashlytics.android.Crashlytics;

import glass.round.base.BaseFragment;
import glass.round.blossom.abg.R;
import glass.round.blossom.abg.model.units.UnitConverter;
import glass.round.blossom.abg.presenter.ActionPresenter;
import glass.round.blossom.abg.presenter.GaugeDrawablePresenter;
import glass.round.blossom.abg.acidbase.AcidBasePresenter;
import glass.round.blossom.abg.view.views.CustomSeekBar;
import glass.round.blossom.abg.view.views.TitleBarView;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Handles the graph UI, registers input fields, and injects the calculation-based functionality into the layout.  Builds the chart programmatically.
 */
public class AbgGraphFragment extends BaseFragment implements View.OnClickListener,
		TextView.OnEditorActionListener, AcidBasePresenter.Listener,
		GaugeDrawablePresenter.ValueDisplay, ActionPresenter.ActionView {

    private ScatterChart scatterChart;
    private CustomSeekBar firstSeekBar;
    private CustomSeekBar secondSeekBar;
    private EditText firstInput;
    private EditText secondInput;
    private TextView paco2Text;
    private TextView phText;
    private TextView doneButton;
    private TextView diagnosisText;
    private TextView xAxisLabel;
    private TextView yAxisLabel;
    private TextView paco2MaxText;
    private TextWatcher firstWatcher;
    private TextWatcher secondWatcher;
    private AcidBasePresenter presenter;
    private LinearLayout doneButtonContainer;

	/**
	 * Registers the text watchers on both input fields.
	 */
	private void addTextWatchers() {
		// Each call attaches new watcher instances without removing earlier ones, so two calls
		// without setBusy(true) in between attach two watchers per field.
		this.secondWatcher = new SecondInputWatcher();
		secondInput.addTextChangedListener(secondWatcher);
		this.firstWatcher = new FirstInputWatcher();
		firstInput.addTextChangedListener(firstWatcher);
	}

	/**
	 * Configures the chart axes and sets its data.
	 */
    @Override
    public void showChart(ScatterData chartData, AcidBasePresenter.AxisFormatter firstAxisFormatter, AcidBasePresenter.AxisFormatter secondAxisFormatter) {
        XAxis xAxis = scatterChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(true);
	    xAxis.setAxisMinimum(6.8f);
	    xAxis.setLabelCount(6, true);
	    xAxis.setAxisMaximum(7.8f);
        // Without a formatter, the axis keeps its default labels.
        if (null != firstAxisFormatter) {
            xAxis.setValueFormatter(firstAxisFormatter);
        }
        YAxis yAxis = scatterChart.getAxisLeft();
        yAxis.setGranularity(1f);
        yAxis.setGranularityEnabled(true);
        yAxis.setDrawGridLines(true);
        yAxis.setDrawLimitLinesBehindData(true);
        YAxis yAxis2 = scatterChart.getAxisRight();
        yAxis2.setEnabled(false);
        scatterChart.setData(chartData);
        scatterChart.setDescription(null);
        // Touch is off, so the chart only changes through presenter calls.
        scatterChart.setTouchEnabled(false);
        scatterChart.invalidate();
        scatterChart.getLegend().setWordWrapEnabled(true);
    }

	/**
	 * Shows a slider's value in the matching input field.
	 *
	 * @param value slider value as text
	 * @param viewId UI identifier for the associated view
	 */
	@Override
    public void showText(String value, int viewId) {
        // v is the working copy that gets reformatted, while value later decides whether the field
        // is updated at all; a null value throws here.
        String v = new String(value);
        switch (viewId) {
            // The pH value is shown exactly as given, with no rounding or comma handling.
            case R.id.sb_second:
                secondInput.setText(value);
                break;

            case R.id.sb_first:
                if (!TextUtils.isEmpty(v)) {
	                try {
		                // Rounds to a whole number, e.g. "45.6" becomes "46"; an empty string
		                // skips parsing and, being empty, also skips the update.
		                v = String.format("%.0f", Double.valueOf(v));
	                }
	                catch (NumberFormatException nfe) {
		                // accept a comma as decimal separator
		                if (v.contains(",") && !v.contains(".")) {
			                v = v.replace(",", ".");
		                }
		                try {
			                v = String.format("%.0f", Double.valueOf(v));
		                }
		                catch (NumberFormatException nfe2) {
			                // Clearing value is the only thing that stops the setText below, so
			                // unparseable text leaves the PaCO2 field unchanged rather than
			                // showing the raw input.
			                value = null;
			                Crashlytics.logException(nfe);
		                }
	                }
                }
	            // This checks value, not v, because value is what the failure path clears.
	            if (!TextUtils.isEmpty(value)) {
		            firstInput.setText(v);
	            }
	            break;

            default:
                break;
        }
    }

	/**
	 * Displays the axis labels and the diagnosis, then redraws the selection.
	 *
	 * @param patientInput label text for the pH view and the x-axis
	 * @param analysisPresent label text for the PaCO2 view and the y-axis
	 * @param errorMessage diagnosis text
	 */
    @Override
    public void showResult(String patientInput, String analysisPresent, String errorMessage) {
        // An empty argument leaves that view's previous text in place; the redraw at the end runs
        // regardless.
        if (!TextUtils.isEmpty(patientInput)) {
            // The single-argument fromHtml is deprecated from API 24; the legacy mode keeps the
            // same rendering.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                phText.setText(Html.fromHtml(patientInput, Html.FROM_HTML_MODE_LEGACY));
            } else {
                phText.setText(Html.fromHtml(patientInput));
            }
            xAxisLabel.setText(patientInput);
        }

        if (!TextUtils.isEmpty(analysisPresent)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                paco2Text.setText(Html.fromHtml(analysisPresent, Html.FROM_HTML_MODE_LEGACY));
                yAxisLabel.setText(Html.fromHtml(analysisPresent, Html.FROM_HTML_MODE_LEGACY));
            } else {
                paco2Text.setText(Html.fromHtml(analysisPresent));
                yAxisLabel.setText(Html.fromHtml(analysisPresent));
            }
        }

        if (!TextUtils.isEmpty(errorMessage)) {
            diagnosisText.setText(errorMessage);
        }

		// The redraw always uses the current slider positions, not the text fields.
		this.presenter.redrawSelection(this.firstSeekBar.getProgress(), this.secondSeekBar.getProgress());
    }

	/**
	 * Hides the 'done' button and detaches the text watchers while busy; attaches them again otherwise.
	 *
	 * @param isBusy flag stating whether the presenter is working
	 */
    @Override
    public void setBusy(boolean isBusy) {
        // While the watchers are detached, setText on either field reaches neither the presenter
        // nor the done button.
        if (isBusy) {
            doneButtonContainer.setVisibility(View.GONE);
            if (null != this.secondWatcher) {
	            secondInput.removeTextChangedListener(this.secondWatcher);
            }
	        if (null != this.firstWatcher) {
		        firstInput.removeTextChangedListener(this.firstWatcher);
	        }
        }
        else {
	        // Attaches a fresh pair of watchers; this must alternate with setBusy(true), or each
	        // field ends up with duplicate watchers.
	        addTextWatchers();
        }
    }

	/**
	 * Initializes views and provides them with required data, setting up on-click listeners.  Instantiates the slider manipulator and graph calculator.
	 */
	@Override
    protected void initViews(View rootView) {
		TitleBarView title = findView(R.id.tbv_title);
        title.configureWithIcon(this, R.drawable.small_back_arrow, "ABG Graph", null);

        paco2Text = findView(R.id.tv_paco2);
        phText = findView(R.id.tv_ph);
	    this.paco2MaxText = findView(R.id.tv_paco2_max_value);

        firstInput = findView(R.id.et_first);
        firstInput.setOnEditorActionListener(this);
        secondInput = findView(R.id.et_second);
        secondInput.setOnEditorActionListener(this);

        diagnosisText = findView(R.id.tv_diagnosis);
        scatterChart = findView(R.id.sc_abg_graph);

        xAxisLabel = findView(R.id.x_axis_label);
        yAxisLabel= findView(R.id.y_axis_label);

	    findView(R.id.iv_abg_graph_info).setOnClickListener(this);

        firstSeekBar = findView(R.id.sb_first);
        firstSeekBar.setOnSeekBarChangeListener(this.firstSeekBar);

	    this.secondSeekBar = findView(R.id.sb_second);
	    this.secondSeekBar.setOnSeekBarChangeListener(this.secondSeekBar);
	    this.doneButton = findView(R.id.done_button);
	    this.doneButton.setOnClickListener(this);

	    this.doneButtonContainer = findView(R.id.ll_done_button_container);
	    // The done button stays hidden until a watcher sees an edit.
	    this.doneButtonContainer.setVisibility(View.GONE);

	    // Keys are the Condition enum names as strings, not the enum constants.
	    Map<String, Integer> colorMap = new HashMap<String, Integer>();
        colorMap.put(AcidBasePresenter.Condition.normalPH.name(), ContextCompat.getColor(getContext(), R.color.scattered_chart_normal));
        colorMap.put(AcidBasePresenter.Condition.metabolicAcid.name(), ContextCompat.getColor(getContext(), R.color.scattered_chart_metabolic_acidosis));
        colorMap.put(AcidBasePresenter.Condition.metabolicAlkal.name(), ContextCompat.getColor(getContext(), R.color.scattered_chart_metabolic_alkolosis));
        colorMap.put(AcidBasePresenter.Condition.acuteAcid.name(), ContextCompat.getColor(getContext(), R.color.scattered_chart_acute_acidosis));
        colorMap.put(AcidBasePresenter.Condition.acuteAlkal.name(), ContextCompat.getColor(getContext(), R.color.scattered_chart_acute_alkalosis));
        colorMap.put(AcidBasePresenter.Condition.chronicAcid.name(), ContextCompat.getColor(getContext(), R.color.scattered_chart_chronic_acidosis));
        colorMap.put(AcidBasePresenter.Condition.chronicAlkal.name(), ContextCompat.getColor(getContext(), R.color.scattered_chart_chronic_alkalosis));
        // The presenter must exist before either slider's init, which receives it.
        this.presenter = new AcidBasePresenter(this, colorMap, ContextCompat.getColor(getContext(), R.color.red));

	    // LinkedHashMap keeps the thresholds in insertion order, here ascending.
	    LinkedHashMap<Double, Drawable> bpHashMap = new LinkedHashMap<>();
	    bpHashMap.put(7.3, ContextCompat.getDrawable(getContext(), R.drawable.seekbar_thumb_red_drawable));
	    bpHashMap.put(7.4, ContextCompat.getDrawable(getContext(), R.drawable.seekbar_thumb_green_drawable));
	    bpHashMap.put(7.5, ContextCompat.getDrawable(getContext(), R.drawable.seekbar_thumb_blue_drawable));

	    // pH slider: starts at 6.8 in steps of 0.01
	    this.secondSeekBar.init(6.8, 0.01, bpHashMap, this.presenter, this);
	    // With a start of 6.8 and a step of 0.01, a max of 105 tops out at pH 7.85, and progress
	    // 60 gives pH 7.40.
	    this.secondSeekBar.setMax(105);
	    this.secondSeekBar.setProgress(60);
	    this.presenter.setPhParams(6.8, 0.01, this.secondSeekBar);

	    LinkedHashMap<Double, Drawable> pcHashMap = new LinkedHashMap<>();
	    // The keys are the normal PaCO2 truncated to an int, then minus 1, unchanged and plus 1,
	    // e.g. 40.0 gives 39.0, 40.0 and 41.0.
	    pcHashMap.put((int) UnitConverter.getNormalPaCo2() - 1D, ContextCompat.getDrawable(getContext(), R.drawable.seekbar_thumb_blue_drawable));
	    // The double cast is required because the map keys are Double; a plain int would autobox
	    // to Integer and not fit the map.
	    pcHashMap.put((double) (int) UnitConverter.getNormalPaCo2(), ContextCompat.getDrawable(getContext(), R.drawable.seekbar_thumb_green_drawable));
	    pcHashMap.put((int) UnitConverter.getNormalPaCo2() + 1D, ContextCompat.getDrawable(getContext(), R.drawable.seekbar_thumb_red_drawable));

	    // PaCO2 slider: starts at 0 in steps of 1
	    this.presenter.setPco2Params(0.0, 1.0, this.firstSeekBar);
	    // With a start of 0 and a step of 1, progress equals the PaCO2 value directly; the
	    // fractional part of each limit is dropped, e.g. 40.5 becomes 40.
	    this.firstSeekBar.init(0.0, 1.0, pcHashMap, this.presenter, this);
	    this.firstSeekBar.setMax((int) UnitConverter.getUpperPressureLimit());
	    this.firstSeekBar.setProgress((int) UnitConverter.getNormalPaCo2());
	    // Shows the same truncated value that the slider uses as its max.
	    this.paco2MaxText.setText(String.valueOf((int) UnitConverter.getUpperPressureLimit()));

	    // Passes the untruncated normal PaCO2 and pH 7.4, matching the initial progress of both
	    // sliders.
	    this.presenter.plot(UnitConverter.getNormalPaCo2(), 7.4D);
        // Runs last, so the watchers are attached only after the initial slider values are set.
        setBusy(false);
    }

    @Override
    public void showMessage(String message) {
	    Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Finishes the host activity before the default back handling.
     */
	@Override
	public boolean handleBack() {
		if (null != getActivity()) {
			getActivity().finish();
		}
		// The host activity is finished first, but the default back result is still returned.
		return super.handleBack();
	}

    @Override
    public void onBackClick() {
	    // Done closes the whole host activity rather than going back one screen.
	    if (null != getActivity()) {
		    getActivity().finish();
	    }
    }

    @Override
    public void onTitleClick() {
        // Do nothing
    }

    @Override
    public void onNextClick() {
        // Do nothing
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.done_button:
	            // Computes first, then hides the button, the same order used for the IME done key.
	            this.presenter.compute();
                doneButtonContainer.setVisibility(View.GONE);
                break;
	        case R.id.iv_abg_graph_info:
		        getNavigator().showFragmentInContainer(new AbgGraphInfoFragment());
		        break;
            default:
                break;
        }
    }

	/**
	 * Handles the IME's done key.
	 *
	 * @param v TextView of the input field
	 * @param actionId identifies the editor action
	 * @param event keystroke event details
	 *
	 * @return false to indicate allowing normal IME editor action on input
	 */
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Other editor actions neither compute nor hide the button.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
	        this.presenter.compute();
            doneButtonContainer.setVisibility(View.GONE);
        }
        // Returning false leaves the action unconsumed, so the IME still performs its default done
        // handling.
        return false;
    }

	/**
	 * Hides the 'done' button and redraws the selection from the current slider positions.
	 */
	@Override
    public void onResume() {
        super.onResume();
        // Hides any done button left visible from before the pause.
        doneButtonContainer.setVisibility(View.GONE);
		this.presenter.redrawSelection(this.firstSeekBar.getProgress(), this.secondSeekBar.getProgress());
    }

	/**
	 * Watches for input to the second (pH) field.
	 */
	private class SecondInputWatcher implements TextWatcher {
		String oldVal = null;

		/**
		 * Stores the text before the change.
		 *
		 * @param s text before the change
		 * @param index index where the change starts
		 * @param count number of characters to be replaced
		 * @param after number of new characters
		 */
        @Override
        public void beforeTextChanged(CharSequence s, int index, int count, int after) {
	        this.oldVal = s.toString();
        }

		/**
		 * Shows the 'done' button.
		 *
		 * @param s text involved in the change
		 * @param start index where the change takes place
		 * @param before number of characters that have been replaced
		 * @param count number of new characters in the range
		 */
		@Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // This fires on every change while attached, including text set by the sliders.
            doneButtonContainer.setVisibility(View.VISIBLE);
        }

		/**
		 * Passes the previous and the new text to the presenter.
		 *
		 * @param s text involved in the change
		 */
		@Override
        public void afterTextChanged(Editable s) {
	        // oldVal was captured in beforeTextChanged for this same edit.
	        presenter.setPhInput(this.oldVal, s.toString());
        }
    }

	/**
	 * Watches for input to the first (PaCO2) field.
	 */
	private class FirstInputWatcher implements TextWatcher {
		String oldVal = null;

		/**
		 * Stores the text before the change.
		 *
		 * @param s text before the change
		 * @param index index where the change starts
		 * @param count number of characters to be replaced
		 * @param after number of new characters
		 */
        @Override
        public void beforeTextChanged(CharSequence s, int index, int count, int after) {
	        this.oldVal = s.toString();
        }

		/**
		 * Shows the 'done' button.
		 *
		 * @param s text involved in the change
		 * @param start index where the change takes place
		 * @param before number of characters that have been replaced
		 * @param count number of new characters in the range
		 */
		@Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // This fires on every change while attached, including text set by the sliders.
            doneButtonContainer.setVisibility(View.VISIBLE);
        }

		/**
		 * Passes the previous and the new text to the presenter.
		 *
		 * @param s text involved in the change
		 */
		@Override
        public void afterTextChanged(Editable s) {
	        // oldVal was captured in beforeTextChanged for this same edit.
	        presenter.setPco2Input(this.oldVal, s.toString());
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_abg_graph;
    }
}
