/*
 * Forwards back, title and next click notifications to an optional ActionView. Each notify method
 * does nothing until setView has supplied a non-null view, and setView(null) silences them again.
 */
package glass.round.blossom.abg.presenter;

public class ActionPresenter {

    private ActionView view;

    public void notifyTitleClick() {
        if (this.view != null) {
            this.view.onTitleClick();
        }
    }

    public void setView(ActionView view) {
        this.view = view;
    }

    public void notifyNextClick() {
        if (this.view != null) {
            this.view.onNextClick();
        }
    }

    public interface ActionView {
        void onBackClick();

        void onTitleClick();

        void onNextClick();
    }

    public void notifyBackClick() {
        if (this.view != null) {
            this.view.onBackClick();
        }
    }

}
