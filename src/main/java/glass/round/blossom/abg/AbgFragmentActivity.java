/*
 * Single-screen activity in which the int extra "fragment" picks a screen through ItemClickRouter,
 * which calls back one of the ItemClickTarget show methods here. Nearly every target swaps the
 * container with resetToContainer, leaving an empty back stack, so back closes the activity. Only
 * pressure units is added with a back-stack entry. The intent extras are kept so the image and PDF
 * screens receive them.
 */
package glass.round.blossom.abg;

import android.os.Bundle;

import glass.round.base.BaseActivity;
import glass.round.blossom.abg.presenter.ItemClickRouter;
import glass.round.blossom.abg.view.screen.DisplayImageFragment;
import glass.round.blossom.abg.view.screen.PdfFragment;
import glass.round.blossom.abg.view.screen.PressureUnitFragment;
import glass.round.blossom.abg.view.screen.TemperatureFragment;
import glass.round.blossom.abg.view.acutechronic.AcuteChronicFragment;
import glass.round.blossom.abg.view.disorders.DisordersFragment;
import glass.round.blossom.abg.view.equation.DynamicHhEquationFragment;
import glass.round.blossom.abg.view.equation.HandersonEquationFragment;
import glass.round.blossom.abg.view.equation.HhEquationConstantPhFragment;
import glass.round.blossom.abg.view.equation.HhEquationNumbersFragment;
import glass.round.blossom.abg.view.graph.AbgGraphFragment;
import glass.round.blossom.abg.view.infoalgo.InfoAlgoFragment;
import glass.round.blossom.abg.view.ph.PhFragment;
import glass.round.blossom.abg.view.profile.ProfileFragment;
import glass.round.blossom.abg.view.splash.SplashFragment;

public class AbgFragmentActivity extends BaseActivity implements ItemClickRouter.ItemClickTarget {

    /**
     * The launching intent's extras, passed as they are into DisplayImageFragment and PdfFragment.
     */
    private Bundle extras;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_abg_fragment;
    }

    @Override
    protected void initialize(Bundle savedInstanceState) {

        if (getIntent() != null) {
            // A missing extra gives 0, which is still routed as a selection.
            int selectedItem = getIntent().getIntExtra("fragment", 0);
            ItemClickRouter router = new ItemClickRouter(this);
            // Assigned before routing, so it is already set if the router calls showImage or
            // showPdf.
            extras = getIntent().getExtras();
            // initialize runs on every onCreate, including recreation, so the chosen screen is
            // routed again and replaces any restored fragment.
            router.onItemSelected(selectedItem);
        }

    }

    @Override
    public void showImage(int image) {


        // The image argument travels alongside the extras, and resetTo clears the back stack
        // first.
        getFragmentNavigator().resetToContainer(DisplayImageFragment.newInstance(extras, image));


    }

    @Override
    public void showPdf(int pdf) {

        getFragmentNavigator().resetToContainer(PdfFragment.newInstance(extras, pdf));


    }

    @Override
    public void showSplash() {
        getFragmentNavigator().resetToContainer(new SplashFragment());
    }

    @Override
    public void showTemperature() {
        getFragmentNavigator().resetToContainer(new TemperatureFragment());
    }

    @Override
    public void showInfoAlgo() {
        getFragmentNavigator().resetToContainer(new InfoAlgoFragment());
    }

    @Override
    public void showPh() {
        getFragmentNavigator().resetToContainer(new PhFragment());
    }

    @Override
    public void showDisorders() {
        getFragmentNavigator().resetToContainer(new DisordersFragment());
    }

    @Override
    public void showProfile() {
        getFragmentNavigator().resetToContainer(new ProfileFragment());
    }

    @Override
    public void showPressureUnits() {
        // Uses showFragmentInContainer, which adds to the back stack instead of resetting, so back
        // returns to the screen shown before.
        getFragmentNavigator().showFragmentInContainer(new PressureUnitFragment());
    }

    @Override
    public void showHandersonEquation() {
        getFragmentNavigator().resetToContainer(new HandersonEquationFragment());
    }

    @Override
    public void showHhEquationConstantPh() {
        getFragmentNavigator().resetToContainer(new HhEquationConstantPhFragment());
    }

    @Override
    public void showDynamicHhEquation() {
        getFragmentNavigator().resetToContainer(new DynamicHhEquationFragment());
    }

    @Override
    public void showAbgGraph() {
        getFragmentNavigator().resetToContainer(new AbgGraphFragment());
    }

    @Override
    public void showAcuteChronic() {
        getFragmentNavigator().resetToContainer(new AcuteChronicFragment());
    }

    @Override
    public void showHhEquationNumbers() {
        getFragmentNavigator().resetToContainer(new HhEquationNumbersFragment());
    }

}
