/*
 * Declares one Retrofit call that POSTs a UserProfile as the request body to a fixed absolute URL
 * and emits a single ApiResponse.
 */
package glass.round.blossom.abg.model.api;

import io.reactivex.Single;

import retrofit2.http.Body;
import retrofit2.http.POST;

import glass.round.blossom.abg.model.network.ApiResponse;
import glass.round.blossom.abg.model.profile.UserProfile;

public interface ExternalUserApi {
    @POST("https://api.abgapp.example/api/v1/external-users")
    Single<ApiResponse> createExternalUser(@Body UserProfile profile);
}
