/*
 * Menu screen whose three rows each open AbgFragmentActivity with a different integer under the
 * "fragment" extra. The fragment is the click listener for every row and is also handed to the
 * title bar as its first argument, so row taps arrive in onClick and title bar actions arrive in
 * the ActionView methods below. The back key and onBackClick both finish the host activity when
 * one is attached.
 */
package glass.round.blossom.abg.view.equation;

import android.content.Intent;
import android.view.View;

import glass.round.base.BaseFragment;
import glass.round.blossom.abg.AbgFragmentActivity;
import glass.round.blossom.abg.R;
import glass.round.blossom.abg.presenter.ActionPresenter;
import glass.round.blossom.abg.view.views.TitleBarView;

public class HandersonEquationFragment extends BaseFragment implements View.OnClickListener,
        ActionPresenter.ActionView {

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_handerson_equation;
    }

    @Override
    protected void initViews(View v) {
        findView(R.id.tv_hh_equation_constant_ph).setOnClickListener(this);
        findView(R.id.tv_dynamic_hh_equation).setOnClickListener(this);
        findView(R.id.tv_hh_equation_and_numbers).setOnClickListener(this);

        TitleBarView titleBarView = findView(R.id.tbv_title);
        // The fragment passes itself to the title bar along with the back icon and title text. The
        // last argument is null.
        titleBarView.configureWithIcon(this, R.drawable.small_back_arrow, "Handerson-Hasselbalch Equation", null);
    }

    /**
     * finish() is called on getActivity() only when getActivity() is not null, before super.handleBack(). The super
     * result is returned unchanged.
     */
    @Override
    public boolean handleBack() {
        if (getActivity() != null) {
            getActivity().finish();
        }
        return super.handleBack();
    }

    /**
     * Same finish as handleBack, but without the super call. onTitleClick and onNextClick do nothing here.
     */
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

    @Override
    public void onClick(View v) {
        // Each case builds a new Intent for AbgFragmentActivity, and the cases differ only in the
        // integer stored under "fragment". For example, tv_dynamic_hh_equation sends 14. A clicked
        // id with no case is ignored, so a new row needs both a listener in initViews and a case
        // here.
        switch (v.getId()) {
            case R.id.tv_hh_equation_constant_ph:
                Intent intent = new Intent(getContext(), AbgFragmentActivity.class);
                intent.putExtra("fragment", 13);
                startActivity(intent);
                break;
            case R.id.tv_dynamic_hh_equation:
                Intent dynamicEquationIntent = new Intent(getContext(), AbgFragmentActivity.class);
                dynamicEquationIntent.putExtra("fragment", 14);
                startActivity(dynamicEquationIntent);
                break;
            case R.id.tv_hh_equation_and_numbers:
                Intent equationAndNumbersIntent = new Intent(getContext(), AbgFragmentActivity.class);
                equationAndNumbersIntent.putExtra("fragment", 17);
                startActivity(equationAndNumbersIntent);
                break;
        }
    }
	
}
