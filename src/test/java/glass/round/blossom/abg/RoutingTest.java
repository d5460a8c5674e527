/*
 * Checks that each fragment extra from 0 to 17 opens its mapped fragment in AbgFragmentActivity,
 * with several numbers sharing PdfFragment. It also checks that the item click router and the nav
 * menu presenter call their targets only for listed positions. Both recorders write into one list,
 * so the assert also fixes the order of calls across the two routers.
 */
package glass.round.blossom.abg;

import static org.junit.Assert.assertEquals;

import glass.round.blossom.abg.presenter.ItemClickRouter;
import glass.round.blossom.abg.presenter.NavMenuPresenter;
import glass.round.blossom.abg.view.acutechronic.AcuteChronicFragment;
import glass.round.blossom.abg.view.disorders.DisordersFragment;
import glass.round.blossom.abg.view.equation.DynamicHhEquationFragment;
import glass.round.blossom.abg.view.equation.HandersonEquationFragment;
import glass.round.blossom.abg.view.equation.HhEquationConstantPhFragment;
import glass.round.blossom.abg.view.equation.HhEquationNumbersFragment;
import glass.round.blossom.abg.view.graph.AbgGraphFragment;
import glass.round.blossom.abg.view.infoalgo.InfoAlgoFragment;
import glass.round.blossom.abg.view.ph.PhFragment;
import glass.round.blossom.abg.view.profile.ProfileFragment;
import glass.round.blossom.abg.view.screen.DisplayImageFragment;
import glass.round.blossom.abg.view.screen.PdfFragment;
import glass.round.blossom.abg.view.screen.PressureUnitFragment;
import glass.round.blossom.abg.view.screen.TemperatureFragment;
import glass.round.blossom.abg.view.splash.SplashFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RoutingTest {

    @Test
    public void fragmentExtraOpensTheMappedScreen() {
        // The array index is the fragment number, so 3, 4, 6 and 7 all expect PdfFragment; a new
        // screen needs its class at the next index.
        Class<?>[] screens = {SplashFragment.class, ProfileFragment.class, DisplayImageFragment.class, PdfFragment.class,
                PdfFragment.class, TemperatureFragment.class, PdfFragment.class, PdfFragment.class, InfoAlgoFragment.class,
                PhFragment.class, DisordersFragment.class, PressureUnitFragment.class, HandersonEquationFragment.class,
                HhEquationConstantPhFragment.class, DynamicHhEquationFragment.class, AbgGraphFragment.class,
                AcuteChronicFragment.class, HhEquationNumbersFragment.class};
        for (int number = 0; number < screens.length; number++) {
            AbgFragmentActivity activity = AppTestSupport.start(AbgFragmentActivity.class, AppTestSupport.screen(number));
            assertEquals("fragment " + number, screens[number], AppTestSupport.shown(activity).getClass());
        }
    }

    @Test
    public void routersIgnoreUnlistedPositions() {
        List<String> calls = new ArrayList<>();
        ItemClickRouter router = new ItemClickRouter(AppTestSupport.recorder(ItemClickRouter.ItemClickTarget.class, calls));
        // 18 and -1 lie outside the listed positions and must add nothing. The two router calls
        // that are recorded carry an argument that differs from the position, as in showImage:1.
        router.onItemSelected(18);
        router.onItemSelected(-1);
        router.onItemSelected(2);
        router.onItemSelected(7);
        NavMenuPresenter menu = new NavMenuPresenter(AppTestSupport.recorder(NavMenuPresenter.NavMenuView.class, calls));
        // Menu position 4 adds no call and has a null title, while 2 calls openProfile with no
        // arguments.
        menu.onItemSelected(4);
        menu.onItemSelected(2);
        assertEquals("[showImage:1, showPdf:4, openProfile:]", calls.toString());
        assertEquals(null, menu.getTitle(4));
        // A router built with a null target must take a selection without throwing; any exception
        // fails the test.
        new ItemClickRouter(null).onItemSelected(0);
    }
}
