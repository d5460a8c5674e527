/*
 * Base for the app's activities: it wraps the context so Calligraphy can apply fonts, colors the
 * status bar, builds a FragmentNavigator over the activity's fragment manager, inflates the layout
 * a subclass names, and then hands off to that subclass's initialize. Fragments register through
 * setBackListener so that back presses reach them first. getTabBinder pairs the support action bar
 * with the layout's tab strip on demand.
 */
package glass.round.base;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import java.lang.ref.WeakReference;

public abstract class BaseActivity extends android.support.v7.app.AppCompatActivity implements View.OnClickListener {

    /**
     * Held weakly so the activity does not keep a registered fragment alive; once the fragment is
     * collected, onBackPressed treats the listener as absent.
     */
    protected WeakReference<BackPressListener> backListener;

    protected TabBinder tabBinder;

    private BaseApplication app;

    private FragmentNavigator navigator;

    @Override
    protected void attachBaseContext(Context context) {
        super.attachBaseContext(uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper.wrap(context));
    }

    /**
     * Final so subclasses cannot change the order of setup: the navigator and status bar are ready
     * before setContentView, and initialize runs after it, so findViewById works there.
     */
    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        app = (BaseApplication) getApplication();

        navigator = new FragmentNavigator(getSupportFragmentManager(), getFragmentContainerId());

        // Material Status Bar
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            // The window has to draw system bar backgrounds and drop translucent status, or
            // setStatusBarColor has no effect; this block runs only on Lollipop and later.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(getResources().getColor(R.color.colorPrimaryDark));
        }

        setContentView(getLayoutId());

        initialize(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        app = null;
        navigator = null;
    }

    protected abstract int getLayoutId();

    protected abstract void initialize(Bundle savedInstanceState);

    public void setBackListener(BackPressListener listener) {
        this.backListener = new WeakReference<>(listener);
    }

    /**
     * Clears the listener only when the given one is the one registered, so a fragment being torn
     * down cannot unregister a later fragment.
     */
    public void removeBackListener(BackPressListener listener) {
        if (backListener != null) {
            if (backListener.get() == listener) {
                backListener = null;
            }
        }
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Built on the first call and then cached; while there is no support action bar it returns
     * null and tries again on the next call. If the layout lacks custom_tab_layout, the binder
     * holds a null TabLayout.
     */
    public TabBinder getTabBinder() {
        if (tabBinder == null && getSupportActionBar() != null) {
            TabLayout tabLayout = findViewById(R.id.custom_tab_layout);
            tabBinder = new TabBinder(getSupportActionBar(), tabLayout);
        }
        return tabBinder;
    }

    /**
     * The container that fragments are shown in.
     */
    public int getFragmentContainerId() {
        return R.id.fragment_container;
    }

    public FragmentNavigator getFragmentNavigator() {
        return navigator;
    }

    /**
     * A listener returning true consumes the press; a false result, or no live listener, falls
     * back to the default back behaviour.
     */
    @Override
    public void onBackPressed() {
        // Before handling, try the custom handler provided by the current fragment
        if (backListener != null && backListener.get() != null) {
            if (!backListener.get().handleBack()) {
                super.onBackPressed();
            }
        } else {
            super.onBackPressed();
        }
    }

    public interface BackPressListener {

        boolean handleBack();

    }

}
