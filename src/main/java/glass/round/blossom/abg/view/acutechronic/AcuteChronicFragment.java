/*
 * Shows a screen that relates acute and chronic changes for acidosis and alkalosis, using a
 * vertical seek bar beside two panels. initViews must run first: it binds every view field, then
 * creates a SliderHelper with this fragment as its listener and calls showDefaults. The overridden
 * callbacks then fill the screen. showLabels rebuilds the bar's three colored sections, sets the
 * panel backgrounds and the HTML labels, and registers for progress changes. updateGraph writes
 * the four acute and chronic numbers. Each progress change goes back to the SliderHelper through
 * selectStep, and both back paths finish the host activity.
 */
package glass.round.blossom.abg.view.acutechronic;

import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import glass.round.base.BaseFragment;
import glass.round.blossom.abg.R;
import glass.round.blossom.abg.model.units.UnitConverter;
import glass.round.blossom.abg.presenter.ActionPresenter;
import glass.round.blossom.abg.slider.SliderHelper;
import glass.round.blossom.abg.view.views.TitleBarView;
import glass.round.blossom.abg.view.views.VerticalSeekBar;
import glass.round.logging.Logger;

import java.util.ArrayList;

public class AcuteChronicFragment extends BaseFragment implements
        SeekBar.OnSeekBarChangeListener, SliderHelper.SliderListener, ActionPresenter.ActionView {

    /**
     * Bar that picks the step; its progress is forwarded to the presenter in onProgressChanged.
     */
    private VerticalSeekBar verticalSeekBar;
    private TextView acidosisAcuteValue;
    private TextView acidosisChronicValue;
    private TextView alkalosisAcuteValue;
    private TextView alkalosisChronicValue;
    private TextView acidosisHco3One;
    private TextView acidosisHco3Two;
    private TextView alkalosisHco3One;
    private TextView alkalosisHco3Two;
    private TextView seekBarLabel;
    private TextView bottomLabel;
    private TextView acuteTypeText;
    private TextView chronicTypeText;
    private LinearLayout acidosisContainer;
    private LinearLayout alkalosisContainer;
    /**
     * Created in initViews with this fragment as listener; it receives every seek bar step.
     */
    private SliderHelper presenter;

    // Fills the seek bar with fixed acidosis, normal and alkalosis sections.
    private void addSegments(VerticalSeekBar.Section seg, ArrayList<VerticalSeekBar.Section> segments){


        // The section weights below add up to 6 + 1 + 3 = 10, the same as this max.
        verticalSeekBar.setMax(10);
        verticalSeekBar.setmValueMultiplier(10);

        // The caller's section object is filled in as the first, red section, so the caller's seg
        // ends up inside the list.
        seg.weight = 6;
        Logger.log("Mainactivity","" + seg.weight);
        seg.color = R.color.seekbar_red;
        segments.add(seg);


        // A new Section is needed for each entry; reusing seg would overwrite the red section
        // already added to the list.
        seg = new VerticalSeekBar.Section();
        seg.weight = 1;
        seg.color = R.color.seekbar_green;
        segments.add(seg);


        seg = new VerticalSeekBar.Section();
        seg.weight = 3;
        seg.color = R.color.seekbar_blue;
        segments.add(seg);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_acute_chronic_corelation;
    }

    @Override
    public void updateGraph(int aAcuteValue, int aChronicValue, int bAcuteValue, int bChronicValue) {
        // A zero is shown as blank text, not "0". For example, updateGraph(5, 0, 0, 12) shows "5"
        // and "12" and leaves the two other fields empty.
        if (aAcuteValue != 0)
            acidosisAcuteValue.setText(String.valueOf(aAcuteValue));
        else
            acidosisAcuteValue.setText("");
        if (aChronicValue != 0)
            acidosisChronicValue.setText(String.valueOf(aChronicValue));
        else
            acidosisChronicValue.setText("");
        if (bAcuteValue != 0)
            alkalosisAcuteValue.setText(String.valueOf(bAcuteValue));
        else
            alkalosisAcuteValue.setText("");
        if (bChronicValue != 0)
            alkalosisChronicValue.setText(String.valueOf(bChronicValue));
        else
            alkalosisChronicValue.setText("");
    }

    @Override
    public void showLabels(String hco, String aValue, String bValue, String aType, String bType, int[] values) {
        // The sections are rebuilt on every call, so repeated calls don't stack segments onto the
        // bar.
        ArrayList<VerticalSeekBar.Section> segments = new ArrayList<>();
        VerticalSeekBar.Section seg = new VerticalSeekBar.Section();
        addSegments(seg, segments);
        // This is an exact double comparison: when getUnitFactor() differs from 1.0 at all, the
        // bar draws the values array as labels; otherwise it gets the plain sections.
        if(1.0 != UnitConverter.getUnitFactor()) {
            verticalSeekBar.setSectionsWithLabels(segments, values);
        } else {
            verticalSeekBar.setSections(segments);
        }
        verticalSeekBar.setOnSeekBarChangeListener(this);
        // The bar serves as its own touch listener, and this fragment receives its progress
        // changes.
        verticalSeekBar.setOnTouchListener(verticalSeekBar);

        acidosisContainer.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.acute_chronic_container_background_red_drawable));
        alkalosisContainer.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.acute_chronic_container_background_blue_drawable));
        // Both type texts were looked up inside the alkalosis container in initViews.
        acuteTypeText.setText(aType);
        chronicTypeText.setText(bType);

        // Html.fromHtml(String, int) exists only from API 24 (N) onward, so older devices take the
        // one-argument form; both branches set the same six texts.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            acidosisHco3One.setText(Html.fromHtml(hco, Html.FROM_HTML_MODE_LEGACY));
            acidosisHco3Two.setText(Html.fromHtml(hco, Html.FROM_HTML_MODE_LEGACY));
            alkalosisHco3One.setText(Html.fromHtml(hco, Html.FROM_HTML_MODE_LEGACY));
            alkalosisHco3Two.setText(Html.fromHtml(hco, Html.FROM_HTML_MODE_LEGACY));
            seekBarLabel.setText(Html.fromHtml(aValue, Html.FROM_HTML_MODE_LEGACY));
            bottomLabel.setText(Html.fromHtml(bValue, Html.FROM_HTML_MODE_LEGACY));
        } else {
            acidosisHco3One.setText(Html.fromHtml(hco));
            acidosisHco3Two.setText(Html.fromHtml(hco));
            alkalosisHco3One.setText(Html.fromHtml(hco));
            alkalosisHco3Two.setText(Html.fromHtml(hco));
            seekBarLabel.setText(Html.fromHtml(aValue));
            bottomLabel.setText(Html.fromHtml(bValue));
        }

    }
    @Override
    protected void initViews(View holder) {
        verticalSeekBar = findView(R.id.vs_acute_chronic);
        acidosisContainer = findView(R.id.acute_chronic_acidosis);
        // Both containers hold children with the same IDs, so each lookup is scoped to its
        // container to get separate views.
        acidosisAcuteValue = acidosisContainer.findViewById(R.id.tv_acute_value);
        acidosisChronicValue = acidosisContainer.findViewById(R.id.tv_chronic_value);
        acidosisHco3One = acidosisContainer.findViewById(R.id.tv_acute_chronic_hCO3_one);
        acidosisHco3Two = acidosisContainer.findViewById(R.id.tv_acute_chronic_hCO3_two);
        seekBarLabel = findView(R.id.tv_vertical_seekbar_label);
        bottomLabel = findView(R.id.textView3);
        alkalosisContainer = findView(R.id.acute_chronic_alkalosis);
        alkalosisAcuteValue = alkalosisContainer.findViewById(R.id.tv_acute_value);
        alkalosisChronicValue = alkalosisContainer.findViewById(R.id.tv_chronic_value);
        alkalosisHco3One = alkalosisContainer.findViewById(R.id.tv_acute_chronic_hCO3_one);
        alkalosisHco3Two = alkalosisContainer.findViewById(R.id.tv_acute_chronic_hCO3_two);
        acuteTypeText = alkalosisContainer.findViewById(R.id.tv_acute_type);
        chronicTypeText = alkalosisContainer.findViewById(R.id.tv_chronic_type);

        TitleBarView titleBarView = findView(R.id.tbv_title);
        titleBarView.configureWithIcon(this, R.drawable.small_back_arrow, "Acute & Chronic Co-relation", null);

        // The presenter is created only after every view field is bound, so any callback during
        // showDefaults finds the views ready.
        presenter = new SliderHelper(this);
        presenter.showDefaults();

    }

    @Override
    public boolean handleBack() {
        // getActivity() can return null, so finish is called only when it returns something.
        if (getActivity() != null) {
            getActivity().finish();
        }
        // The base class's result is still returned after finishing.
        return super.handleBack();
    }

    @Override
    public void onBackClick() {
        // Unlike handleBack, the title bar's back icon finishes the activity without calling the
        // base class.
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    /**
     * Title and next clicks do nothing on this screen.
     */
    @Override
    public void onTitleClick() {
    }

    @Override
    public void onNextClick() {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }



    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Every change is forwarded, whether or not it came from the user; fromUser is ignored.
        presenter.selectStep(progress);
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
