/*
 * Runs the launcher intent through AbgFragmentActivity and advances the clock three seconds so the
 * splash starts its next activity. It builds that activity from the recorded intent and writes its
 * whole window as a PNG under target/screens. Nothing is asserted; a problem shows only as an
 * exception, such as a null intent when the splash started nothing.
 */
package glass.round.blossom.abg;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app as a phone's launcher does, lets the splash pass and saves the screen that
 * follows as a PNG: mvn test -Dtest=LaunchScreen
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchScreen {

    @Test
    public void saveScreenAfterSplash() throws Exception {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("glass.round.blossom.abg");
        Activity splash = Robolectric.buildActivity(AbgFragmentActivity.class, launcher).setup().get();
        AppTestSupport.wait(3);

        Intent next = shadowOf(splash).getNextStartedActivity();
        // The class comes from the recorded intent, so the PNG shows whichever screen the splash
        // chose for this session.
        Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
        Activity screen = Robolectric.buildActivity(type, next).setup().get();
        AppTestSupport.idle();

        File png = save(screen, new File("target/screens/after-splash.png"));
        System.out.println("Screen after the splash (" + type.getSimpleName() + "): " + png.getAbsolutePath());
    }

    /**
     * Draws the activity's window into a PNG file.
     */
    static File save(Activity activity, File file) throws Exception {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // mkdirs creates target/screens on the first run. The quality value of 100 has no effect
        // because PNG is lossless.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
