package glass.round.blossom.abg.presenter;

/**
 * Maps fixed positions 0–17 onto calls on the target; no other position has an effect.
 */
public class ItemClickRouter {

    ItemClickTarget presenter;

    public ItemClickRouter(ItemClickTarget presenter) {
        this.presenter = presenter;
    }

    /**
     * A null presenter or an unlisted position is silently ignored.
     */
    public void onItemSelected(int position) {
        if (presenter != null) {
            switch (position) {
                case 0:
                    presenter.showDashboard();
                    break;
                case 1:
                    presenter.showUnits();
                    break;
                case 2:
                    // Position 2 goes to selectUnitMode, which is a different method from the
                    // setUnitMode used at positions 3, 4, 6 and 7.
                    presenter.selectUnitMode(1);
                    break;
                case 3:
                    // Positions 3, 4, 6 and 7 pass unit values 1, 2, 3 and 4. The gap at 5 belongs
                    // to showHistory.
                    presenter.setUnitMode(1);
                    break;
                case 4:
                    presenter.setUnitMode(2);
                    break;
                case 5:
                    presenter.showHistory();
                    break;
                case 6:
                    presenter.setUnitMode(3);
                    break;
                case 7:
                    presenter.setUnitMode(4);
                    break;
                case 8:
                    presenter.showAbout();
                    break;
                case 9:
                    presenter.showHelp();
                    break;
                case 10:
                    presenter.showSettings();
                    break;
                case 11:
                    presenter.showProfile();
                    break;
                case 12:
                    presenter.showLogin();
                    break;
                case 13:
                    presenter.showLogout();
                    break;
                case 14:
                    presenter.showShare();
                    break;
                case 15:
                    presenter.showRate();
                    break;
                case 16:
                    presenter.showFeedback();
                    break;
                case 17:
                    presenter.showExit();
                    break;
            }
        }
    }

    public interface ItemClickTarget {
        void selectUnitMode(int type);

        void setUnitMode(int unit);

        void showDashboard();

        void showHistory();

        void showAbout();

        void showHelp();

        void showSettings();

        void showUnits();

        void showProfile();

        void showLogin();

        void showLogout();

        void showShare();

        void showRate();

        void showFeedback();

        void showExit();
    }
}
