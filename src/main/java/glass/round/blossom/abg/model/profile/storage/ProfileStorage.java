/*
 * Reads and writes app settings in one SharedPreferences file named sharedPref, each under a fixed
 * key with a default. The profile JSON and the pressure-unit list default to an empty string, the
 * selected unit to mmHg, and both first-time flags to true. The JSON accessors are protected for
 * subclasses such as ProfileCache.
 */
package glass.round.blossom.abg.model.profile.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

public class ProfileStorage {
    private SharedPreferences prefs;
    private Context context;

    /**
     * Protected, so instances come only from subclasses or this package.
     */
    protected ProfileStorage(Context context) {
        this.context = context;
        // MODE_PRIVATE limits the file to this app.
        prefs = context.getSharedPreferences("sharedPref", Context.MODE_PRIVATE);
    }

    protected String getProfileData() {
        return prefs.getString("profileData", "");
    }

    protected void setProfileData(String profileData) {
        Editor editor = prefs.edit();
        editor.putString("profileData", profileData);
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // a read right after sees the new value. Every setter here follows this pattern.
        editor.apply();
    }

    public void setFirstSession(boolean firstSession) {
        Editor editor = prefs.edit();
        editor.putBoolean("isThisUserFirstSession", firstSession);
        editor.apply();
    }

    public String getPressureUnit() {
        return prefs.getString("selectedPressureUnit", "mmHg");
    }

    public void setPressureUnit(String pressureUnit) {
        Editor editor = prefs.edit();
        editor.putString("selectedPressureUnit", pressureUnit);
        editor.apply();
    }

    public void setPhFragmentOpenedFirstTime(boolean opened) {
        Editor editor = prefs.edit();
        editor.putBoolean("isPhFragmentOpenedFirstTime", opened);
        editor.apply();
    }

    protected String getPressureUnitList() {
        return prefs.getString("pressureUnitList", "");
    }

    protected void setPressureUnitList(String pressureUnitList) {
        Editor editor = prefs.edit();
        editor.putString("pressureUnitList", pressureUnitList);
        editor.apply();
    }

    public boolean isFirstSession() {
        // Defaults to true, so a fresh install counts as a first session until false is stored
        // through setFirstSession.
        return prefs.getBoolean("isThisUserFirstSession", true);
    }

    public boolean isPhFragmentOpenedFirstTime() {
        return prefs.getBoolean("isPhFragmentOpenedFirstTime", true);
    }
}
