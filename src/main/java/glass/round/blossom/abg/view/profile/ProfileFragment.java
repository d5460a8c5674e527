/*
 * Collects and edits the user's profile. initViews binds the form fields, creates a
 * ProfileFormPresenter and asks it for professions and the stored profile, which come back through
 * showProfessions and showProfile. Tapping the country field pushes a CountryFragment with this
 * fragment as its listener. The picked name is only stored, and onStart later writes it to the
 * form and looks up its dialing code in country_dialing_codes.json. Proceed sends the field values
 * to presenter.submitForm. onSaved shows a ProfileUpdatedDialog whose dismissal reaches
 * onDialogDismissed, which navigates according to the first-session flag.
 */
package glass.round.blossom.abg.view.profile;

import android.content.Intent;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatSpinner;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Toast;

import com.google.gson.GsonBuilder;

import glass.round.base.BaseFragment;
import glass.round.blossom.abg.AbgBookGlobal;
import glass.round.blossom.abg.AbgBookMainActivity;
import glass.round.blossom.abg.R;
import glass.round.blossom.abg.model.profile.CountryResponse;
import glass.round.blossom.abg.model.profile.UserProfile;
import glass.round.blossom.abg.presenter.ActionPresenter;
import glass.round.blossom.abg.presenter.ProfileFormPresenter;
import glass.round.blossom.abg.view.home.HomeFragment;
import glass.round.blossom.abg.view.views.TitleBarView;

import java.io.IOException;
import java.io.InputStream;

/**
 * <p>
 * Displays the profile update & creation screen.
 */
public class ProfileFragment extends BaseFragment implements View.OnClickListener,
        ProfileFormPresenter.ProfileFormView,
        ActionPresenter.ActionView,
        CountryFragment.CountrySelectListener, ProfileUpdatedDialog.DialogDismissListener {

    AppCompatEditText nameField;

    AppCompatSpinner professionSpinner;

    AppCompatEditText countryField;

    AppCompatEditText cityField;

    AppCompatEditText emailField;

    AppCompatEditText phoneField;

    AppCompatEditText countryCodeField;

    /**
     * Set by onCountryPicked while CountryFragment is on top, and applied to the form in onStart.
     */
    String countryName;
    String city;

    private ProfileFormPresenter presenter;
    private TitleBarView titleBar;
    private ArrayAdapter<String> professionAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_profile;
    }

    @Override
    public void showProfile(UserProfile profile, int position) {
        // Each field is overwritten only when the profile's value is non-empty, so an empty value
        // leaves the field's existing text as it is.
        if (profile != null) {
            if (nameField != null) {
                if(!TextUtils.isEmpty(profile.getName())) {
                    nameField.setText(profile.getName());
                }
            }
            if (professionSpinner != null) {
                if(!TextUtils.isEmpty(profile.getProfession())) {
                    // position is an index into the array given to showProfessions, and it is
                    // applied only when the profile names a profession.
                    professionSpinner.setSelection(position);
                }
            }
            if (countryField != null) {
                if(!TextUtils.isEmpty(profile.getCountry())) {
                    countryField.setText(profile.getCountry());
                }
            }
            if (cityField != null) {
                if(!TextUtils.isEmpty(profile.getCity())) {
                    cityField.setText(profile.getCity());
                }
            }
            if (emailField != null) {
                if(!TextUtils.isEmpty(profile.getEmail())) {
                    emailField.setText(profile.getEmail());
                }
            }
            if (phoneField != null) {
                if(!TextUtils.isEmpty(profile.getPhone())) {
                    phoneField.setText(profile.getPhone());
                }
            }
            if (countryCodeField != null) {
                if(!TextUtils.isEmpty(profile.getCountry())) {
                    String code="";
                    if(!TextUtils.isEmpty(profile.getCountry())){
                        // getCountryCode reloads and parses the asset file on each call. It yields
                        // "" when no country name matches, which clears the code field.
                        code = getCountryCode(profile.getCountry());
                    }
                    countryCodeField.setText(code);
                }
            }
        }
    }

    @Override
    public void showProfessions(String[] professions) {
        // The spinner's order follows the professions array, so positions passed to showProfile
        // refer to this array.
        professionAdapter = new ArrayAdapter<>(
                getContext(),
                android.R.layout.simple_spinner_item,
                professions
        );
        professionAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        professionSpinner.setAdapter(professionAdapter);
    }

    /**
     * Triggered when the profile updated dialog is dismissed.
     * Depending on the first-session flag, opens the home screen or the main activity.
     */
    @Override
    public void onDialogDismissed() {
        // Outside the first session, this fragment is popped before HomeFragment replaces the
        // container content. In the first session, AbgBookMainActivity is started and getActivity() is finished
        // instead.
        if (!AbgBookGlobal.getInstance().getService().isFirstSession()) {
            if (getNavigator() != null) {
                getNavigator().popFragment();
                getNavigator().replaceFragment(R.id.fragment_container, new HomeFragment());
            }
        } else {
            if (getContext() != null) {
                startActivity(new Intent(getContext(), AbgBookMainActivity.class));
                if (getActivity() != null) {
                    getActivity().finish();
                }
            }
        }
    }

    /**
     * Loads the json data for country codes from the assets
     *
     * @return {@link CountryResponse}
     */
    public CountryResponse loadCountryCodes() {
        String json = null;
        try {
            // The whole asset is read into a buffer sized by available() and filled by one read
            // call. Any IOException makes the method return null.
            InputStream is = getActivity().getAssets().open("country_dialing_codes.json");

            int size = is.available();

            byte[] buffer = new byte[size];

            is.read(buffer);

            is.close();

            json = new String(buffer, "UTF-8");


        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
        // Gson maps the JSON text onto CountryResponse and its list of countries.
        CountryResponse obj = new GsonBuilder().create().fromJson(json, CountryResponse.class);

        return obj;
    }

    @Override
    protected void initViews(View view) {
        // Makes the activity's title bar visible again, because CountryFragment hides it in its
        // own initViews.
        getActivity().findViewById(R.id.tbv_title).setVisibility(View.VISIBLE);

        // This is the layout's own title bar, configured or hidden later in dismissProgress.
        titleBar = view.findViewById(R.id.tbv_title);

        view.findViewById(R.id.btn_proceed).setOnClickListener(this);

        countryField = view.findViewById(R.id.et_country);
        countryField.setOnClickListener(this);
        nameField = view.findViewById(R.id.et_name);
        professionSpinner = view.findViewById(R.id.sp_profession);
        cityField = view.findViewById(R.id.et_city);
        cityField.setOnClickListener(this);
        emailField = view.findViewById(R.id.et_email);
        phoneField = view.findViewById(R.id.et_phone);
        countryCodeField = view.findViewById(R.id.et_country_code);

        setBackEnabled(true);
        presenter = new ProfileFormPresenter(this);
        presenter.onCancel();
        // Professions are requested before the profile; showProfile's setSelection indexes into
        // the adapter that showProfessions installs.
        presenter.loadProfessions();
        presenter.loadProfile();
    }

    @Override
    public void onCountryPicked(String countryName) {
        this.countryName = countryName;
    }

    /**
     * Finds the phone number code of the country provided.
     *
     * @param countryName The country name.
     * @return The phone number code.
     */
    public String getCountryCode(String countryName) {
        String code = "";

        CountryResponse response = loadCountryCodes();

        // The match ignores case by lowercasing both sides, and the first match wins. For example,
        // "france" matches an entry named "France", and that entry's code is returned.
        for (CountryResponse.Country country : response.getCountries()) {
            if (country.getName().toLowerCase().equals(countryName.toLowerCase())) {
                code = country.getCode();
                break;
            }
        }
        return code;
    }

    @Override
    public boolean handleBack() {
        if (getActivity() != null) {
            // Pops count minus one fragments, so only the bottom entry of the back stack stays.
            // For example, a count of 3 gives two pops, and a count of 1 or 0 gives none.
            int stackSize = getNavigator().getBackStackCount();
            for (int i = 0; i < stackSize - 1; i++) {
                getNavigator().popFragment();
            }
        }

        return false;
    }

    @Override
    public void onBackClick() {
        if (getActivity() != null) {
            // Same unwinding as handleBack, leaving only the bottom fragment on the stack.
            int stackSize = getNavigator().getBackStackCount();
            for (int i = 0; i < stackSize - 1; i++) {
                getNavigator().popFragment();
            }
        }
    }

    @Override
    public void showError(String errorMsg) {
        if (getContext() != null) {
            Toast.makeText(getContext(), errorMsg, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onTitleClick() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.et_country:
                // A new CountryFragment is created on each tap. The listener is set before it is
                // shown so that its onNextClick can report back through onCountryPicked.
                CountryFragment countryFragment = new CountryFragment();
                countryFragment.setListener(this);
                getNavigator().showFragmentInContainer(countryFragment);
                break;
            case R.id.btn_proceed:
                // Splits at the first "-" and keeps the rest, e.g. "+33-612345678" gives
                // "612345678" and "+1-555-0100" gives "555-0100". Without a dash the whole text is
                // sent.
                String[] contacts = phoneField.getText().toString().split("-", 2);
                String phoneNum = contacts.length > 1 ? contacts[1] : phoneField.getText().toString();
                // The profession is the spinner's selected item cast to String, and the country
                // code is whatever the code field currently shows.
                presenter.submitForm(
                        nameField.getText().toString(),
                        (String) professionSpinner.getSelectedItem(),
                        countryField.getText().toString(),
                        cityField.getText().toString(),
                        emailField.getText().toString(),
                        phoneNum,
                        countryCodeField.getText().toString()
                );
                break;
            default:
                break;
        }
    }

    @Override
    public void onNextClick() {
        // Starts AbgBookMainActivity without submitting the form, then finishes getActivity().
        if (getContext() != null) {
            startActivity(new Intent(getContext(), AbgBookMainActivity.class));
            if (getActivity() != null) {
                getActivity().finish();
            }
        }
    }

    @Override
    public void dismissProgress() {
        // In the first session the title bar offers "SKIP"; otherwise it is hidden.
        if (AbgBookGlobal.getInstance().getService().isFirstSession()) {
            titleBar.configureWithText(this, null, "About You", "SKIP");
        } else {
            titleBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void onSaved() {
        ProfileUpdatedDialog dialog = new ProfileUpdatedDialog();
        // Registers this fragment before showing, so dismissing the dialog calls
        // onDialogDismissed. With no fragment manager, the dialog is not shown.
        dialog.onRequestDone(this);

        if (getFragmentManager() != null) {
            dialog.show(getFragmentManager(), "UpdateProfileDialog");
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The country picked in CountryFragment is applied here when onStart() runs, because
        // onCountryPicked only stores the name.
        if (!TextUtils.isEmpty(countryName)) {
            if (countryField != null) {
                countryField.setText(countryName);
                // As on the submit path, a number with no "-" is kept whole. The code field is
                // refreshed from the newly picked country.
                String[] contacts = phoneField.getText().toString().split("-", 2);
                String phoneNum = contacts.length > 1 ? contacts[1] : phoneField.getText().toString();
                // For example, a stored "+33-612345678" becomes "612345678" in the phone field,
                // while the code field gets the newly picked country's code.
                String code = "";
                if (!TextUtils.isEmpty(countryName)) {
                    code = getCountryCode(countryName) ;
                }
                countryCodeField.setText(code);
                phoneField.setText(phoneNum);
            }
        }

        // city is written to the city field under the same non-empty rule.
        if (!TextUtils.isEmpty(city)) {
            if (cityField != null) {
                cityField.setText(city);
            }
        }
    }
}
