package glass.round.loader;

import retrofit2.Response;

/**
 * Notified when a request has completed.
 */
public interface Callback<T> {

    /**
     * Receives and handles errors if any.
     */
    String getErrorMessage(LoadRequest<T> request, Response<T> response);

}
