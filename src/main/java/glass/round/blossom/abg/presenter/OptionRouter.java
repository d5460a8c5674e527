/*
 * Maps a flag to one of five OptionTarget callbacks. Flags 1 to 4 select options one to four, and
 * every other value, such as 0 or 5, calls onDefaultOption. The listener is fixed at construction.
 */
package glass.round.blossom.abg.presenter;

public class OptionRouter {

    public interface OptionTarget {

        void onOptionOne();

        void onDefaultOption();

        void onOptionTwo();

        void onOptionThree();

        void onOptionFour();
    }

    private final OptionTarget listener;

    public OptionRouter(OptionTarget listener) {
        this.listener = listener;
    }

    public void dispatchOption(int flag) {
        if (flag == 1) {
            listener.onOptionOne();
        } else if (flag == 2) {
            listener.onOptionTwo();
        } else if (flag == 3) {
            listener.onOptionThree();
        } else if (flag == 4) {
            listener.onOptionFour();
        } else {
            listener.onDefaultOption();
        }
    }

}
