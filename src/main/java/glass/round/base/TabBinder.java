package glass.round.base;

import android.support.design.widget.s;

public class TabBinder {

    private android.support.v7.app.a_2 host;

    private int tabCount = 3;

    private s tabLayout;

    public TabBinder(android.support.v7.app.a_2 host, s tabLayout) {
        this.host = host;
        this.tabLayout = tabLayout;
    }

}
