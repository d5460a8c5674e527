/*
 * Manages the pressure-unit list kept in the app-wide profile cache and tracks which unit is
 * selected. loadUnits must run first: it seeds the cache with mmHg and kPa when empty, then reads
 * the list and finds the flagged unit. Both select methods move the flag, persist the unit name
 * and the whole list, and notify the view. Only selectUnit also asks the view to refresh the list.
 */
package glass.round.blossom.abg.presenter;

import glass.round.blossom.abg.AbgBookGlobal;
import glass.round.blossom.abg.model.profile.PressureUnit;
import glass.round.blossom.abg.model.profile.storage.ProfileCache;

import java.util.ArrayList;

public class UnitListPresenter {

    public interface UnitListView {
        void onUnitChanged(String text);

        void onListChanged();
    }

    private UnitListView view;
    private ArrayList<PressureUnit> units;
    /**
     * The unit flagged selected when the list was loaded, else -1, so the first selection clears it.
     */
    private int selectedIndex;

    public UnitListPresenter(UnitListView view) {
        this.view = view;
    }

    public int getCount() {
        return units == null ? 0 : units.size();
    }

    public void selectUnit(int i) {
        if (selectedIndex >= 0 && selectedIndex < units.size()) {
            units.get(selectedIndex).setSelected(false);
        }
        selectedIndex = i;
        units.get(i).setSelected(true);
        saveUnit(i);
        if (view != null) {
            view.onUnitChanged(units.get(i).getName());
            view.onListChanged();
        }
    }

    public void loadUnits() {
        ProfileCache service = AbgBookGlobal.getInstance().getService();
        if (service.getPressureUnits() == null || service.getPressureUnits().size() <= 0) {
            ArrayList<PressureUnit> temps = new ArrayList<>();
            // Seeds mmHg as the selected unit, so an empty cache starts with mmHg chosen.
            temps.add(new PressureUnit("mmHg", true, 0.133322));
            temps.add(new PressureUnit("kPa", false, 7.50062));
            service.savePressureUnits(temps);
        }
        units = service.getPressureUnits();
        selectedIndex = -1;
        // If several units are flagged, the last one wins.
        for (int i = 0; i < units.size(); i++) {
            if (units.get(i).isSelected()) {
                selectedIndex = i;
            }
        }
    }

    public void selectAndSaveUnit(int i) {
        if (selectedIndex >= 0 && selectedIndex < units.size()) {
            units.get(selectedIndex).setSelected(false);
        }
        selectedIndex = i;
        units.get(i).setSelected(true);
        saveUnit(i);
        if (view != null) {
            view.onUnitChanged(units.get(i).getName());
        }
    }

    public PressureUnit getUnit(int i) {
        // Returns null for i at or past the end of the list.
        return (units != null && i < units.size()) ? units.get(i) : null;
    }

    /**
     * Persists both the chosen name and the list, so the flags saved with the list agree with the
     * stored unit name.
     */
    public void saveUnit(int i) {
        AbgBookGlobal.getInstance().getService().setPressureUnit(units.get(i).getName());
        AbgBookGlobal.getInstance().getService().savePressureUnits(units);
    }
}
