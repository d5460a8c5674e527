/*
 * Gives Robolectric tests one place to build a screen intent, start an activity and drain the main
 * looper, find the fragment in the shared container, and record calls made to listener interfaces.
 * start idles after setup so that work posted during creation has run before a test looks at the
 * activity. idleUntil and wait cover answers that arrive later.
 */
package glass.round.blossom.abg;

import android.content.Intent;
import android.support.v4.app.Fragment;

import glass.round.base.BaseActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * Helpers for tests that run the app under Robolectric.
 */
public final class AppTestSupport {

    private AppTestSupport() {
    }

    /**
     * A listener of the given interface that writes each call as "method:first argument".
     */
    public static <T> T recorder(Class<T> type, java.util.List<String> calls) {
        return type.cast(java.lang.reflect.Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type},
                (proxy, method, args) -> {
                    // Only the first argument is kept, and a call with no arguments records the
                    // name and a colon, as in openProfile:. Returning null suits only methods that
                    // return void or an object.
                    calls.add(method.getName() + ":" + (args == null ? "" : args[0]));
                    return null;
                }));
    }

    public static Intent screen(int fragment) {
        return new Intent(RuntimeEnvironment.getApplication(), AbgFragmentActivity.class).putExtra("fragment", fragment);
    }

    public static <T extends BaseActivity> T start(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        idle();
        return controller.get();
    }

    public static Fragment shown(BaseActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    public static void idle() {
        ShadowLooper.idleMainLooper();
    }

    /**
     * Runs the main looper until the condition holds, for answers that arrive from other threads.
     */
    public static void idleUntil(java.util.function.BooleanSupplier condition) throws InterruptedException {
        // Polls up to 500 times with 20 ms sleeps, about ten seconds, idling the looper after each
        // sleep; the final assert fails the test if the condition still does not hold.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            idle();
        }
        org.junit.Assert.assertTrue("condition not met in time", condition.getAsBoolean());
    }

    public static void wait(int seconds) {
        // Moves the main looper's clock forward by the given seconds and runs the delayed messages
        // that fall due in that span.
        ShadowLooper.idleMainLooper(seconds, TimeUnit.SECONDS);
    }
}
