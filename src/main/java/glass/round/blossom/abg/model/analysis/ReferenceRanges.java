/*
 * Fills the point arrays that plot each acid-base zone once, when the class loads. Every x is a pH
 * computed from HCO3 and PaCO2, and every y is the PaCO2 itself. The static block builds the
 * normal grid directly and hands each disorder to metabolic or respiratory. Those methods step one
 * variable, derive the other, and turn the pair into pH through ph. Each array's length alone sets
 * how many points are made, so a zone's X and Y arrays must stay the same length, ideally a
 * multiple of three so every step gets all its points.
 */
package glass.round.blossom.abg.model.analysis;

/**
 * The zones of the ABG graph: for each disorder, the pH (x) and PaCO2 in mmHg (y) of its points.
 * Each point follows the Henderson-Hasselbalch relation pH = 6.1 + log10(HCO3 / (0.03 * PaCO2))
 * and the compensation rules that AcidBaseCalculator applies.
 */
public class ReferenceRanges {

    /**
     * Normal: pH 7.35 to 7.45 with PaCO2 38 to 42.
     */
    public static final double[] normalPhX = new double[25];
    public static final double[] normalPhY = new double[25];

    /**
     * Metabolic acidosis: HCO3 6 to 20, PaCO2 = 1.5 * HCO3 + 8 ± 2.
     */
    public static final double[] metabolicAcidX = new double[24];
    public static final double[] metabolicAcidY = new double[24];

    /**
     * Metabolic alkalosis: HCO3 28 to 50, PaCO2 = 40 + 0.7 * (HCO3 - 24) ± 2.
     */
    public static final double[] metabolicAlkalX = new double[36];
    public static final double[] metabolicAlkalY = new double[36];

    /**
     * Acute respiratory acidosis: PaCO2 50 to 150, HCO3 up 1 to 1.4 per 10 mmHg.
     */
    public static final double[] acuteAcidX = new double[33];
    public static final double[] acuteAcidY = new double[33];

    /**
     * Acute respiratory alkalosis: PaCO2 15 to 35, HCO3 down 2 to 2.4 per 10 mmHg.
     */
    public static final double[] acuteAlkalX = new double[15];
    public static final double[] acuteAlkalY = new double[15];

    /**
     * Chronic respiratory acidosis: PaCO2 50 to 110, HCO3 up 4 to 5 per 10 mmHg.
     */
    public static final double[] chronicAcidX = new double[21];
    public static final double[] chronicAcidY = new double[21];

    /**
     * Chronic respiratory alkalosis: PaCO2 20 to 35, HCO3 down 4 to 5 per 10 mmHg.
     */
    public static final double[] chronicAlkalX = new double[12];
    public static final double[] chronicAlkalY = new double[12];

    static {
        // n walks the 5 by 5 grid: pH 7.35 to 7.45 in steps of 0.025 against PaCO2 38 to 42 in
        // steps of 1, so n ends at 25, the array length.
        int n = 0;
        for (int i = 0; i < 5; i++) {
            for (int j = 0; j < 5; j++) {
                normalPhX[n] = 7.35 + 0.025 * i;
                normalPhY[n++] = 38 + j;
            }
        }
        // Metabolic acidosis has 24 points, giving 8 HCO3 steps of 2 from 6 up to 20; with offset
        // 0 the first PaCO2 is 1.5 * 6 + 8 - 2 = 15.
        metabolic(6, 2, 1.5, 8, 0, metabolicAcidX, metabolicAcidY);
        metabolic(28, 2, 0.7, 40, 24, metabolicAlkalX, metabolicAlkalY);
        // Acute acidosis has 33 points over 3 ratios, giving 11 PaCO2 steps of 10 from 50 up to
        // 150; its first point has HCO3 24 + 1 * 10 / 10 = 25.
        respiratory(50, 10, new double[]{1, 1.2, 1.4}, acuteAcidX, acuteAcidY);
        // Below 40, pco2 - 40 is negative, so HCO3 falls: the first point, PaCO2 15, gets HCO3 24
        // + 2 * -25 / 10 = 19.
        respiratory(15, 5, new double[]{2, 2.2, 2.4}, acuteAlkalX, acuteAlkalY);
        respiratory(50, 10, new double[]{4, 4.5, 5}, chronicAcidX, chronicAcidY);
        respiratory(20, 5, new double[]{4, 4.5, 5}, chronicAlkalX, chronicAlkalY);
    }

    private static double ph(double hco3, double pco2) {
        // With HCO3 24 and PaCO2 40: 24 / 1.2 = 20, log10 20 ≈ 1.301, so pH ≈ 7.40. A zero PaCO2
        // would divide by zero, but the smallest PaCO2 the arrays use is 15.
        return 6.1 + Math.log10(hco3 / (0.03 * pco2));
    }

    /**
     * Steps HCO3 from the first value; each step gives the expected PaCO2 = intercept + slope *
     * (HCO3 - offset) and the points 2 below and 2 above it.
     */
    private static void metabolic(double firstHco3, double step, double slope, double intercept, double offset,
                                  double[] x, double[] y) {
        for (int i = 0; i < x.length; i++) {
            // Integer division makes i / 3 the step index, so three consecutive points share one
            // HCO3. In the next line, i % 3 - 1 gives -1, 0 and +1, placing those points 2 below,
            // on and 2 above the expected PaCO2.
            double hco3 = firstHco3 + step * (i / 3);
            double pco2 = intercept + slope * (hco3 - offset) + 2 * (i % 3 - 1);
            x[i] = ph(hco3, pco2);
            y[i] = pco2;
        }
    }

    /**
     * Steps PaCO2 from the first value; HCO3 moves from 24 by each ratio per 10 mmHg away from 40.
     */
    private static void respiratory(double firstPco2, double step, double[] ratios, double[] x, double[] y) {
        for (int i = 0; i < x.length; i++) {
            // i / ratios.length repeats each PaCO2 once per ratio, and i % ratios.length picks the
            // ratio, so the points of one step share PaCO2 and differ only in HCO3.
            double pco2 = firstPco2 + step * (i / ratios.length);
            double hco3 = 24 + ratios[i % ratios.length] * (pco2 - 40) / 10;
            x[i] = ph(hco3, pco2);
            y[i] = pco2;
        }
    }
}
