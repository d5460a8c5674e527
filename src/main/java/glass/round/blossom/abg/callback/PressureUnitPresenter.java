/*
 * Forwards unit loading and unit selection straight to the view given at construction. Both calls
 * do nothing when that view is null, so a presenter built without a view is inert.
 */
package glass.round.blossom.abg.callback;

/**
 * Passes the pressure unit dialog's requests to its view.
 */
public class PressureUnitPresenter {
    private PressureUnitView view;

    public PressureUnitPresenter(PressureUnitView view) {
        this.view = view;
    }

    public void loadUnits() {
        if (view != null) {
            view.loadUnits();
        }
    }

    public void selectUnit(String unit) {
        if (view != null) {
            view.onUnitSelected(unit);
        }
    }

    public interface PressureUnitView {
        void loadUnits();

        void onUnitSelected(String unit);
    }
}
