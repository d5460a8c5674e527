/*
 * Renders views offscreen with native graphics and checks the colours they draw. colours draws a
 * laid-out view into a bitmap of the view's size and collects every distinct pixel value, and each
 * test asserts that the expected resource colours are among them. The temperature screen's
 * vertical bar must show its red, green and blue sections at progress 10. The ABG graph must show
 * all seven zone colours plus red.
 */
package glass.round.blossom.abg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.SeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.HashSet;
import java.util.Set;

/**
 * What the custom views and the chart stand-in put on screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DrawingTest {

    private static Set<Integer> colours(AbgFragmentActivity screen, int id) {
        View view = screen.findViewById(id);
        // createBitmap rejects a zero width or height, so the view must already be laid out; the
        // setup and idle inside start take care of that.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        Set<Integer> colours = new HashSet<>();
        // A colour counts only if at least one pixel has that exact value, with no tolerance for
        // blended edges; the cost grows with the view's area.
        for (int x = 0; x < bitmap.getWidth(); x++) {
            for (int y = 0; y < bitmap.getHeight(); y++) {
                colours.add(bitmap.getPixel(x, y));
            }
        }
        return colours;
    }

    private static int colour(AbgFragmentActivity screen, int id) {
        // Resolves the colour resource to the ARGB int that getPixel returns, so the two can be
        // compared directly.
        return screen.getResources().getColor(id);
    }

    @Test
    public void temperatureBarShowsThreeSections() {
        AbgFragmentActivity screen = AppTestSupport.start(AbgFragmentActivity.class, AppTestSupport.screen(5));
        assertEquals(10, ((SeekBar) screen.findViewById(R.id.verticalSeekBar)).getProgress());
        Set<Integer> drawn = colours(screen, R.id.verticalSeekBar);
        assertTrue(drawn.contains(colour(screen, R.color.seekbar_red)));
        assertTrue(drawn.contains(colour(screen, R.color.seekbar_green)));
        assertTrue(drawn.contains(colour(screen, R.color.seekbar_blue)));
    }

    @Test
    public void abgGraphChartDrawsEveryZoneAndTheSelectedPoint() {
        AbgFragmentActivity screen = AppTestSupport.start(AbgFragmentActivity.class, AppTestSupport.screen(15));
        Set<Integer> drawn = colours(screen, R.id.sc_abg_graph);
        int[] zones = {R.color.scattered_chart_normal, R.color.scattered_chart_metabolic_acidosis, R.color.scattered_chart_metabolic_alkolosis,
                R.color.scattered_chart_acute_acidosis, R.color.scattered_chart_acute_alkalosis, R.color.scattered_chart_chronic_acidosis,
                R.color.scattered_chart_chronic_alkalosis, R.color.red};
        for (int zone : zones) {
            // The resource entry name becomes the failure message, so a failing run names the
            // missing zone.
            assertTrue(screen.getResources().getResourceEntryName(zone), drawn.contains(colour(screen, zone)));
        }
    }
}
