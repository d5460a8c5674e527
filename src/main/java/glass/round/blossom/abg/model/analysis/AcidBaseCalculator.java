/*
 * Classifies an arterial blood gas as text from pH and pCO2. calculate must run first: it sets the
 * pH condition and derives bicarbonate, the relative deviations, the expected pCO2 and the
 * compensation ratio into fields, and getInterpretation then reads those fields through a chain of
 * threshold branches. calculate overwrites hco3 from pH and pCO2, so a value passed to
 * setBicarbonate only counts if getInterpretation is called without calculate. All state lives in
 * fields, so a step that skips its assignment leaves the value from an earlier call in place.
 */
package glass.round.blossom.abg.model.analysis;

public class AcidBaseCalculator {
    private PhCondition condition = PhCondition.Neutral;
    private Level level = Level.Low;
    private double pco2 = 0;
    private double ph = 0;
    private double cl = 0;
    private double na = 0;
    private double ca = 0;
    private double mv = 0;
    private double rv = 0;
    /**
     * expected and compperatio start at 0 and keep their last value whenever the current condition
     * skips their formula.
     */
    private double expected = 0;
    private double compperatio = 0;
    private int inevitableValue = 0;
    private double hco3 = 0;
    private double ag = 0;
    private double la = 0;
    private double alb = 0;
    private double pi = 0;
    private double mg = 0;
    private double glu = 0;
    private double hct = 0;
    private double temp = 0;
    private double o2 = 0;
    private double spo2 = 0;
    private double pao2 = 0;
    private double age = 0;
    private double diff = 0;
    private String Interpretation = "";
    private String aginterpret = "";

    private void computeValue() {
        inevitableValue = (int) Math.round((na * 713 - (pco2 / 0.8) - cl));
    }

    /**
     * Returns hydrogen ion concentration in nmol/L as 10^(9 − pH); for pH 7.40 that is 10^1.6,
     * which rounds to 39.8107.
     */
    private double computeHydrogenIon() {
        double result;
        result = Math.pow(10, 9 - ph);
        // rounded to four decimal places
        result = Math.round(result * 10000) / 10000.0;
        return result;
    }

    /**
     * Solves [H+] = 24 × pCO2 / HCO3 for HCO3: pH 7.40 and pCO2 40 give 960 / 39.8107 ≈ 24.11.
     * Both inputs are first printed to standard output with no separator.
     */
    private void computeBicarbonate() {

        double h;
        System.out.print(pco2);
        System.out.print(ph);
        h = computeHydrogenIon();
        hco3 = (24 * pco2) / h;

    }

    public void setPh(double ph) {
        this.ph = ph;

    }

    public void setPco2(double pco2) {
        this.pco2 = pco2;
    }

    /**
     * Strict comparisons keep the boundaries 7.35 and 7.45 in Neutral. This must run before
     * computeExpectedPco2 and computeCompensationRatio, which switch on the result.
     */
    private void updateCondition() {
        if ((7.35 - ph) > 0) {
            condition = PhCondition.Acidic;
        } else if ((7.45 - ph) < 0) {
            condition = PhCondition.Alkalic;
        } else {
            condition = PhCondition.Neutral;

        }
    }

    /**
     * Relative distance of bicarbonate from 24; hco3 18 gives 0.25. When pH is in range,
     * getInterpretation compares it with rv to decide which disturbance leads.
     */
    private void computeMetabolicDeviation() {
        mv = Math.abs((24 - hco3) / 24);
    }

    /**
     * Relative distance of pCO2 from 40; pCO2 50 gives 0.25.
     */
    private void computeRespiratoryDeviation() {
        rv = Math.abs((40 - pco2) / 40);
    }

    /**
     * Sets expected only under the same guards that getInterpretation uses for a primary metabolic
     * disorder. The acidic case uses 1.5 × HCO3 + 8, so hco3 12 gives 26. The alkalic case uses 40
     * + 0.7 × (HCO3 − 24), so hco3 34 gives 47.
     */
    private void computeExpectedPco2() {
        switch (condition) {
            case Acidic:
                if ((hco3 < 22.0 && pco2 <= 42) || ((hco3 < 24.0) && (pco2 < 41.0))) {
                    expected = (1.5 * hco3) + 8;
                }
                break;
            case Alkalic:
                if (((hco3 > 26) && pco2 >= 38) || ((24 < hco3) && (39 < pco2))) {
                    expected = (40 + (0.7 * (hco3 - 24)));
                }
                break;
            default:
            case Neutral:
                break;
        }
    }


    /**
     * diff is the anion gap's rise above 12 minus bicarbonate's fall below 24. For example, ag 20
     * with hco3 14 gives 8 − 10 = −2; that is inside ±5, so the plain high-gap text is chosen. Any
     * ag of 12 or less yields the normal-gap text whatever diff is.
     */
    private void computeAnionGap() {
        diff = (ag - 12) - (24 - hco3);
        if ((diff > 5) && (ag > 12)) {
            aginterpret = "High Anion gap Acidosis with Metabolic Acidosis";

        } else if ((diff < -5) && ag > 12) {
            aginterpret = "High Anion Gap with Metabolic Acidosis as well as normal Anion"
                    + " Gap Metabolic Acidosis";

        } else if ((diff >= -5) && (diff <= 5) && (ag > 12)) {
            aginterpret = "High Anion Gap with Metabolic Acidosis";
        } else {
            aginterpret = "Normal Anion Gap";
        }

    }

    /**
     * The ratio is the bicarbonate change per 10 units of pCO2 change from 40; pCO2 60 with hco3
     * 26 gives 10 × 2 / 20 = 1.0. The guards keep pCO2 above 40 in the acidic case and below 40 in
     * the alkalic case, so the divisor is never zero.
     */
    private void computeCompensationRatio() {
        switch (condition) {
            case Acidic:
                if ((hco3 >= 22.0 && pco2 > 42) || ((23.0 < hco3) && (40.0 < pco2))) {
                    compperatio = (10 * (hco3 - 24.0)) / (pco2 - 40.0);
                }
                break;
            case Alkalic:
                if (((hco3 <= 26) && pco2 < 38) || ((hco3 < 25.0) && (pco2 < 40))) {
                    compperatio = (10 * (24 - hco3)) / (40 - pco2);
                }
                break;
            default:
            case Neutral:
                break;
        }

    }


    /**
     * Order matters: the condition comes before the switch-based steps, hco3 before everything
     * that reads it, and expected and compperatio before the interpretation. The text stays in the
     * Interpretation field; the return value here is dropped.
     */
    public void calculate() {
        updateCondition();
        computeBicarbonate();
        computeMetabolicDeviation();
        computeRespiratoryDeviation();
        computeExpectedPco2();
        computeAnionGap();
        computeValue();
        computeCompensationRatio();
        getInterpretation();
    }


    /**
     * Rebuilds the text from the current fields on every call. If no branch matches,
     * Interpretation keeps its previous text, which is empty on a new object.
     */
    public String getInterpretation() {
        /***acidotic***/
        if (ph < 7.35) {
            if ((hco3 < 22.0 && pco2 <= 42) || ((hco3 < 24.0) && (pco2 < 41.0))) {
                // Both tests reduce to pCO2 below expected − 2. With expected 26, pCO2 22 adds
                // respiratory alkalosis, 24 to 28 leaves plain metabolic acidosis, and above 28
                // adds respiratory acidosis.
                if ((pco2 < expected - 2) && (pco2 < expected + 2)) {
                    Interpretation = "Metabolic Acidosis and Respiratory Alkalosis";
                } else if ((pco2 > expected - 2) && (pco2 > expected + 2)) {
                    Interpretation = "Metabolic Acidosis and Respiratory Acidosis";
                } else {
                    Interpretation = "Metabolic Acidosis";
                }
            } else if ((hco3 >= 22.0 && pco2 > 42) || ((23.0 < hco3) && (40.0 < pco2))) {
                // With pCO2 60 and hco3 26 the ratio is 1.0, which falls in the acute band (above
                // 0.9, up to 1.4).
                if (compperatio <= 0.9) {
                    Interpretation = "Respiratory Acidosis and Metabolic Acidosis";
                } else if (compperatio > 0.9 && compperatio <= 1.4) {
                    Interpretation = "Acute Respiratory Acidosis";
                } else if (compperatio > 1.4 && compperatio < 4) {
                    Interpretation = "Partially Compensated Respiratory Acidosis";
                } else if (compperatio >= 4 && compperatio <= 5) {
                    Interpretation = "Chronic Respiratory Acidosis";
                } else if (compperatio > 5) {
                    Interpretation = "Respiratory Acidosis and Metabolic Alkalosis";
                } else {
                    Interpretation = "Respiratory Acidosis";
                }
            } else if ((hco3 < 22.0 && pco2 > 42) || ((hco3 < 24.0) && (pco2 > 40.0))) {
                Interpretation = "Metabolic Acidosis and Respiratory Acidosis";
            }

        } else if (ph > 7.45) {
            if (((hco3 > 26) && pco2 >= 38) || ((24 < hco3) && (39 < pco2))) {
                if ((pco2 < expected - 2) && (pco2 < expected + 2)) {
                    Interpretation = "Metabolic Alkalosis and Respiratory Alkalosis";
                } else if ((pco2 > expected - 2) && (pco2 > expected + 2)) {
                    Interpretation = "Metabolic Alkalosis and Respiratory Acidosis";
                } else {
                    Interpretation = "Metabolic Alkalosis";
                }
            } else if (((hco3 <= 26) && pco2 < 38) || ((hco3 < 25.0) && (pco2 < 40))) {
                // With pCO2 30 and hco3 22 the ratio is 10 × 2 / 10 = 2.0, which falls in the
                // acute band (above 1.9, up to 2.4).
                if (compperatio <= 1.9) {
                    Interpretation = "Respiratory Alkalosis and Metabolic Alkalosis";
                } else if (compperatio > 1.9 && compperatio <= 2.4) {
                    Interpretation = "Acute Respiratory Alkalosis";
                } else if (compperatio > 2.4 && compperatio < 4) {
                    Interpretation = "Partially Compensated Respiratory Alkalosis";
                } else if (compperatio >= 4 && compperatio <= 5) {
                    Interpretation = "Chronic Respiratory Alkalosis";
                } else if (compperatio > 5) {
                    Interpretation = "Respiratory Alkalosis and Metabolic Acidosis";
                } else {
                    Interpretation = "Respiratory Alkalosis";
                }
            } else if (((hco3 > 26) && pco2 < 38) || ((hco3 > 24.0) && (pco2 < 40.0))) {
                Interpretation = "Metabolic Alkalosis and Respiratory Alkalosis";
            }

        } else if ((ph >= 7.35 && ph <= 7.45) && (pco2 >= 38 && pco2 <= 42) && (hco3 >= 22 && hco3 <= 26)) {
            Interpretation = "Normal";
        } else if ((hco3 >= 22 && hco3 <= 26) && (pco2 > 42)) {
            Interpretation = "Compensated Respiratory Acidosis";
        } else if ((hco3 > 26 && hco3 <= 35) && (pco2 > 42) && (mv <= rv)) {
            Interpretation = "Compensated Respiratory Acidosis";
        } else if ((hco3 > 35) && (pco2 > 42) && (mv <= rv)) {
            Interpretation = "Respiratory Acidosis and Metabolic Alkalosis";
        } else if ((hco3 >= 22 && hco3 <= 26) && (pco2 < 38)) {
            Interpretation = "Compensated Respiratory Alkalosis";
        } else if ((hco3 < 22 && hco3 >= 10) && (pco2 < 38) && (mv <= rv)) {
            Interpretation = "Compensated Respiratory Alkalosis";
        } else if ((hco3 < 10) && (pco2 < 38) && (mv <= rv)) {
            Interpretation = "Respiratory Alkalosis and Metabolic Acidosis";
        } else if ((hco3 < 22) && (pco2 >= 38 && pco2 <= 42)) {
            Interpretation = "Compensated Metabolic Acidosis";
        } else if ((hco3 < 22) && (pco2 < 38 && pco2 >= 10) && (mv > rv)) {
            Interpretation = "Compensated Metabolic Acidosis";
        } else if ((hco3 < 22) && (pco2 < 10) && (mv > rv)) {
            Interpretation = "Metabolic Acidosis and Respiratory Alkalosis";
        } else if ((hco3 > 26) && (pco2 >= 38 && pco2 <= 42)) {
            Interpretation = "Compensated Metabolic Alkalosis";
        } else if ((hco3 > 26) && (pco2 > 42 && pco2 <= 60) && (mv > rv)) {
            Interpretation = "Compensated Metabolic Alkalosis";
        } else if ((hco3 > 26) && (pco2 > 60) && (mv > rv)) {
            Interpretation = "Metabolic Alkalosis and Respiratory Acidosis";
        }
        // Any pCO2 below 5, including the initial 0, clears the text after all the branches.
        if (pco2 < 5) {
            Interpretation = "";
        }

        return Interpretation;

    }

    public void setBicarbonate(double bicarbonate) {
        hco3 = bicarbonate;
    }


    private enum Level {
        Low, Normal, High
    }

    /**
     * Neutral covers pH 7.35 to 7.45 inclusive, as set by updateCondition.
     */
    private enum PhCondition {
        Neutral, Acidic, Alkalic
    }
}
