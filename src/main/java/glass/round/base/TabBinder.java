/*
 * Pairs the action bar with the tab strip; BaseActivity.getTabBinder builds it and fragments
 * receive it in onTabsBound.
 */
package glass.round.base;

import android.support.design.widget.TabLayout;

public class TabBinder {

    private android.support.v7.app.ActionBar host;

    private int tabCount = 3;

    private TabLayout tabLayout;

    public TabBinder(android.support.v7.app.ActionBar host, TabLayout tabLayout) {
        this.host = host;
        this.tabLayout = tabLayout;
    }

}
