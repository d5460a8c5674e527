/*
 * Wraps an optional DoneCallback so that fire() calls onDone when one was supplied and otherwise
 * does nothing.
 */
package glass.round.blossom.abg.callback;

public class Notifier {
    private DoneCallback callback;

    public Notifier(DoneCallback callback) {
        this.callback = callback;
    }

    public void fire() {
        if (callback != null) {
            callback.onDone();
        }
    }

    public interface DoneCallback {
        void onDone();
    }
}
