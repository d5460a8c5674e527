/*
 * Shows a static info screen with a title bar and two explanations, formatted as HTML, of how
 * PaCO2 and HCO3 move pH. Both back paths finish the host activity.
 */
package glass.round.blossom.abg.view.disorders;

import android.os.Build;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import glass.round.base.BaseFragment;
import glass.round.blossom.abg.R;
import glass.round.blossom.abg.presenter.ActionPresenter;
import glass.round.blossom.abg.view.views.TitleBarView;

public class DisordersFragment extends BaseFragment implements ActionPresenter.ActionView {
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_disorders;
    }

    @Override
    protected void initViews(View holder) {
        TitleBarView titleBarView = findView(R.id.tbv_title);
        titleBarView.configureWithIcon(this, R.drawable.small_back_arrow, "Respiratory/Metabolic Disorders", null);
        TextView paCo2 = findView(R.id.tv_PaCO2);
        TextView hCO3 = findView(R.id.tv_HCO3);

        // Html.fromHtml(String, int) exists only from API 24 (N) onward; older devices use the
        // one-argument form to get the same subscripts, superscripts and line break.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            hCO3.setText(Html.fromHtml("HCO<sub>3</sub><sup>-</sup> moves pH in the same<br/>direction.", Html.FROM_HTML_MODE_LEGACY));
        } else {
            hCO3.setText(Html.fromHtml("HCO<sub>3</sub><sup>-</sup> moves pH in the same<br/>direction."));
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            paCo2.setText(Html.fromHtml("PaCO<sub>2</sub> moves pH in the opposite<br/>direction.", Html.FROM_HTML_MODE_LEGACY));
        } else {
            paCo2.setText(Html.fromHtml("PaCO<sub>2</sub> moves pH in the opposite<br/>direction."));
        }
    }



    @Override
    public boolean handleBack() {
        // Leaving this screen finishes the object getActivity() returns, when there is one, before the base
        // class handles back.
        if (getActivity() != null) {
            getActivity().finish();
        }
        return super.handleBack();
    }



    /**
     * The title bar's back icon finishes the activity without calling the base class's handleBack.
     */
    @Override
    public void onBackClick() {
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    /**
     * Title and next clicks do nothing here.
     */
    @Override
    public void onTitleClick() {
    }

    @Override
    public void onNextClick() {
    }
}
