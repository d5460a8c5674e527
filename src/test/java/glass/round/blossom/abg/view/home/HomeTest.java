/*
 * Starts the main activity under Robolectric and checks the home screen's entries and the
 * pressure-unit dialog. The dialog is only there while the first-session flag is set. Picking a
 * unit or pressing back dismisses it and clears the flag in the shared cache.
 */
package glass.round.blossom.abg.view.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;

import glass.round.blossom.abg.AbgBookGlobal;
import glass.round.blossom.abg.AbgBookMainActivity;
import glass.round.blossom.abg.AppTestSupport;
import glass.round.blossom.abg.R;
import glass.round.blossom.abg.model.profile.storage.ProfileCache;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /**
     * The same cache the app reads, so values set here before the activity starts decide what it
     * shows.
     */
    private final ProfileCache cache = AbgBookGlobal.getInstance().getService();

    /**
     * The dialog is looked up in the home fragment's child manager under an empty tag; null means
     * it is not showing.
     */
    private PressureUnitDialog unitDialog(AbgBookMainActivity main) {
        Fragment home = AppTestSupport.shown(main);
        return (PressureUnitDialog) home.getChildFragmentManager().findFragmentByTag("");
    }

    @Test
    public void homeEntriesStartTheirScreens() {
        // Clearing the flag before start-up keeps the unit dialog from appearing.
        cache.setFirstSession(false);
        AbgBookMainActivity main = AppTestSupport.start(AbgBookMainActivity.class, new Intent());
        assertNull(unitDialog(main));
        // Each pair is a view id and the "fragment" extra its click should put in the started
        // intent.
        int[][] entries = {{R.id.tv_abc_abg, 3}, {R.id.tv_understand_ph, 9}, {R.id.tv_disorders, 10}, {R.id.tv_handerson, 12},
                {R.id.tv_acute_and_chronic, 16}, {R.id.tv_abg_graph, 15}, {R.id.tv_abg_tutor, 4}, {R.id.tv_info_algo, 8}};
        for (int[] entry : entries) {
            main.findViewById(entry[0]).performClick();
            // Taking the next started intent removes it, so each pass of the loop sees only its
            // own click.
            Intent started = shadowOf(main).getNextStartedActivity();
            assertEquals(entry[1], started.getIntExtra("fragment", -1));
        }
    }

    @Test
    public void firstSessionPickOfKpaIsSavedAndClearsTheFlag() {
        AbgBookMainActivity main = AppTestSupport.start(AbgBookMainActivity.class, new Intent());
        PressureUnitDialog dialog = unitDialog(main);
        // The first session is not cleared in this test, so the dialog is present to click.
        dialog.getDialog().findViewById(R.id.rb_kpa).performClick();
        AppTestSupport.idle();

        // The choice is stored as "kPa", entry 1 of the unit list is marked and entry 0 is
        // unmarked.
        assertEquals("kPa", cache.getPressureUnit());
        assertTrue(cache.getPressureUnits().get(1).isSelected());
        assertFalse(cache.getPressureUnits().get(0).isSelected());
        assertFalse(cache.isFirstSession());
        assertNull(unitDialog(main));
    }

    @Test
    public void backKeyOnTheUnitDialogClearsTheFlagAndKeepsMmHg() {
        AbgBookMainActivity main = AppTestSupport.start(AbgBookMainActivity.class, new Intent());
        // Back dismisses the dialog, clears the flag and leaves the unit at mmHg.
        unitDialog(main).getDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(cache.isFirstSession());
        assertEquals("mmHg", cache.getPressureUnit());
    }
}
