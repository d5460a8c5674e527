package glass.round.blossom.abg.presenter;

public class ActionPresenter {

    /**
     * Stays null until setView. Until then, every notify call is dropped.
     */
    private ActionView view;

    public void notifyOne() {
        if (this.view != null) {
            this.view.onOne();
        }
    }

    public void setView(ActionView view) {
        this.view = view;
    }

    public void notifyTwo() {
        if (this.view != null) {
            this.view.onTwo();
        }
    }

    public interface ActionView {
        void onDone();

        void onOne();

        void onTwo();
    }

    /**
     * This one goes to onDone, not to a numbered callback.
     */
    public void notifyThree() {
        if (this.view != null) {
            this.view.onDone();
        }
    }

}
