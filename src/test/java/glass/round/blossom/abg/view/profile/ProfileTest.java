/*
 * End-to-end tests of the profile form against a local HTTPS server, which records every profile
 * the app posts. Tests fill the form through its views, choose a country on the search screen and
 * return, then press proceed. They check the request the server received, the profile cached in
 * the shared service, and which screen comes next. Asynchronous steps are waited on through
 * AppTestSupport.idle and idleUntil before asserting.
 */
package glass.round.blossom.abg.view.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.SearchView;
import android.widget.Spinner;
import android.widget.TextView;

import backend.ExternalUsersServer;

import com.google.gson.JsonObject;

import glass.round.blossom.abg.AbgBookGlobal;
import glass.round.blossom.abg.AbgBookMainActivity;
import glass.round.blossom.abg.AbgFragmentActivity;
import glass.round.blossom.abg.AppTestSupport;
import glass.round.blossom.abg.R;
import glass.round.blossom.abg.model.profile.UserProfile;
import glass.round.blossom.abg.view.home.HomeFragment;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;

/**
 * The app reaches the backend stand-in over HTTPS; with Conscrypt off, the JDK's TLS takes the
 * stand-in's certificate from the javax.net.ssl.trustStore property, which must be set before the
 * app builds its client: one server serves the whole class.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class ProfileTest {

    /**
     * Started once for the class and shared by every test, so its list of received profiles grows
     * across tests.
     */
    private static ExternalUsersServer server;

    @BeforeClass
    public static void startBackend() throws Exception {
        // Port 0 lets the server pick a free port, read back with getPort.
        server = new ExternalUsersServer(0);
        server.start();
        // The proxy properties send the app's HTTPS traffic to the local server whatever host the
        // app names.
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(server.getPort()));
        System.setProperty("javax.net.ssl.trustStore", server.getKeyStore().getPath());
        System.setProperty("javax.net.ssl.trustStorePassword", "changeit");
    }

    @AfterClass
    public static void stopBackend() {
        // Clears every property set above so that later test classes do not route through a
        // stopped server.
        for (String property : new String[]{"https.proxyHost", "https.proxyPort", "javax.net.ssl.trustStore", "javax.net.ssl.trustStorePassword"}) {
            System.clearProperty(property);
        }
        server.stop();
    }

    static void type(AbgFragmentActivity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Opens the country screen from the country field, filters it, clicks the row whose name
     * matches and confirms with the title bar's next button. If no row matches, row stays null and
     * the click throws.
     */
    static AbgFragmentActivity pickCountry(AbgFragmentActivity activity, String query, String country) {
        activity.findViewById(R.id.et_country).performClick();
        AppTestSupport.idle();
        assertTrue(AppTestSupport.shown(activity) instanceof CountryFragment);

        ((SearchView) activity.findViewById(R.id.sv_country)).setQuery(query, false);
        AppTestSupport.idle();
        RecyclerView list = activity.findViewById(R.id.rv_country);
        // The list is measured and laid out by hand because RecyclerView creates its child rows
        // only during layout.
        list.measure(0, 0);
        list.layout(0, 0, 480, 2000);
        View row = null;
        // Every row is checked and the last one with that name wins.
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            if (country.equals(((TextView) child.findViewById(R.id.tv_name)).getText().toString())) {
                row = child;
            }
        }
        row.performClick();
        View countryBar = AppTestSupport.shown(activity).getView().findViewById(R.id.tbv_title);
        countryBar.findViewById(R.id.fl_next).performClick();
        AppTestSupport.idle();
        return activity;
    }

    @Test
    public void countryPickedThroughSearchFillsCountryAndCode() {
        AbgFragmentActivity activity = AppTestSupport.start(AbgFragmentActivity.class, AppTestSupport.screen(1));
        // The phone is typed before leaving for the country screen, to show it survives the round
        // trip.
        type(activity, R.id.et_phone, "612345678");
        pickCountry(activity, "fran", "France");

        assertTrue(AppTestSupport.shown(activity) instanceof ProfileFragment);
        assertEquals("France", ((EditText) activity.findViewById(R.id.et_country)).getText().toString());
        // The code comes with the chosen country; it is not typed.
        assertEquals("+33", ((EditText) activity.findViewById(R.id.et_country_code)).getText().toString());
        assertEquals("612345678", ((EditText) activity.findViewById(R.id.et_phone)).getText().toString());
    }

    @Test
    public void profileIsSentCachedAndOpensMainScreen() throws Exception {
        AbgFragmentActivity activity = AppTestSupport.start(AbgFragmentActivity.class, AppTestSupport.screen(1));
        type(activity, R.id.et_name, "Ada Lovelace");
        ((Spinner) activity.findViewById(R.id.sp_profession)).setSelection(7);
        pickCountry(activity, "ind", "India");
        type(activity, R.id.et_city, "Pune");
        type(activity, R.id.et_email, "ada@mail.example");
        // The cached phone drops the leading country code, so "+91-98765-43210" becomes
        // "98765-43210".
        type(activity, R.id.et_phone, "+91-98765-43210");
        activity.findViewById(R.id.btn_proceed).performClick();

        // The request runs in the background, and the dialog appears only after the reply is
        // handled.
        AppTestSupport.idleUntil(() -> activity.getSupportFragmentManager().findFragmentByTag("UpdateProfileDialog") != null);
        // The last profile the server received is the one sent by this test, since earlier tests
        // may have added others.
        JsonObject sent = server.getProfiles().get(server.getProfiles().size() - 1);
        assertEquals("Ada Lovelace", sent.get("name").getAsString());
        assertEquals("Student", sent.get("profession").getAsString());
        assertEquals("+91", sent.get("country_code").getAsString());
        UserProfile cached = AbgBookGlobal.getInstance().getService().getProfile();
        assertEquals("India", cached.getCountry());
        assertEquals("98765-43210", cached.getPhone());

        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("UpdateProfileDialog");
        // OK on the dialog starts the main activity and finishes the form's activity.
        dialog.getDialog().findViewById(R.id.btn_ok).performClick();
        AppTestSupport.idle();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(AbgBookMainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void skipOpensMainScreenWithoutSending() {
        AbgFragmentActivity activity = AppTestSupport.start(AbgFragmentActivity.class, AppTestSupport.screen(1));
        View bar = AppTestSupport.shown(activity).getView().findViewById(R.id.tbv_title);
        // A new profile form labels the title bar's next button SKIP.
        assertEquals("SKIP", ((TextView) bar.findViewById(R.id.tv_next)).getText().toString());
        int sent = server.getProfiles().size();
        bar.findViewById(R.id.fl_next).performClick();

        assertEquals(AbgBookMainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // The server's count is unchanged, so skipping sent nothing.
        assertEquals(sent, server.getProfiles().size());
    }

    @Test
    public void savedProfileFillsTheFormAndASaveFromTheDrawerReturnsHome() throws Exception {
        // Clearing the first-session flag keeps the unit dialog off the main screen.
        AbgBookGlobal.getInstance().getService().setFirstSession(false);
        UserProfile saved = new UserProfile();
        saved.setName("Grace");
        saved.setProfession("Anesthetist");
        saved.setCountry("India");
        saved.setPhone("9876543210");
        AbgBookGlobal.getInstance().getService().saveProfile(saved);

        AbgBookMainActivity main = AppTestSupport.start(AbgBookMainActivity.class, new Intent());
        main.openProfile();
        AppTestSupport.idle();
        assertEquals("Grace", ((EditText) main.findViewById(R.id.et_name)).getText().toString());
        assertEquals("Anesthetist", ((Spinner) main.findViewById(R.id.sp_profession)).getSelectedItem());
        // Only the country was saved, so the code shown here is filled in from it.
        assertEquals("+91", ((EditText) main.findViewById(R.id.et_country_code)).getText().toString());

        main.findViewById(R.id.btn_proceed).performClick();
        AppTestSupport.idleUntil(() -> main.getSupportFragmentManager().findFragmentByTag("UpdateProfileDialog") != null);
        DialogFragment dialog = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("UpdateProfileDialog");
        // Backing out of the dialog opened from the main activity returns to the home screen and
        // removes the dialog.
        dialog.getDialog().onBackPressed();
        AppTestSupport.idle();
        assertTrue(AppTestSupport.shown(main) instanceof HomeFragment);
        assertNull(main.getSupportFragmentManager().findFragmentByTag("UpdateProfileDialog"));
    }
}
