/*
 * Shows a fixed explanation of pH, rendered from an inline HTML string into one text view under a
 * title bar. The title bar's back arrow asks the navigator to pop this fragment, while the system
 * back finishes the whole activity.
 */
package glass.round.blossom.abg.view.ph;

import android.app.Activity;
import android.os.Build;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import glass.round.base.BaseFragment;
import glass.round.blossom.abg.R;
import glass.round.blossom.abg.presenter.ActionPresenter;
import glass.round.blossom.abg.view.views.TitleBarView;

public class UnderstandingPhInfoFragment extends BaseFragment implements
        ActionPresenter.ActionView {

    private TextView infoText;

    @Override
    protected int getLayoutId() {
        return R.layout.understanding_ph_info_layout;
    }

    @Override
    protected void initViews(View v) {

        infoText = findView(R.id.tv_ph_info);

        TitleBarView phInfoTitle = findView(R.id.tbv_title);

        phInfoTitle.configureWithIcon(this, R.drawable.small_back_arrow, "Understanding pH", null);

        // Html.fromHtml treats the \n characters as plain whitespace, so paragraph breaks come
        // from the <p> tags; <sub>, <sup>, <b> and <font color> render the chemistry notation and
        // the coloured words that match the thumb colours on the pH screen.
        String htmlString = "pH\n" +
                "<p>Normal plasma pH is maintained within the range of 7. 35 to 7.45. Regulation of pH occurs by varying CO<sub>2</sub> excretion by lungs and by varying the rate of H<sup>+</sup> ion excretion by kidneys. The relationship of pH to H<sup>+</sup> ion is inverse and this can be best appreciated by playing with the app and moving the pHand observing how the H<sup>+</sup> ions change.</p>\n" +
                "\n" +
                "<p>pH is a negative log of 1 / H<sup>+</sup>ion concentration ( 1 divided by H<sup>+</sup> ion concentration ) and thus if the H<sup>+</sup> ion concentration increases the pH decreases and the reverse is also true.</p>\n" +
                "\n" +
                "<p>The dot representing the pH and H<sup>+</sup> ion is <font color=\"green\">GREEN</font> when the value is normal, the moment the position is changed it will become red or blue depending upon the changed value.</p>\n" +

                "\n" +
                "<p>The pH dot will become <font color=\"red\">RED</font> if pH value decreases below normal and will become <font color=\"blue\">BLUE</font> if pH increases suggesting alkalosis. H<sup>+</sup> ion dot will become <font color=\"blue\">BLUE</font> if the value decreases below normal or will become <font color=\"red\">RED</font> if the concentration increases above normal. Acids are molecules that release H<sup>+</sup> ion in solution ; bases are ions that can accept H<sup>+</sup> ions.</p>\n" +
                "\n" +
                "<p>Strong acids rapidly dissociate releasing large amounts of H<sup>+</sup> ions , weak acids partially dissociate releasing less H<sup>+</sup> ions. Strong bases react rapidly and strongly to neutralise H<sup>+</sup> ions , weak bases bind less H<sup>+</sup> ions.</p>\n" +
                "\n" +
                "<p>Most acids and bases encountered physiologically are “weak”. The H<sup>+</sup> ion in extracellular fluid is only 0.00004 mmol / L = 40 nmol / L.</p>\n" +
                "\n" +
                "<p>The <b>logarithmic pH scale</b> is used to express these very small values .</p>\n" +
                "\n" +
                "<p>A 10 fold change in H<sup>+</sup> ion concentration represents a 1 unit of pH change.</p>\n" +
                "\n" +
                "<p>The slope of the curve below the pH line represents the pK of the solution .</p>\n" +
                "\n" +
                "<p>Happy learning …</p>";

        // This uses the same version split as PhFragment.showSummary, because the flags overload
        // exists only from API 24.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            infoText.setText(Html.fromHtml(htmlString, Html.FROM_HTML_MODE_LEGACY));
        } else {
            infoText.setText(Html.fromHtml(htmlString));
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
        // Asks the navigator to pop this fragment instead of finishing the activity.
        getNavigator().popFragment();
    }

    @Override
    public boolean handleBack() {
        // Back closes the whole activity, not just this screen, unlike onBackClick.
        Activity activity = getActivity();
        if (activity != null) {
            activity.finish();
        }
        return super.handleBack();
    }
}
