package glass.round.loader;

import d.k;

/**
 * Notified when a request has completed.
 */
public interface Callback<T> {

    /**
     * Receives and handles errors if any.
     */
    String getErrorMessage(LoadRequest<T> request, k<T> response);

}
