/*
 * Drives ProfileFormPresenter through a view that records its callbacks as strings, so each test
 * reads what the screen would show, in order. Validation tests swap in a profile service whose
 * reply never arrives, so only the validation messages appear. The request tests install a canned
 * reply, submit a valid form and wait until the presenter reports back. The last test stores a
 * profile in the shared cache and checks which profession index the form is given.
 */
package glass.round.blossom.abg.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.google.gson.Gson;

import glass.round.blossom.abg.AbgBookGlobal;
import glass.round.blossom.abg.AppTestSupport;
import glass.round.blossom.abg.model.network.ApiResponse;
import glass.round.blossom.abg.model.network.ProfileService;
import glass.round.blossom.abg.model.profile.UserProfile;

import io.reactivex.Single;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ProfileFormPresenterTest {

    /**
     * Holds the profile index, error messages and "saved" as they come in; the tests assert on the
     * first entry.
     */
    private final List<String> events = new ArrayList<>();

    private final ProfileFormPresenter presenter = new ProfileFormPresenter(new ProfileFormPresenter.ProfileFormView() {
        public void showProfile(UserProfile profile, int professionIndex) {
            events.add("profile " + professionIndex);
        }

        public void showProfessions(String[] professions) {
        }

        public void showError(String message) {
            events.add(message);
        }

        public void dismissProgress() {
        }

        public void onSaved() {
            events.add("saved");
        }
    });

    /**
     * Clears the log, submits with an empty city and returns the first message, or null when the
     * form passed and nothing was reported.
     */
    private String firstError(String name, String profession, String country, String email, String phone, String code) {
        events.clear();
        presenter.submitForm(name, profession, country, "", email, phone, code);
        return events.isEmpty() ? null : events.get(0);
    }

    @Test
    public void validationReportsTheFirstMissingOrBadFieldInOrder() {
        // A reply that never arrives keeps a valid submission silent, which the last assertion
        // relies on.
        ProfileService.getInstance(profile -> Single.never());
        assertEquals("Please provide name", firstError("", "", "", "bad", "", ""));
        assertEquals("Please provide profession", firstError("Ada", "Select Profession", "", "bad", "", ""));
        assertEquals("Please provide country", firstError("Ada", "Student", "", "bad", "", ""));
        // "ada@" fails the email check, while an empty email passes it, as the next line shows.
        assertEquals("Please provide a valid email id", firstError("Ada", "Student", "India", "ada@", "", ""));
        assertEquals("Please provide phone number", firstError("Ada", "Student", "India", "", "", ""));
        // Five digits are rejected as a phone number; ten digits pass.
        assertEquals("Please provide a valid phone number", firstError("Ada", "Student", "India", "ada@mail.example", "98765", ""));
        // With every other field valid, an empty country code gives this message, not the country
        // one.
        assertEquals("Please select country", firstError("Ada", "Student", "India", "", "9876543210", ""));
        assertNull(firstError("Ada", "Student", "India", "", "9876543210", "+91"));
    }

    /**
     * The service is replaced before the submit so that the presenter's request gets this reply.
     * The wait covers the callback arriving off the calling thread.
     */
    private void answer(Single<ApiResponse> reply) throws InterruptedException {
        ProfileService.getInstance(profile -> reply);
        events.clear();
        presenter.submitForm("Ada", "Student", "India", "Pune", "", "9876543210", "+91");
        AppTestSupport.idleUntil(() -> !events.isEmpty());
    }

    /**
     * Builds the reply with Gson, so the JSON keys here have to match the field names ApiResponse
     * maps.
     */
    private static ApiResponse response(String json) {
        return new Gson().fromJson(json, ApiResponse.class);
    }

    @Test
    public void successCachesTheAnsweredProfile() throws Exception {
        // A 201 reply that carries data is cached as the profile and reported as saved.
        answer(Single.just(response("{\"http_code\":201,\"data\":{\"name\":\"Ada\",\"phone\":\"9876543210\"}}")));
        assertEquals("saved", events.get(0));
        assertEquals("Ada", AbgBookGlobal.getInstance().getService().getProfile().getName());
    }

    @Test
    public void clientErrorIsShownAndNothingCached() throws Exception {
        // A 400 reply is shown as an error and leaves the cache empty.
        answer(Single.just(response("{\"http_code\":400}")));
        assertEquals("some error occurred", events.get(0));
        assertNull(AbgBookGlobal.getInstance().getService().getProfile());
    }

    @Test
    public void serverErrorIsShownToo() throws Exception {
        answer(Single.just(response("{\"http_code\":503}")));
        assertEquals("some error occurred", events.get(0));
    }

    @Test
    public void failureAsksToTryAgain() throws Exception {
        // A failed call, as opposed to an error code, gives a message that asks the user to try
        // again.
        answer(Single.error(new IOException("no route")));
        assertEquals("some error occurred, please try again later", events.get(0));
    }

    @Test
    public void savedProfessionIsMatchedIgnoringCase() {
        UserProfile saved = new UserProfile();
        saved.setProfession("neonatologist");
        // The lower-case profession still resolves to index 4, and no error is shown.
        AbgBookGlobal.getInstance().getService().saveProfile(saved);
        presenter.loadProfile();
        assertEquals("[profile 4]", events.toString());
    }
}
