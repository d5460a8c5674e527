/*
 * Checks that UnitConverter's values follow the pressure unit stored through the app's shared
 * service. The first test sets no unit and expects the mmHg numbers, and the others set a unit
 * name first and read the converted figures.
 */
package glass.round.blossom.abg.model.units;

import static org.junit.Assert.assertEquals;

import glass.round.blossom.abg.AbgBookGlobal;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UnitConverterTest {

    /**
     * Writes the unit name into the shared service, which every UnitConverter getter reads from.
     */
    private static void unit(String name) {
        AbgBookGlobal.getInstance().getService().setPressureUnit(name);
    }

    @Test
    public void mmHgKeepsValuesAndItsLimits() {
        assertEquals(40, UnitConverter.getNormalPaCo2(), 0);
        assertEquals(160, UnitConverter.getUpperPressureLimit(), 0);
        assertEquals(0.03, UnitConverter.getCo2Solubility(), 0);
        assertEquals(1.0, UnitConverter.getUnitFactor(), 0);
        assertEquals(40, UnitConverter.convertPressure(40, true), 0);
    }

    @Test
    public void kPaConvertsInEitherCase() {
        unit("KPA");
        // Each kPa figure is the mmHg figure times the factor: 40 × 0.133322 = 5.33288 and 160 ×
        // 0.133322 = 21.33152.
        assertEquals(5.33288, UnitConverter.getNormalPaCo2(), 1e-9);
        assertEquals(21.33152, UnitConverter.getUpperPressureLimit(), 1e-9);
        assertEquals(0.23, UnitConverter.getCo2Solubility(), 0);
        assertEquals(0.133322, UnitConverter.getUnitFactor(), 0);
        assertEquals(5.33288, UnitConverter.convertPressure(40, false), 1e-9);
        // With the flag set, the value goes the other way, from kPa to mmHg, and the exact result
        // is pinned with no tolerance.
        assertEquals(76, UnitConverter.convertPressure(10, true), 0);
    }

    @Test
    public void unknownUnitGivesZeros() {
        unit("atm");
        // For an unrecognised unit the limit and factor come back as zero, and a value converted
        // with the flag set comes back unchanged.
        assertEquals(0, UnitConverter.getUpperPressureLimit(), 0);
        assertEquals(0, UnitConverter.getUnitFactor(), 0);
        assertEquals(7, UnitConverter.convertPressure(7, true), 0);
    }
}
