/*
 * Validates a profile form, sends a valid profile to a remote service, and fills the form from the
 * stored profile. submitForm checks fields in a fixed order and reports only the first failure to
 * the view. When every check passes, it builds a UserProfile that submitProfile posts
 * asynchronously. On a good response the callback saves the server's copy through the app-wide
 * service and calls onSaved. loadProfessions and loadProfile feed the profession list, and the
 * selected index within it, from the same professions array.
 */
package glass.round.blossom.abg.presenter;

import android.text.TextUtils;

import glass.round.blossom.abg.AbgBookGlobal;
import glass.round.blossom.abg.model.network.ApiResponse;
import glass.round.blossom.abg.model.network.ProfileService;
import glass.round.blossom.abg.model.profile.UserProfile;

import java.util.regex.Pattern;

public class ProfileFormPresenter {

    public interface ProfileFormView {
        void showProfile(UserProfile profile, int professionIndex);

        void showProfessions(String[] professions);

        void showError(String message);

        void dismissProgress();

        void onSaved();
    }

    private ProfileFormView view;
    /**
     * Index 0 is a placeholder: submitForm rejects it as no profession, and loadProfile falls back
     * to index 0 when the stored profession is not in the list.
     */
    private String[] professions = {"Select Profession", "Pediatrician", "Adult Intensivist", "Pediatric intensivist", "Neonatologist", "Anesthetist", "Respiratory therapist", "Student", "Other"};

    public ProfileFormPresenter(ProfileFormView view) {
        this.view = view;
    }

    public static boolean isValidEmail(String email) {
        if (email == null) {
            return false;
        }
        String emailPattern = "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";
        return Pattern.compile(emailPattern).matcher(email).matches();
    }

    public void onCancel() {
        if (view != null) {
            view.dismissProgress();
        }
    }

    /**
     * The view must not be null here, because the error branches call it directly. City is never
     * validated, and phone needs at least ten characters of any kind. A missing code is reported
     * as a missing country.
     */
    public void submitForm(String name, String profession, String country, String city, String email, String phone, String code) {
        if (TextUtils.isEmpty(name)) {
            view.showError("Please provide name");
        } else if (TextUtils.isEmpty(profession) || professions[0].equalsIgnoreCase(profession)) {
            view.showError("Please provide profession");
        } else if (TextUtils.isEmpty(country)) {
            view.showError("Please provide country");
        } else if (!TextUtils.isEmpty(email) && !isValidEmail(email)) {
            // email is optional but must be valid when given
            view.showError("Please provide a valid email id");
        } else if (TextUtils.isEmpty(phone)) {
            view.showError("Please provide phone number");
        } else if (phone.length() < 10) {
            view.showError("Please provide a valid phone number");
        } else if (TextUtils.isEmpty(code)) {
            view.showError("Please select country");
        } else {
            UserProfile profile = new UserProfile();
            profile.setName(name);
            profile.setProfession(profession);
            profile.setCountry(country);
            profile.setCity(city);
            profile.setEmail(email);
            profile.setPhone(phone);
            profile.setCountryCode(code);
            submitProfile(profile);
        }
    }

    private void submitProfile(UserProfile user) {
        // onSuccess receives the response and onError receives a thrown failure.
        ProfileService.getInstance(null).updateProfile(user, new io.reactivex.observers.DisposableSingleObserver<ApiResponse>() {
            @Override
            public void onSuccess(ApiResponse response) {
                if (view != null) {
                    // Any status from 200 to 299 passes the integer division, for example 201 /
                    // 100 is 2 while 302 gives 3; success also needs a non-null data payload.
                    if (response.getStatusCode() / 100 == 2 && response.getData() != null) {
                        UserProfile user = response.getData();
                        AbgBookGlobal.getInstance().getService().saveProfile(user);
                        view.onSaved();
                    } else {
                        view.showError("some error occurred");
                    }
                }
            }

            @Override
            public void onError(Throwable throwable) {
                throwable.printStackTrace();
                if (view != null) {
                    view.showError("some error occurred, please try again later");
                }
            }
        });
    }

    public void loadProfessions() {
        if (view != null) {
            view.showProfessions(professions);
        }
    }

    public void loadProfile() {
        if (view != null) {
            UserProfile user = AbgBookGlobal.getInstance().getService().getProfile();
            // Nothing is shown when no profile is stored.
            if (user != null) {
                String temp = user.getProfession();
                int index;
                // When the stored profession is empty, the view gets a null profile rather than
                // the stored one, with index 0.
                if (!TextUtils.isEmpty(temp)) {
                    index = -1;
                    int ii = 0;
                    for (String prof : professions) {
                        if (temp.equalsIgnoreCase(prof)) {
                            index = ii;
                            break;
                        }
                        ii += 1;
                    }
                    view.showProfile(user, (index == -1) ? 0 : index);
                } else {
                    view.showProfile(null, 0);
                }
            }
        }
    }
}
