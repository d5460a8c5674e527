package glass.round.blossom.abg.view.screen;

import android.view.View;
import android.widget.TextView;

import glass.round.base.BaseFragment;
import glass.round.blossom.abg.R;

/**
 * Static screen that sets the shared title bar text and enables back.
 */
public class AboutFragment extends BaseFragment {
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_about;
    }

    @Override
    protected void initViews(View view) {
        // The title view lives in the activity layout, not this fragment's.
        TextView titleView = getBaseActivity().findViewById(R.id.tv_title);
        titleView.setText("About Us");

        setBackEnabled(true);
    }

    @Override
    public boolean handleBack() {
        if(getBaseActivity() != null) {
            // Calls getNavigator().popFragment() one time fewer than the back-stack count; with a count of 0 or 1
            // nothing is called. It returns false in every case.
            int size = getNavigator().getBackStackCount();
            for(int i = 0; i < size-1; i++)
            getNavigator().popFragment();
        }
        return false;
    }
}
