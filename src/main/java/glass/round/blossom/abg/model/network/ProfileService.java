/*
 * Sends a UserProfile to the remote user API through a lazily created singleton. updateProfile
 * runs the request on RxJava's io scheduler and delivers the single result to the caller's
 * observer on the Android main thread.
 */
package glass.round.blossom.abg.model.network;

import glass.round.blossom.abg.AbgBookGlobal;
import glass.round.blossom.abg.model.api.ExternalUserApi;
import glass.round.blossom.abg.model.profile.UserProfile;

public class ProfileService {

    private ExternalUserApi api;

    private static ProfileService instance;

    private ProfileService(ExternalUserApi api) {
        this.api = api;
    }

    /**
     * Once an instance exists, later arguments are ignored. With a null api and no AbgBookGlobal
     * instance it returns null, and the next call tries again.
     */
    public static ProfileService getInstance(ExternalUserApi api) {
        if (instance == null) {
            if (api != null) {
                instance = new ProfileService(api);
            } else if (AbgBookGlobal.getInstance() != null) {
                instance = new ProfileService(AbgBookGlobal.getInstance().getApi());
            }
        }
        return instance;
    }

    public void updateProfile(UserProfile profile, io.reactivex.observers.DisposableSingleObserver<ApiResponse> profileResult) {
        // Without an api nothing is subscribed, so the observer is never called.
        if (api != null) {
            api.createExternalUser(profile)
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(profileResult);
        }
    }
}
