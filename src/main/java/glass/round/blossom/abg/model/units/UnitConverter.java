/*
 * Gives pressure limits, CO2 solubility and scaling factors for the pressure unit the app-wide
 * service reports. Each method reads that unit again from AbgBookGlobal on every call and compares
 * it case-insensitively against "mmHg" and "kPa". For any other string, each method returns 0.0,
 * except convertPressure, which returns its input unchanged.
 */
package glass.round.blossom.abg.model.units;

import glass.round.blossom.abg.AbgBookGlobal;

public class UnitConverter {

    /**
     * Each kPa constant is its mmHg counterpart times kpaPerMmhg: 160 × 0.133322 = 21.33152 and 40
     * × 0.133322 = 5.33288.
     */
    public static double highKpa = 21.33152;
    public static double normalKpa = 5.33288;

    public static double highMmhg = 160;
    public static double normalMmhg = 40;

    public static double mmhgPerKpa = 7.50062;
    public static double kpaPerMmhg = 0.133322;

    public static double getNormalPaCo2() {
        double unitValue = 0.0;
        String unit = AbgBookGlobal.getInstance().getService().getPressureUnit();
        if (unit.equalsIgnoreCase("mmHg")) {
            unitValue = UnitConverter.normalMmhg;
        } else if (unit.equalsIgnoreCase("kPa")) {
            unitValue = UnitConverter.normalKpa;
        }
        return unitValue;
    }


    /**
     * In kPa mode with rounded true, the value is scaled by 1.01578, multiplied by mmhgPerKpa and
     * rounded to a whole number, so 5.33 becomes 5.4141, then about 40.61, then 41. With rounded
     * false it is only multiplied by kpaPerMmhg.
     */
    public static double convertPressure(double value, boolean rounded) {
        String unit = AbgBookGlobal.getInstance().getService().getPressureUnit();
        if (unit.equalsIgnoreCase("mmHg")) {
            // mmHg values are returned unchanged
        } else if (unit.equalsIgnoreCase("kPa")) {
            if (rounded) {
                value += (0.01578 * value);
                value = Math.round(value * UnitConverter.mmhgPerKpa);
            } else {
                value = value * UnitConverter.kpaPerMmhg;
            }
        }
        return value;
    }

    public static double getUpperPressureLimit() {
        double unitValue = 0.0;
        String unit = AbgBookGlobal.getInstance().getService().getPressureUnit();
        if (unit.equalsIgnoreCase("mmHg")) {
            unitValue = UnitConverter.highMmhg;
        } else if (unit.equalsIgnoreCase("kPa")) {
            unitValue = UnitConverter.highKpa;
        }
        return unitValue;
    }

    /**
     * The kPa value 0.23 is 0.03 divided by kpaPerMmhg (about 0.225), rounded to two places.
     */
    public static double getCo2Solubility() {
        double unitValue = 0.0;
        String unit = AbgBookGlobal.getInstance().getService().getPressureUnit();
        if (unit.equalsIgnoreCase("mmHg")) {
            unitValue = 0.03;
        } else if (unit.equalsIgnoreCase("kPa")) {
            unitValue = 0.23;
        }
        return unitValue;
    }

    public static double getUnitFactor() {
        double factor = 0.0;
        String unit = AbgBookGlobal.getInstance().getService().getPressureUnit();
        if (unit.equalsIgnoreCase("mmHg")) {
            factor = 1.0;
        } else if (unit.equalsIgnoreCase("kPa")) {
            factor = UnitConverter.kpaPerMmhg;
        }
        return factor;
    }
}
