/*
 * Supplies a fixed four-entry drawer menu through DrawerDataSource and turns a selected position
 * into the matching NavMenuView call. Titles and the switch both use indices 0 to 3, so reordering
 * menuItems requires reordering the switch too.
 */
package glass.round.blossom.abg.presenter;

import glass.round.blossom.abg.view.list.drawer.DrawerAdapter.DrawerDataSource;

public class NavMenuPresenter implements DrawerDataSource {

    private NavMenuView view;
    private String[] menuItems = {"Home", "Pressure Units", "My Profile", "About Us"};

    public NavMenuPresenter(NavMenuView view) {
        this.view = view;
    }

    @Override
    public int getItemCount() {
        return (menuItems != null && menuItems.length > 0) ? menuItems.length : 0;
    }

    @Override
    public String getTitle(int index) {
        // Returns null for any index at or beyond the item count, for example 4 here.
        return (menuItems != null && menuItems.length > 0 && menuItems.length > index) ? menuItems[index] : null;
    }

    @Override
    public void onItemSelected(int position) {
        if (view != null) {
            // Positions outside 0 to 3 trigger no call.
            switch (position) {
                case 0:
                    view.openHome();
                    break;
                case 1:
                    view.openUnits();
                    break;
                case 2:
                    view.openProfile();
                    break;
                case 3:
                    view.openAbout();
                    break;
            }
        }
    }

    public interface NavMenuView {
        void openHome();

        void openUnits();

        void openProfile();

        void openAbout();
    }
}
