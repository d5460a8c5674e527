package glass.round.loader;

import d.k;

// Delivers a finished response to the request's callback.
class LoadRequest$1 implements Runnable {
    k response;
    LoadRequest request;

    @Override
    public void run() {
        request.callback.getErrorMessage(request, response);
    }
}
