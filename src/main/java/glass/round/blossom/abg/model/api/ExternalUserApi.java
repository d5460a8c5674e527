package glass.round.blossom.abg.model.api;

import a.b.i;

import d.b.o;

import glass.round.blossom.abg.model.network.ApiResponse;
import glass.round.blossom.abg.model.profile.UserProfile;

/**
 * Creates an external user from the given profile; the result arrives as an ApiResponse.
 */
public interface ExternalUserApi {
    @o(a = "http://api.abgapp.example/api/v1/external-users")
    i<ApiResponse> createExternalUser(@d.b.a_2 UserProfile profile);
}
