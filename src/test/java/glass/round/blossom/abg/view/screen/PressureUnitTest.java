/*
 * Robolectric tests that drive two screens through AppTestSupport. The first checks that picking
 * the second unit row stores "kPa" in the shared service, moves the checkmark, and changes the
 * PaCO2 maximum that a newly started graph screen shows. The second opens About from the main
 * activity, checks its title and fragment, and expects back to return to HomeFragment.
 */
package glass.round.blossom.abg.view.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import glass.round.blossom.abg.AbgBookGlobal;
import glass.round.blossom.abg.AbgBookMainActivity;
import glass.round.blossom.abg.AbgFragmentActivity;
import glass.round.blossom.abg.AppTestSupport;
import glass.round.blossom.abg.R;
import glass.round.blossom.abg.view.home.HomeFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PressureUnitTest {

    /**
     * Starts the graph screen on each call, so the label shows whichever unit is stored at that
     * moment. 160 mmHg is about 21.3 kPa, which the label shows as 21.
     */
    private static String paco2Maximum() {
        AbgFragmentActivity graph = AppTestSupport.start(AbgFragmentActivity.class, AppTestSupport.screen(15));
        return ((TextView) graph.findViewById(R.id.tv_paco2_max_value)).getText().toString();
    }

    /**
     * RecyclerView has no child rows until it is measured and laid out, so each lookup forces a
     * 480 by 800 layout first. getChildAt counts only the rows attached on screen, not adapter
     * positions.
     */
    private static View row(RecyclerView list, int position) {
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        return list.getChildAt(position);
    }

    @Test
    public void pickingKpaIsSavedAndTheCalculatorsFollow() {
        assertEquals("160", paco2Maximum());

        AbgFragmentActivity units = AppTestSupport.start(AbgFragmentActivity.class, AppTestSupport.screen(11));
        RecyclerView list = units.findViewById(R.id.rv_unit);
        assertEquals("mmHg", ((TextView) row(list, 0).findViewById(R.id.tv_name)).getText().toString());
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.iv_selected).getVisibility());
        assertEquals(View.GONE, row(list, 1).findViewById(R.id.iv_selected).getVisibility());

        // Idling after the click lets the click handler and any posted work finish before the
        // stored unit and the checkmarks are read.
        row(list, 1).performClick();
        AppTestSupport.idle();
        assertEquals("kPa", AbgBookGlobal.getInstance().getService().getPressureUnit());
        assertEquals(View.VISIBLE, row(list, 1).findViewById(R.id.iv_selected).getVisibility());
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.iv_selected).getVisibility());

        assertEquals("21", paco2Maximum());
    }

    @Test
    public void aboutUsShowsItsTitleAndBackReturnsHome() {
        AbgBookGlobal.getInstance().getService().setFirstSession(false);
        AbgBookMainActivity main = AppTestSupport.start(AbgBookMainActivity.class, new Intent());
        main.openAbout();
        AppTestSupport.idle();
        assertEquals("About Us", ((TextView) main.findViewById(R.id.tv_title)).getText().toString());
        assertTrue(AppTestSupport.shown(main) instanceof AboutFragment);

        // Back has to pop the About screen and show HomeFragment again.
        main.onBackPressed();
        AppTestSupport.idle();
        assertTrue(AppTestSupport.shown(main) instanceof HomeFragment);
    }
}
