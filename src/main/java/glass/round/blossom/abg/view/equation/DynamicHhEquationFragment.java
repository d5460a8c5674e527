/*
 * Renders an interactive pH calculator built on the bicarbonate buffer equation, with an animated
 * walk-through of how pH is derived. Two sliders and two text fields feed a BicarbonateController,
 * which reports back through the overridden callbacks: slider positions, rounded text values,
 * label markup, computed values and play state. When play starts, a Timer thread posts numbered
 * messages to a Handler, which rewrites the equation view and caption with fades while
 * substituting the stored HCO3 and PaCO2 values step by step. setBusy brackets programmatic
 * updates by detaching the text watchers, so values written by code are not parsed again as user
 * input.
 */
package glass.round.blossom.abg.view.equation;

import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;

import glass.round.base.BaseFragment;
import glass.round.blossom.abg.R;
import glass.round.blossom.abg.presenter.ActionPresenter;
import glass.round.blossom.abg.presenter.GaugeDrawablePresenter;
import glass.round.blossom.abg.calculator.BicarbonateController;
import glass.round.blossom.abg.model.units.UnitConverter;
import glass.round.blossom.abg.view.views.CustomSeekBar;
import glass.round.blossom.abg.view.views.EquationView;
import glass.round.blossom.abg.view.views.TitleBarView;
import glass.round.logging.Logger;

import java.util.LinkedHashMap;
import java.util.Timer;
import java.util.TimerTask;

public class DynamicHhEquationFragment extends BaseFragment implements CompoundButton.OnCheckedChangeListener,
        TextView.OnEditorActionListener, BicarbonateController.ControllerListener, GaugeDrawablePresenter.ValueDisplay, ActionPresenter.ActionView {

    private TextView paco2Label, hco3Label;
    private TextView paco2MaxLabel;
    private TextView variableValues;
    private CustomSeekBar firstSeekBar, secondSeekBar;
    private EditText firstInput, secondInput;
    private TextView doneButton;
    private LinearLayout doneButtonContainer;
    private TextWatcher firstWatcher, secondWatcher;
    private CheckBox playButton;
    private FrameLayout formulaContainer;
    private EquationView formulaView;
    /**
     * Last non-empty values received in onPhComputed; the animation captions and equation steps
     * read them, so they show whatever was computed before play started.
     */
    private String hco3Value, paco2Value;
    /**
     * Last phValue from onPhComputed; step 4 prints it after "6.1 +" and step 5 adds 6.1 to it for
     * the final pH.
     */
    private double deltaPh;
    private Timer timer;
    private BicarbonateController presenter;
    private boolean running;
    /**
     * Evaluated once at class initialisation and truncated to int, so a later change to the
     * converter's limit is not reflected here.
     */
    public static final int maxProgress = (int) UnitConverter.getUpperPressureLimit();

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_dynamic_hh_equation;
    }

    /**
     * Created without an explicit Looper, so it binds to the thread that builds the fragment;
     * handleMessage therefore runs there rather than on the Timer thread that sends the messages.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            String s = String.valueOf(msg.what);
            Logger.log("handleMessage", s);

            // what selects the action: 1 sets and fades in the caption, 2 fades out the equation,
            // 3 rewrites and fades in the equation, 4 fades out the caption, 5 ends playback; arg1
            // picks the step.
            switch (msg.what) {
                case 1:
                    String co2Solubility = String.valueOf(UnitConverter.getCo2Solubility());
                    // The two-argument Html.fromHtml exists only from API 24; older devices use
                    // the single-argument form and also get coloured values.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        if (msg.arg1 == 0) {
                            s = "pK<sub>a</sub> for bicarbonate buffer is 6.1";
                            variableValues.setText(Html.fromHtml(s, Html.FROM_HTML_MODE_LEGACY));
                        } else if (msg.arg1 == 1) {
                            s = "H<sub>2</sub>CO<sub>3</sub> = " + co2Solubility + " * PaCO<sub>2</sub>";
                            variableValues.setText(Html.fromHtml(s, Html.FROM_HTML_MODE_LEGACY));
                        } else if (msg.arg1 == 2) {
                            s = "Value for PaCO<sub>2</sub> is " + paco2Value;
                            variableValues.setText(Html.fromHtml(s, Html.FROM_HTML_MODE_LEGACY));
                        } else if (msg.arg1 == 3) {
                            s = "Value for HCO<sub>3</sub><sup>-</sup> is " + hco3Value;
                            variableValues.setText(Html.fromHtml(s, Html.FROM_HTML_MODE_LEGACY));
                        } else {
                            variableValues.setText("");
                        }
                    } else {
                        if (msg.arg1 == 0) {
                            s = "pK<sub>a</sub> for bicarbonate buffer is 6.1";
                            variableValues.setText(Html.fromHtml(s));
                        } else if (msg.arg1 == 1) {
                            s = "H<sub>2</sub>CO<sub>3</sub> = " + co2Solubility + " * PaCO<sub>2</sub>";
                            variableValues.setText(Html.fromHtml(s));
                        } else if (msg.arg1 == 2) {
                            s = "Value for PaCO<sub>2</sub></font> is <font color=\"red\">" + paco2Value + "</font>";
                            variableValues.setText(Html.fromHtml(s));
                        } else if (msg.arg1 == 3) {
                            s = "Value for HCO<sub>3</sub><sup>-</sup> is <font color=\"blue\">" + hco3Value + "</font>";
                            variableValues.setText(Html.fromHtml(s));
                        } else {
                            variableValues.setText("");
                        }
                    }

                    fadeIn(variableValues);
                    break;
                case 2:
                    fadeOut(formulaView);
                    break;
                case 3:
                    co2Solubility = String.valueOf(UnitConverter.getCo2Solubility());
                    if (msg.arg1 == 0) {
                        // Each arg1 stage substitutes one more term, from the symbolic H2CO3
                        // denominator through solubility times PaCO2 to the stored PaCO2 and then
                        // HCO3 values.
                        formulaView.setEquation("pH = 6.1 + log", null, null, "10", "(", "HCO", "3", "__", null,
                                "H", "2", "CO", "3", null, ")");
                    } else if (msg.arg1 == 1) {
                        formulaView.setEquation("pH = 6.1 + log", null, null, "10", "(", "HCO", "3", "__", null,
                                co2Solubility + " * PaCO", null, null, "2", null, ")");
                    } else if (msg.arg1 == 2) {
                        formulaView.setEquation("pH = 6.1 + log", null, null, "10", "(", "HCO", "3", "__", null,
                                co2Solubility + " * ", null, null, null, paco2Value, ")");
                    } else if (msg.arg1 == 3) {
                        formulaView.setEquation("pH = 6.1 + log", null, null, "10", "(", null, null, null, hco3Value,
                                co2Solubility + " * ", null, null, null, paco2Value, ")");
                    } else if (msg.arg1 == 4) {
                        // With deltaPh 1.3, stage 4 shows "pH = 6.1 + 1.30" and stage 5 shows "pH
                        // = 7.40"; other arg1 values leave the equation unchanged before
                        // redrawing.
                        formulaView.setEquation("pH = 6.1 + " + String.format("%.2f", deltaPh));
                    } else if (msg.arg1 == 5) {
                        formulaView.setEquation("pH = " + String.format("%.2f", 6.1 + deltaPh));
                    }
                    // Forces a redraw because setEquation alone is not relied on to repaint the
                    // view.
                    formulaView.invalidate();
                    fadeIn(formulaView);
                    break;
                case 4:
                    fadeOut(variableValues);
                    break;
                case 5:
                    // Unchecking a checked button also fires onCheckedChanged, which calls
                    // setPlaying(false) as well.
                    playButton.setChecked(false);
                    presenter.setPlaying(false);
                    break;
            }
        }

    };

    /**
     * Stops playback and restores the generic pK form of the equation and an empty caption. This
     * needs formulaView, which is only assigned in onStart().
     */
    private void reset() {
        running = false;
        // timer is null before the first play. A pending step or delayed stop is dropped too.
        if (timer != null) {
            timer.cancel();
        }
        handler.removeCallbacksAndMessages(null);

        if (formulaContainer.getAnimation() != null) {
            formulaContainer.clearAnimation();
        }

        // Forced visible because a finished fadeOut leaves the view INVISIBLE.
        formulaView.setVisibility(View.VISIBLE);
        formulaView.setEquation("pH = pK", "a", " + log", "10", "(", "HCO", "3", "__", null, "H", "2", "CO", "3", null, ")");
        formulaView.invalidate();

        if (variableValues.getAnimation() != null) {
            variableValues.clearAnimation();
        }
        variableValues.setText("");
    }

    private void startTimer() {
        // A daemon timer thread, so it does not keep the process alive. Each play creates a new
        // Timer and a new task whose tick restarts at 0.
        timer = new Timer(true);
        // One animation step every 1.5 s; the sequence ends after 30 ticks.
        TimerTask timerTask = new TimerTask() {
            // Read and written only on the timer thread.
            int tick = 0;

            @Override
            public void run() {
                Logger.log("run", String.valueOf(tick));
                Message message;
                message = Message.obtain();

                // Final phase: tick 25 fades out the equation, 26 shows 6.1 plus the computed
                // term, 28 fades out again, 29 shows the summed pH; ticks 27 and beyond 29 send
                // nothing.
                if (tick >= 25) {
                    if (tick == 25) {
                        message.arg1 = 4;
                        message.what = 2;
                        handler.sendMessage(message);
                    } else if (tick == 26) {
                        message.arg1 = 4;
                        message.what = 3;
                        handler.sendMessage(message);
                    } else if (tick == 28) {
                        message.arg1 = 4;
                        message.what = 2;
                        handler.sendMessage(message);
                    } else if (tick == 29) {
                        message.arg1 = 5;
                        message.what = 3;
                        handler.sendMessage(message);
                    }
                } else {
                    // Ticks 0 to 24 form groups of six, each group one step (arg1 = tick / 6):
                    // offset 0 caption in, 2 equation out, 3 new equation in, 5 caption out.
                    // Offsets 1 and 4 are pauses. For example, tick 15 gives arg1 2 and what 3,
                    // the equation with the PaCO2 value.
                    message.arg1 = tick / 6;
                    if (tick % 6 == 0) {
                        message.what = 1;
                        handler.sendMessage(message);
                    } else if (tick % 6 == 2) {
                        message.what = 2;
                        handler.sendMessage(message);
                    } else if (tick % 6 == 3) {
                        message.what = 3;
                        handler.sendMessage(message);
                    } else if (tick % 6 == 5) {
                        message.what = 4;
                        handler.sendMessage(message);
                    }
                }

                tick++;

                // After the 30th run, about 45 s in, the stop message is queued 3 s later and the
                // timer is cancelled from inside its own task, so no further runs occur.
                if (tick == 30) {
                    Message message1 = new Message();
                    message1.what = 5;
                    handler.sendMessageDelayed(message1, 3000);
                    timer.cancel();
                }
            }

        };
        // Fixed rate with no initial delay; each 1000 ms fade fits inside the 1500 ms period.
        timer.scheduleAtFixedRate(timerTask, 0, 1500);
    }

    @Override
    public void onResult(int viewId, double value) {
        setBusy(true);
        switch (viewId) {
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
    public void showText(String value, int viewId) {
        // Busy mode detaches the watchers, so the setText calls below do not trigger parsing.
        setBusy(true);

        // The slider's value as text: HCO3- for sb_first, PaCO2 for sb_second.
        String text = value;

        if (!TextUtils.isEmpty(text)) {
            try {
                double dValue = Double.valueOf(text);
                // Rounded to a whole number, for example "24.6" becomes "25".
                text = String.format("%.0f", dValue);
            } catch (NumberFormatException e) {
                // Accept a comma as decimal separator
                if (text.contains(",")) {
                    if (!text.contains(".")) {
                        // "24,6" becomes "24.6" and then "25". Text with both a comma and a dot is
                        // left as is and fails the second parse.
                        text = text.replace(",", ".");
                    }
                }

                try {
                    double dValue = Double.valueOf(text);
                    text = String.format("%.0f", dValue);
                } catch (NumberFormatException ex) {
                    // Clearing value makes the switch below skip the field update and the
                    // computation. The first parse exception is the one logged.
                    value = null;
                    Crashlytics.logException(e);
                }
            }
        }

        switch (viewId) {
            case R.id.sb_first:
                if (! TextUtils.isEmpty(value)) {
                    firstInput.setText(text);
                    // The new HCO3 text is combined with the last stored PaCO2 value; the PaCO2
                    // case mirrors this with the stored HCO3.
                    presenter.computePh(text, paco2Value);
                }
                break;
            case R.id.sb_second:
                if (! TextUtils.isEmpty(value)) {
                    secondInput.setText(text);
                    presenter.computePh(hco3Value, text);
                }
                break;
        }
    }

    @Override
    public void onLabels(String hco3, String paco2) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            hco3Label.setText(Html.fromHtml(hco3, Html.FROM_HTML_MODE_LEGACY));
            paco2Label.setText(Html.fromHtml(paco2, Html.FROM_HTML_MODE_LEGACY));
        } else {
            hco3Label.setText(Html.fromHtml(hco3));
            paco2Label.setText(Html.fromHtml(paco2));
        }
    }

    @Override
    public void onPhComputed(String hco3Value, String paco2Value, double phValue) {
        // Empty values keep the previously stored ones, but the computed value is always replaced.
        if (!TextUtils.isEmpty(hco3Value))
            this.hco3Value = hco3Value;
        if (!TextUtils.isEmpty(paco2Value))
            this.paco2Value = paco2Value;
        deltaPh = phValue;
    }

    @Override
    public void onPlayState(String buttonText, boolean playing) {
        // Playing starts a fresh timer sequence; stopping goes through reset, which cancels it and
        // restores the generic equation.
        playButton.setText(buttonText);
        if (playing)
            startTimer();
        else {
            reset();
        }
    }

    /**
     * New watcher objects replace the field references each time, so setBusy(true) can only remove
     * the pair added most recently.
     */
    private void addWatchers() {
        firstWatcher = new FirstFieldWatcher();
        firstInput.addTextChangedListener(firstWatcher);
        secondWatcher = new SecondFieldWatcher();
        secondInput.addTextChangedListener(secondWatcher);
    }

    private class FirstFieldWatcher implements TextWatcher {
        /**
         * Holds the field text from before the edit, so the presenter receives both the old and
         * the new text.
         */
        String textBefore = null;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            textBefore = s.toString();
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Any edit reveals the Done button, which calls calculate.
            doneButtonContainer.setVisibility(View.VISIBLE);
        }

        @Override
        public void afterTextChanged(Editable s) {
            presenter.parseBicarbonate(textBefore, s.toString());
        }
    }

    private class SecondFieldWatcher implements TextWatcher {
        String textBefore = null;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            textBefore = s.toString();
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            doneButtonContainer.setVisibility(View.VISIBLE);
        }

        @Override
        public void afterTextChanged(Editable s) {
            presenter.parsePco2(textBefore, s.toString());
        }
    }

    private void fadeOut(final View v) {
        AlphaAnimation alphaAnimation = new AlphaAnimation(1f, 0f);
        alphaAnimation.setDuration(1000);
        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // An AlphaAnimation does not persist its end alpha, so the view is hidden
                // explicitly once the fade completes.
                if (v != null)
                    v.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        if (v != null)
            v.startAnimation(alphaAnimation);
    }

    private void fadeIn(final View v) {
        AlphaAnimation alphaAnimation = new AlphaAnimation(0f, 1f);
        alphaAnimation.setDuration(1000);
        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Marks the view visible once the fade-in completes, undoing an earlier fadeOut.
                if (v != null)
                    v.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        if (v != null)
            v.startAnimation(alphaAnimation);
    }

    @Override
    protected void initViews(View inflated) {
        TitleBarView tbTitle = findView(R.id.tbv_title);

        tbTitle.configureWithIcon(this, R.drawable.small_back_arrow,
                "Dynamic HH Equation", null);

        paco2Label = findView(R.id.tv_PaCO2);
        hco3Label = findView(R.id.tv_HCO3);
        paco2MaxLabel = findView(R.id.tv_paco2_max_value);
        variableValues = findView(R.id.tv_variable_values);
        firstInput = findView(R.id.et_first);
        firstInput.setOnEditorActionListener(this);
        secondInput = findView(R.id.et_second);
        secondInput.setOnEditorActionListener(this);
        playButton = findView(R.id.play_button);
        formulaContainer = findView(R.id.fl_ph_formula);
        playButton.setOnCheckedChangeListener(this);

        firstSeekBar = findView(R.id.sb_first);
        // Each CustomSeekBar is registered as its own change listener.
        firstSeekBar.setOnSeekBarChangeListener(firstSeekBar);
        secondSeekBar = findView(R.id.sb_second);
        secondSeekBar.setOnSeekBarChangeListener(secondSeekBar);
        doneButton = findView(R.id.done_button);
        doneButton.setOnClickListener(this);
        doneButtonContainer = findView(R.id.ll_done_button_container);
        doneButtonContainer.setVisibility(View.GONE);

        presenter = new BicarbonateController(this);

        // HCO3 params
        LinkedHashMap<Double, Drawable> hco3Map = new LinkedHashMap<>();
        // Keys are slider values 23, 24 and 25, mapped to red, green and blue thumbs.
        hco3Map.put(23d, ContextCompat.getDrawable(getContext(),
                R.drawable.seekbar_thumb_red_drawable));
        hco3Map.put(24d, ContextCompat.getDrawable(getContext(),
                R.drawable.seekbar_thumb_green_drawable));
        hco3Map.put(25d, ContextCompat.getDrawable(getContext(),
                R.drawable.seekbar_thumb_blue_drawable));

        // The HCO3 slider spans 0 to 99 and starts at 23, the first key in its thumb map.
        firstSeekBar.init(1d, 1d, hco3Map, presenter, this);
        firstSeekBar.setMax(99);
        firstSeekBar.setProgress(23);
        presenter.setBicarbonateParams(1d, 1d, firstSeekBar);

        //PaCO2 params
        LinkedHashMap<Double, Drawable> pco2Map = new LinkedHashMap<>();
        // The normal PaCO2 is truncated to int before adding ±1, so a normal value of 40.5 gives
        // keys 39, 40 and 41. The colour order is reversed relative to HCO3: blue below, red
        // above.
        pco2Map.put((double) (int) UnitConverter.getNormalPaCo2() - 1,
                ContextCompat.getDrawable(getContext(), R.drawable.seekbar_thumb_blue_drawable));
        pco2Map.put((double) (int) UnitConverter.getNormalPaCo2(),
                ContextCompat.getDrawable(getContext(), R.drawable.seekbar_thumb_green_drawable));
        pco2Map.put((double) (int) UnitConverter.getNormalPaCo2() + 1,
                ContextCompat.getDrawable(getContext(), R.drawable.seekbar_thumb_red_drawable));

        presenter.setPco2Params(0d, 1d, secondSeekBar);

        secondSeekBar.init(0d, 1d, pco2Map, presenter, this);
        // The PaCO2 slider range ends at the converter's upper pressure limit, and the max label
        // shows the same truncated value.
        secondSeekBar.setMax((int) UnitConverter.getUpperPressureLimit());
        secondSeekBar.setProgress((int) UnitConverter.getNormalPaCo2());

        paco2MaxLabel.setText(String.valueOf((int) UnitConverter.getUpperPressureLimit()));

        presenter.showLabels();

        // Watchers are attached only here, after the initial slider positions are set.
        setBusy(false);
    }

    @Override
    public void onBackClick() {
        // getActivity() is null once the fragment is detached, so finishing is skipped then.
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

    @Override
    public boolean handleBack() {
        if (getActivity() != null) {
            getActivity().finish();
        }
        // The activity is finished first, and then the base class decides the return value.
        return super.handleBack();
    }

    @Override
    public void setBusy(boolean busy) {
        if (busy) {
            // Hiding the Done container also discards any edit prompt while code drives the
            // fields.
            doneButtonContainer.setVisibility(View.GONE);
            if (firstWatcher != null)
                firstInput.removeTextChangedListener(firstWatcher);
            if (secondWatcher != null)
                secondInput.removeTextChangedListener(secondWatcher);
        } else {
            addWatchers();
        }
    }

    @Override
    public void showError(String error) {
        Toast.makeText(getContext(), error, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        presenter.setPlaying(isChecked);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.done_button:
                // The Done button and the keyboard Done action both call calculate and hide the
                // container.
                presenter.calculate();
                doneButtonContainer.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Returning false leaves the default action handling in place.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            presenter.calculate();
            doneButtonContainer.setVisibility(View.GONE);
        }
        return false;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Playback ends with the screen, so no tick reaches the destroyed views.
        if (timer != null) {
            timer.cancel();
        }
        // This also drops a queued stop message, which would otherwise touch playButton after the
        // views are gone.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onStart() {
        super.onStart();
        // formulaView is created only here, not in initViews. The handler and reset() dereference
        // it, so they depend on onStart() having run first. A later start replaces the one shown.
        if (formulaView != null) {
            formulaContainer.removeView(formulaView);
        }
        final EquationView view = formulaView = new EquationView(getContext());
        // Same generic pK form that reset restores.
        view.setEquation("pH = pK", "a", " + log", "10", "(", "HCO", "3", "__", null, "H", "2", "CO", "3", null, ")");
        formulaContainer.addView(view);
    }


}
