/*
 * Gson target for a server reply: the http_code key fills statusCode, and data holds the returned
 * UserProfile. Each stays at its default (0 or null) when its key is absent.
 */
package glass.round.blossom.abg.model.network;

import com.google.gson.annotations.SerializedName;

import glass.round.blossom.abg.model.profile.UserProfile;

public class ApiResponse {

    @SerializedName("http_code")
    private int statusCode;

    @SerializedName("data")
    private UserProfile data;

    public int getStatusCode() {
        return statusCode;
    }

    public UserProfile getData() {
        return data;
    }
}
