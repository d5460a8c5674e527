/*
 * Persists a UserProfile and a list of PressureUnit values as Gson JSON strings in the preferences
 * managed by ProfileStorage, and reads them back. It is a lazily created singleton, so the Context
 * and Gson from the first getInstance call stay in the static instance and later arguments are
 * ignored.
 */
package glass.round.blossom.abg.model.profile.storage;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import glass.round.blossom.abg.model.profile.PressureUnit;
import glass.round.blossom.abg.model.profile.UserProfile;

import java.util.ArrayList;

public class ProfileCache extends ProfileStorage {

    private Gson gson;
    private static ProfileCache instance;

    private ProfileCache(Context context, Gson gson) {
        super(context);
        this.gson = gson;
    }

    public static ProfileCache getInstance(Context context, Gson gson) {
        if (instance == null) {
            instance = new ProfileCache(context, gson);
        }
        return instance;
    }

    public void saveProfile(UserProfile profile) {
        String json = gson.toJson(profile);
        setProfileData(json);
    }

    /**
     * The TypeToken keeps the element type, so getPressureUnits reads back PressureUnit objects.
     */
    public void savePressureUnits(ArrayList<PressureUnit> unitList) {
        String json = gson.toJson(unitList, new TypeToken<ArrayList<PressureUnit>>() {
        }.getType());
        super.setPressureUnitList(json);
    }

    /**
     * Before any save the stored string is empty, and Gson returns null for empty input, so
     * callers get null until a profile is saved.
     */
    public UserProfile getProfile() {
        String json = super.getProfileData();
        return gson.fromJson(json, UserProfile.class);
    }

    /**
     * Returns null, not an empty list, when nothing has been saved.
     */
    public ArrayList<PressureUnit> getPressureUnits() {
        String json = getPressureUnitList();

        if (TextUtils.isEmpty(json)) {
            return null;
        }

        return gson.fromJson(json, new TypeToken<ArrayList<PressureUnit>>() {
        }.getType());
    }

}
