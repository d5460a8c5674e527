/*
 * Home screen activity with a title bar, a navigation drawer and the fragment container. A
 * DrawerAdapter fills the drawer list from NavMenuPresenter, and choices come back through the
 * NavMenuView open methods. Each open method sets the title, closes the drawer and shows the
 * matching fragment. The title bar's back action opens the drawer.
 */
package glass.round.blossom.abg;

import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ListView;

import glass.round.base.BaseActivity;
import glass.round.blossom.abg.presenter.ActionPresenter;
import glass.round.blossom.abg.presenter.NavMenuPresenter;
import glass.round.blossom.abg.view.list.drawer.DrawerAdapter;
import glass.round.blossom.abg.view.screen.AboutFragment;
import glass.round.blossom.abg.view.screen.PressureUnitFragment;
import glass.round.blossom.abg.view.home.HomeFragment;
import glass.round.blossom.abg.view.profile.ProfileFragment;
import glass.round.blossom.abg.view.views.TitleBarView;

public class AbgBookMainActivity extends BaseActivity implements NavMenuPresenter.NavMenuView, ActionPresenter.ActionView {

    private FrameLayout fragmentContainer;

    private DrawerLayout drawerLayout;
    private ListView drawerList;
    private TitleBarView titleBar;

    private NavMenuPresenter navMenuPresenter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_home_layout;
    }

    @Override
    protected void initialize(Bundle savedInstanceState) {

        fragmentContainer = findViewById(R.id.fragment_container);
        drawerLayout = findViewById(R.id.dl_main);
        drawerList = findViewById(R.id.lv_drawer);
        // The presenter is created with this activity as its NavMenuView before the adapter takes
        // it as its source.
        navMenuPresenter = new NavMenuPresenter(this);
        titleBar = findViewById(R.id.tbv_title);

        // The hamburger icon sits in the back slot, so onBackClick acts as the drawer toggle.
        titleBar.configureWithIcon(this, R.drawable.hamburger_icon, "Home", null);

        DrawerAdapter adapter = new DrawerAdapter(this, R.layout.navigation_drawer_item_layout);
        adapter.setSource(navMenuPresenter);
        // The adapter serves both as the list's data and as its click listener.
        drawerList.setOnItemClickListener(adapter);
        drawerList.setAdapter(adapter);

        // Home is shown without a back-stack entry, so pressing back from it reaches the default
        // activity behaviour.
        showHomeFragment();

    }

    private void showHomeFragment() {

        getFragmentNavigator().replaceFragment(R.id.fragment_container, new HomeFragment());

    }

    @Override
    public void onTitleClick() {
    }

    @Override
    public void onBackClick() {

        drawerLayout.openDrawer(Gravity.LEFT);

    }

    @Override
    public void onNextClick() {
    }

    @Override
    public void openHome() {

        titleBar.setTitle("Home");

        drawerLayout.closeDrawer(Gravity.LEFT);

        // Runs the navigator's pending transactions once per back-stack entry; Home then replaces
        // the container without joining the back stack.
        final int backStackSize = getFragmentNavigator().getBackStackCount();
        for (int i = 0; i < backStackSize; i++) getFragmentNavigator().executePending();

        getFragmentNavigator().replaceFragment(R.id.fragment_container, new HomeFragment());

    }

    @Override
    public void openUnits() {

        titleBar.setTitle("Pressure Units");

        drawerLayout.closeDrawer(Gravity.LEFT);

        // The other screens use showFragment, which adds them to the back stack, so back returns
        // to the previous screen.
        getFragmentNavigator().showFragment(R.id.fragment_container, new PressureUnitFragment());

    }

    @Override
    public void openProfile() {

        titleBar.setTitle("About You");

        drawerLayout.closeDrawer(Gravity.LEFT);

        getFragmentNavigator().showFragment(R.id.fragment_container, new ProfileFragment());

    }

    @Override
    public void openAbout() {

        titleBar.setTitle("About Us");

        drawerLayout.closeDrawer(Gravity.LEFT);

        getFragmentNavigator().showFragment(R.id.fragment_container, new AboutFragment());

    }

}
