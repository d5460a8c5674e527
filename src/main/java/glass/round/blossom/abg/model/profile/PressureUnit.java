/*
 * Holds one pressure unit's name, selected flag and conversion factor; only the selected flag can
 * change after construction, and this class gives the factor no getter.
 */
package glass.round.blossom.abg.model.profile;

/**
 * A pressure unit as the cache stores it in JSON: its name, whether it is the chosen one, and its
 * conversion factor.
 */
public class PressureUnit {

    private String name;

    private boolean selected;

    private double factor;

    public PressureUnit(String name, boolean selected, double factor) {
        this.name = name;
        this.selected = selected;
        this.factor = factor;
    }

    public String getName() {
        return name;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
