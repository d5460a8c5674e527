/*
 * Translates a list position from 0 to 17 into one call on an ItemClickTarget, so each position
 * number is tied to one arm of this switch. Some positions carry an argument: position 2 shows
 * image 1, and four positions pass PDF numbers. A null target or a position outside 0 to 17
 * results in no call.
 */
package glass.round.blossom.abg.presenter;

public class ItemClickRouter {

    /**
     * Package-private and not final, so code in the same package can replace or clear the target
     * after construction; onItemSelected checks it for null on every call.
     */
    ItemClickTarget presenter;

    public ItemClickRouter(ItemClickTarget presenter) {
        this.presenter = presenter;
    }

    public void onItemSelected(int position) {
        if (presenter != null) {
            // There is no default arm, so a position such as -1 or 18 is silently ignored, and
            // adding an item means adding a case with the next free number.
            switch (position) {
                case 0:
                    presenter.showSplash();
                    break;
                case 1:
                    presenter.showProfile();
                    break;
                case 2:
                    presenter.showImage(1);
                    break;
                case 3:
                    // Positions 3, 4, 6 and 7 pass PDFs 1, 2, 3 and 4. The gap at 5 belongs to
                    // showTemperature.
                    presenter.showPdf(1);
                    break;
                case 4:
                    presenter.showPdf(2);
                    break;
                case 5:
                    presenter.showTemperature();
                    break;
                case 6:
                    presenter.showPdf(3);
                    break;
                case 7:
                    presenter.showPdf(4);
                    break;
                case 8:
                    presenter.showInfoAlgo();
                    break;
                case 9:
                    presenter.showPh();
                    break;
                case 10:
                    presenter.showDisorders();
                    break;
                case 11:
                    presenter.showPressureUnits();
                    break;
                case 12:
                    presenter.showHandersonEquation();
                    break;
                case 13:
                    presenter.showHhEquationConstantPh();
                    break;
                case 14:
                    presenter.showDynamicHhEquation();
                    break;
                case 15:
                    presenter.showAbgGraph();
                    break;
                case 16:
                    presenter.showAcuteChronic();
                    break;
                case 17:
                    presenter.showHhEquationNumbers();
                    break;
            }
        }
    }

    /**
     * Callbacks for each destination. showImage and showPdf take the number chosen by the router:
     * 1 for the image, and 1 to 4 for PDFs.
     */
    public interface ItemClickTarget {
        void showImage(int image);

        void showPdf(int pdf);

        void showSplash();

        void showTemperature();

        void showInfoAlgo();

        void showPh();

        void showDisorders();

        void showProfile();

        void showPressureUnits();

        void showHandersonEquation();

        void showHhEquationConstantPh();

        void showDynamicHhEquation();

        void showAbgGraph();

        void showAcuteChronic();

        void showHhEquationNumbers();
    }
}
