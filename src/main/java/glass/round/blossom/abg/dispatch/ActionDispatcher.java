/*
 * Relays UI events to the single Callback given at construction, which cannot be replaced later.
 * With a null listener every dispatch does nothing, and dispatchState picks onEnabled or
 * onDisabled from its flag.
 */
package glass.round.blossom.abg.dispatch;

public class ActionDispatcher {
    private Callback listener;

    public ActionDispatcher(Callback listener) {
        this.listener = listener;
    }

    public void dispatchAction() {
        if (listener != null) {
            listener.onAction();
        }
    }

    public void dispatchState(boolean isEnabled) {
        if (listener != null) {
            if (isEnabled) {
                listener.onEnabled();
            } else {
                listener.onDisabled();
            }
        }
    }

    public interface Callback {
        void onAction();

        void onEnabled();

        void onDisabled();
    }
}
