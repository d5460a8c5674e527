/*
 * Profile fields mapped by Gson to the JSON keys shown; the profile is sent by ProfileService and
 * stored as JSON by ProfileCache.
 */
package glass.round.blossom.abg.model.profile;

import com.google.gson.annotations.SerializedName;

public class UserProfile {

    @SerializedName("name")
    private String name;

    @SerializedName("profession")
    private String profession;

    @SerializedName("country")
    private String country;

    @SerializedName("city")
    private String city;

    @SerializedName("email")
    private String email;

    @SerializedName("phone")
    private String phone;

    /**
     * There is no getter, so this value leaves the object only through serialization as
     * country_code.
     */
    @SerializedName("country_code")
    private String countryCode;

    /**
     * There is no setter, so every profile built in code serializes with source ABG. When Gson
     * parses a profile, a source key in the JSON replaces this value.
     */
    @SerializedName("source")
    private String source = "ABG";

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getProfession() {
        return profession;
    }

    public void setProfession(String profession) {
        this.profession = profession;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }
}
