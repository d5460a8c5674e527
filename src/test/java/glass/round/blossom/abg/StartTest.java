/*
 * Launches the app through the package's launcher intent and checks the splash path. The splash
 * fragment shows and starts nothing at first; after three seconds of looper time the activity is
 * finishing and has started the next one. A first session leads to AbgFragmentActivity showing the
 * profile. Clearing the first-session flag beforehand leads to AbgBookMainActivity showing home.
 */
package glass.round.blossom.abg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import glass.round.blossom.abg.view.home.HomeFragment;
import glass.round.blossom.abg.view.profile.ProfileFragment;
import glass.round.blossom.abg.view.splash.SplashFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private Intent launchAndWaitForSplash() {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("glass.round.blossom.abg");
        AbgFragmentActivity splash = AppTestSupport.start(AbgFragmentActivity.class, launcher);
        assertTrue(AppTestSupport.shown(splash) instanceof SplashFragment);
        // Shows the next activity starts only on the timer, not during creation; this call also
        // consumes nothing, since the queue is empty here.
        assertEquals(null, shadowOf(splash).getNextStartedActivity());

        AppTestSupport.wait(3);
        assertTrue(splash.isFinishing());
        return shadowOf(splash).getNextStartedActivity();
    }

    @Test
    public void firstSessionGoesFromSplashToProfile() {
        Intent next = launchAndWaitForSplash();
        assertEquals(AbgFragmentActivity.class.getName(), next.getComponent().getClassName());

        AbgFragmentActivity profile = AppTestSupport.start(AbgFragmentActivity.class, next);
        assertTrue(AppTestSupport.shown(profile) instanceof ProfileFragment);
    }

    @Test
    public void laterSessionGoesFromSplashToHome() {
        AbgBookGlobal.getInstance().getService().setFirstSession(false);

        Intent next = launchAndWaitForSplash();
        assertEquals(AbgBookMainActivity.class.getName(), next.getComponent().getClassName());

        AbgBookMainActivity main = AppTestSupport.start(AbgBookMainActivity.class, next);
        assertTrue(AppTestSupport.shown(main) instanceof HomeFragment);
    }
}
