/*
 * Maps an integer choice to one of three ChoiceTarget callbacks. Choices 1 and 2 pick the two
 * options, and any other value, including 0 or a negative, falls to onDefaultChoice.
 */
package glass.round.blossom.abg.presenter;

public class ChoiceRouter {

    public interface ChoiceTarget {

        void onOptionOne();

        void onOptionTwo();

        void onDefaultChoice();
    }

    private final ChoiceTarget listener;

    public ChoiceRouter(ChoiceTarget listener) {
        this.listener = listener;
    }

    public void dispatchChoice(int choice) {
        if (choice == 1) {
            listener.onOptionOne();
        } else if (choice == 2) {
            listener.onOptionTwo();
        } else {
            listener.onDefaultChoice();
        }
    }
}
