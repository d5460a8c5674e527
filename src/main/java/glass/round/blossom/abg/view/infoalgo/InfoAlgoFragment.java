/*
 * Static screen that shows a fixed HTML block in a TextView and offers two rows that open
 * AbgFragmentActivity with "fragment" extras 6 and 7. The HTML goes through the two-argument
 * Html.fromHtml on API 24 and up, and through the one-argument form below that, with the same
 * markup in both branches. The fragment is the click listener for both rows and passes itself to
 * the title bar. The back key and onBackClick both finish the host activity when it is attached.
 */
package glass.round.blossom.abg.view.infoalgo;

import android.content.Intent;
import android.os.Build;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import glass.round.base.BaseFragment;
import glass.round.blossom.abg.AbgFragmentActivity;
import glass.round.blossom.abg.R;
import glass.round.blossom.abg.presenter.ActionPresenter;
import glass.round.blossom.abg.view.views.TitleBarView;

public class InfoAlgoFragment extends BaseFragment implements View.OnClickListener, ActionPresenter.ActionView {

    /**
     * Kept as a field after initViews, although in this class it is only read in initViews.
     */
    private TitleBarView titleBar;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_info_algo;
    }

    @Override
    protected void initViews(View v) {

        findView(R.id.tv_alkolosis).setOnClickListener(this);
        findView(R.id.tv_acidosis).setOnClickListener(this);

        titleBar = findView(R.id.tbv_title);
        // Uses back_arrow, while the Handerson screen uses small_back_arrow. The last argument is
        // null.
        titleBar.configureWithIcon(this, R.drawable.back_arrow, "Info and Algo", null);

        TextView tvInfoAlgoExplanation = findView(R.id.tv_info_algo_explanation);

        // Html.fromHtml(String, int) exists only from API 24 (Build.VERSION_CODES.N). Older
        // devices need the deprecated one-argument overload, so the text is built once per branch.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // The markup is a bold, underlined heading followed by lines split with <br>, and
            // empty <br> pairs separate the entries. Any edit to this text has to be repeated in
            // the else branch, or the text will differ by OS version.
            tvInfoAlgoExplanation.setText(Html.fromHtml("<b><u>Authors:</u></b>" +
                            "<br>Dr. Jordan Avery M.D., DNB. (pediatrics) National Chairperson (Ex) intensive " +
                            "care Chapter IAP" +
                            "<br>Professor of pediatrics (Hon) JNMC: Wardha" +
                            "<br>javery@mail.example" +
                            "<br>avery@mail.example" +
                            "<br>www.avery.example" +
                            "<br>" +
                            "<br>Dr. Casey Linden, MD" +
                            "<br>Professor of Clinical Medicine," +
                            "<br>Case Western Reserve University School of" +
                            "<br>Medicine, Cleveland, OH, USA (retired)" +
                            "<br>" +
                            "<br>Dr. Morgan K Pryce" +
                            "<br>M.D. (Pediatrics), Fellow Intensivist" +
                            "<br>Consultant Pediatric Intensivist," +
                            "<br>CARE Hospital and Mure Memorial Hospital," +
                            "<br>Nagpur, India." +
                            "<br>" +
                            "<br>Dr. Riley Avery M.D." +
                            "<br>Eastern Virginia School of Medicine, Norfolk," +
                            "<br>Virginia,USA" +
                            "<br>" +
                            "<br>Dr. Taylor H. Quinn, MD" +
                            "<br>Professor of Pediatrics" +
                            "<br>The Eastern Virginia Medical School" +
                            "<br>The Children’s Hospital of The King’s Daughters " +
                            "<br>Norfolk, VA 23510",
                    Html.FROM_HTML_MODE_LEGACY));
        } else {
            // The pre-N path passes no mode flag. Its markup must stay identical to the branch
            // above.
            tvInfoAlgoExplanation.setText(Html.fromHtml("<b><u>Authors:</u></b>" +
                    "<br>Dr. Jordan Avery M.D., DNB. (pediatrics) National Chairperson (Ex) intensive " +
                    "care Chapter IAP" +
                    "<br>Professor of pediatrics (Hon) JNMC: Wardha" +
                    "<br>javery@mail.example" +
                    "<br>avery@mail.example" +
                    "<br>www.avery.example" +
                    "<br>" +
                    "<br>Dr. Casey Linden, MD" +
                    "<br>Professor of Clinical Medicine," +
                    "<br>Case Western Reserve University School of" +
                    "<br>Medicine, Cleveland, OH, USA (retired)" +
                    "<br>" +
                    "<br>Dr. Morgan K Pryce" +
                    "<br>M.D. (Pediatrics), Fellow Intensivist" +
                    "<br>Consultant Pediatric Intensivist," +
                    "<br>CARE Hospital and Mure Memorial Hospital," +
                    "<br>Nagpur, India." +
                    "<br>" +
                    "<br>Dr. Riley Avery M.D." +
                    "<br>Eastern Virginia School of Medicine, Norfolk," +
                    "<br>Virginia,USA" +
                    "<br>" +
                    "<br>Dr. Taylor H. Quinn, MD" +
                    "<br>Professor of Pediatrics" +
                    "<br>The Eastern Virginia Medical School" +
                    "<br>The Children’s Hospital of The King’s Daughters " +
                    "<br>Norfolk, VA 23510"));
        }
    }

    /**
     * finish() is called on getActivity() only when getActivity() is not null, and then the super result is returned.
     */
    @Override
    public boolean handleBack() {
        if (getActivity() != null) {
            getActivity().finish();
        }
        return super.handleBack();
    }

    /**
     * Unlike handleBack, this title bar path finishes the activity without calling any super
     * method. When no activity is attached it does nothing.
     */
    @Override
    public void onBackClick() {
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    /**
     * onTitleClick and onNextClick are required by ActionView but have no effect on this screen.
     */
    @Override
    public void onTitleClick() {

    }

    @Override
    public void onNextClick() {

    }

    @Override
    public void onClick(View v) {
        // Each case starts AbgFragmentActivity with its own "fragment" integer: 6 for tv_alkolosis
        // and 7 for tv_acidosis. Clicks from any other view fall through without effect, so a new
        // row needs a case here as well as a listener in initViews.
        switch (v.getId()) {
            case R.id.tv_alkolosis:
                Intent alkoSlideShowIntent = new Intent(getContext(), AbgFragmentActivity.class);
                alkoSlideShowIntent.putExtra("fragment", 6);
                startActivity(alkoSlideShowIntent);
                break;
            case R.id.tv_acidosis:
                Intent acidoSlideShowIntent = new Intent(getContext(), AbgFragmentActivity.class);
                acidoSlideShowIntent.putExtra("fragment", 7);
                startActivity(acidoSlideShowIntent);
                break;
        }
    }

}
