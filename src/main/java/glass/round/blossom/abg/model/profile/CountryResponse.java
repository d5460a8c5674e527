/*
 * Gson model for a list of countries, each with a name and code read from JSON. selected is a
 * local flag that starts false; it lacks @Expose, so a Gson built to exclude unannotated fields
 * skips it. getCountries returns the stored list itself, or null when the key is missing.
 */
package glass.round.blossom.abg.model.profile;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class CountryResponse {

    @Expose
    @SerializedName("countries")
    private ArrayList<Country> countries;

    public ArrayList<Country> getCountries() {
        return countries;
    }

    public static class Country {

        @Expose
        @SerializedName("name")
        private String name;


        @Expose
        @SerializedName("code")
        private String code;

        private boolean selected = false;

        public String getName() {
            return name;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }

        public String getCode() {
            return code;
        }

        public boolean isSelected() {
            return selected;
        }
    }
}
