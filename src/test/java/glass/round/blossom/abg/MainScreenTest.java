/*
 * Starts AbgBookMainActivity as a returning user, with the first-session flag cleared before
 * launch. It opens the navigation drawer from the back button, picks each of its four rows, and
 * checks the title and the fragment shown. The drawer only finishes sliding while the window is
 * drawn, so drawUntilDrawer draws the decor view repeatedly until the drawer reaches the wanted
 * state.
 */
package glass.round.blossom.abg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import glass.round.blossom.abg.view.home.HomeFragment;
import glass.round.blossom.abg.view.profile.ProfileFragment;
import glass.round.blossom.abg.view.screen.AboutFragment;
import glass.round.blossom.abg.view.screen.PressureUnitFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    private AbgBookMainActivity main;

    @Before
    public void startMain() {
        // Set on the app-wide service before start, so the activity is created as it would be on a
        // launch after the first.
        AbgBookGlobal.getInstance().getService().setFirstSession(false);
        main = AppTestSupport.start(AbgBookMainActivity.class, new Intent());
    }

    private String title() {
        return ((TextView) main.findViewById(R.id.tv_title)).getText().toString();
    }

    /**
     * The drawer moves only as it is drawn.
     */
    private void drawUntilDrawer(boolean open) throws InterruptedException {
        DrawerLayout drawer = main.findViewById(R.id.dl_main);
        View root = main.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        AppTestSupport.idleUntil(() -> {
            root.draw(new Canvas(bitmap));
            // Open means isDrawerOpen is true and the drawer is visible; closed means both are
            // false. A drawer still partly visible mid-slide therefore keeps the loop going.
            return drawer.isDrawerOpen(Gravity.LEFT) == open && !drawer.isDrawerVisible(Gravity.LEFT) != open;
        });
    }

    private void pick(int position) {
        ListView list = main.findViewById(R.id.lv_drawer);
        // Builds the row from the adapter instead of looking it up in the list, so the click works
        // even when the list has not laid that row out; the position also serves as the id.
        View row = list.getAdapter().getView(position, null, list);
        list.performItemClick(row, position, position);
        AppTestSupport.idle();
    }

    @Test
    public void drawerOpensEachScreenWithItsTitle() throws Exception {
        assertEquals("Home", title());
        main.findViewById(R.id.fl_back).performClick();
        drawUntilDrawer(true);
        ListView list = main.findViewById(R.id.lv_drawer);
        assertEquals(4, list.getAdapter().getCount());

        pick(1);
        assertEquals("Pressure Units", title());
        assertTrue(AppTestSupport.shown(main) instanceof PressureUnitFragment);
        // Waits for the drawer to close after the pick before the next selection is made.
        drawUntilDrawer(false);

        pick(2);
        assertEquals("About You", title());
        assertTrue(AppTestSupport.shown(main) instanceof ProfileFragment);

        pick(3);
        assertEquals("About Us", title());
        assertTrue(AppTestSupport.shown(main) instanceof AboutFragment);

        pick(0);
        assertEquals("Home", title());
        assertTrue(AppTestSupport.shown(main) instanceof HomeFragment);
    }
}
