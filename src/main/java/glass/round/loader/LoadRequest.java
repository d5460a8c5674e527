/*
 * Wraps a Retrofit call with per-request flags that BaseFragment reads: whether the request may be
 * cancelled, whether its error is shown, and whether it keeps progress visible. ResponseDelivery
 * hands a completed response to the request's callback. The default executor posts work to the
 * main thread.
 */
package glass.round.loader;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

import retrofit2.Response;

/**
 * Class wraps a Call and carries metadata on how the
 * calling classes want to be notified about changes.
 */
public class LoadRequest<T> {

    private retrofit2.Call<T> call;

    private Executor executor;

    /**
     * Package-private so loader code sets it; ResponseDelivery dereferences it, so it must be set
     * before delivery.
     */
    Callback<T> callback;

    private boolean cancelable = true;

    private boolean paused = false;

    private boolean errorVisible = true;

    private boolean loggable = true;

    private String loadingMessage = "Loading";

    private int attempts = 0;

    private int priority = -1;

    LoadRequest(retrofit2.Call<T> call) {
        this(call, new MainThreadExecutor());
    }

    LoadRequest(retrofit2.Call<T> call, Executor executor) {
        this.call = call;
        this.executor = executor;
    }

    public boolean isErrorVisible() {
        return errorVisible;
    }

    public boolean isLoggable() {
        return loggable;
    }

    public boolean isCancelable() {
        return cancelable;
    }

    @Override
    public Object clone() {

        return copy();

    }

    public void cancel() {

        call.cancel();

    }

    public LoadRequest<T> copy() {

        // Retrofit's clone gives a fresh call that has not been executed. Only the call carries
        // over: the executor, callback and flags return to their defaults.
        LoadRequest<T> call = new LoadRequest<>(this.call.clone());

        return call;

    }

    // Delivers a finished response to the request's callback.
    static class ResponseDelivery implements Runnable {
        Response response;
        LoadRequest request;

        @Override
        public void run() {
            request.callback.getErrorMessage(request, response);
        }
    }

    private static class MainThreadExecutor implements Executor {
        private final Handler mainHandler = new Handler(Looper.getMainLooper());

        @Override
        public void execute(Runnable runnable) {
            // Posting to the main looper's handler runs each task on the UI thread, where
            // callbacks may touch views.
            mainHandler.post(runnable);
        }
    }

}
