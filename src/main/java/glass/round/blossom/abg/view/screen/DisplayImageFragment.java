/*
 * Shows one of two drawables in a zoomable PhotoView, chosen by the int stored under "image". That
 * int is handed to ChoiceRouter with this fragment as its ChoiceTarget, whose callbacks either set
 * the title and picture or pop the fragment. The title bar's back arrow finishes the whole
 * activity, and a missing argument pops this fragment.
 */
package glass.round.blossom.abg.view.screen;

import android.os.Bundle;
import android.view.View;

import com.github.chrisbanes.photoview.PhotoView;

import glass.round.base.BaseFragment;
import glass.round.blossom.abg.R;
import glass.round.blossom.abg.presenter.ActionPresenter;
import glass.round.blossom.abg.presenter.ChoiceRouter;
import glass.round.blossom.abg.view.views.TitleBarView;

public class DisplayImageFragment extends BaseFragment implements ChoiceRouter.ChoiceTarget, ActionPresenter.ActionView {

    private PhotoView photoView;
    private TitleBarView titleBar;

    /**
     * Copies any caller bundle first, so an "image" key in it is replaced by the image argument.
     */
    public static DisplayImageFragment newInstance(Bundle bundle, int image){
        DisplayImageFragment imageFragment= new DisplayImageFragment();
        Bundle args = new Bundle();
        if(bundle != null)
        args.putAll(bundle);
        args.putInt("image", image);
        imageFragment.setArguments(args);
        return imageFragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_display_image;
    }

    @Override
    public void onDefaultChoice() {
        getNavigator().popFragment();
    }

    @Override
    protected void initViews(View view) {
        if(getArguments() != null && getArguments().containsKey("image")){
            // Both views are looked up before dispatchChoice because the option callbacks
            // dereference them.
            photoView = findView(R.id.photo_view);
            titleBar = findView(R.id.tbv_title);
            titleBar.configureWithIcon(this, R.drawable.back_arrow, null, null);
            int image = getArguments().getInt("image");
            new ChoiceRouter(this).dispatchChoice(image);
        }else{
            getNavigator().popFragment();
        }
    }

    @Override
    public void onOptionOne() {
        titleBar.setTitle("ALKALOSIS");
        photoView.setImageResource(R.drawable.alkalosis);
    }

    @Override
    public void onOptionTwo() {
        titleBar.setTitle("ACIDOSIS");
        photoView.setImageResource(R.drawable.acidosis);

    }

    @Override
    public void onTitleClick() {

    }

    @Override
    public void onNextClick() {

    }

    /**
     * Ends the hosting activity rather than popping only this fragment.
     */
    @Override
    public void onBackClick() {
        if(getBaseActivity() != null) {
            getBaseActivity().finish();
        }
    }
}
