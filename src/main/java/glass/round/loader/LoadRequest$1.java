package glass.round.loader;

import retrofit2.Response;

// Delivers a finished response to the request's callback.
class LoadRequest$1 implements Runnable {
    Response response;
    LoadRequest request;

    @Override
    public void run() {
        request.callback.getErrorMessage(request, response);
    }
}
