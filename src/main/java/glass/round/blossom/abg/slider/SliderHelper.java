/*
 * Holds two rows of ten values and a ten-entry steps array, and sends pairs of them to a
 * SliderListener graph as a slider step is chosen. showDefaults sends the labels and steps and
 * draws column 3 for both pairs. selectStep takes column step - 1 and decides which pair to draw,
 * sending zeros for the other.
 */
package glass.round.blossom.abg.slider;

import glass.round.logging.Logger;

public class SliderHelper {
    private SliderListener listener;
    /**
     * Row indexes are fixed, so every graph pair reads row 0 then row 1 of one column.
     */
    private int firstRow = 0;
    private int secondRow = 1;
    private int[][] table = new int[2][10];
    private int[] steps = new int[10];

    public SliderHelper(SliderListener listener){
        this.listener = listener;


        //Row 1
        table[0][0] = 19;
        table[0][1] = 20;
        table[0][2] = 22;
        table[0][3] = 24;
        table[0][4] = 25;
        table[0][5] = 26;
        table[0][6] = 27;
        table[0][7] = 28;
        table[0][8] = 29;
        table[0][9] = 30;

        //Row 2
        table[1][0] = 12;
        table[1][1] = 16;
        table[1][2] = 20;
        table[1][3] = 24;
        table[1][4] = 28;
        table[1][5] = 32;
        table[1][6] = 36;
        table[1][7] = 40;
        table[1][8] = 44;
        table[1][9] = 48;

        steps[0] = 1;
        steps[1] = 3;
        steps[2] = 4;
        steps[3] = 5;
        steps[4] = 7;
        steps[5] = 8;
        steps[6] = 9;
        steps[7] = 11;
        steps[8] = 12;
        steps[9] = 13;

    }

    public void showDefaults(){
        if(listener!= null) {
            listener.showLabels("HCO<sub>3</sub><sup>-<sup>","PaCO<sub>2</sub>", "This explains the concept of change of<br>bicarbonate for every rise/fall of CO<sub>2</sub> of<br>10mmHg", "Acute R. Alkalosis", "Chronic R. Alkalosis", steps);
            // Column 3 holds 24 in both rows, so the first graph is (24, 24, 24, 24).
            listener.updateGraph(table[firstRow][3], table[secondRow][3], table[firstRow][3], table[secondRow][3]);
        }
    }

    /**
     * Steps outside 1..10 are ignored. Comparing step × 10 with 40 is the same as comparing step
     * with 4. Step 4 draws both pairs, step 2 draws (0, 0, 20, 16), and step 6 draws (26, 32, 0,
     * 0).
     */
    public void selectStep(int step){
        int id = step * 10;
        if(listener != null && step > 0 && step <= 10){
            if(id == 40){
                listener.updateGraph(table[firstRow][step-1], table[secondRow][step-1], table[firstRow][step-1], table[secondRow][step-1]);
            }
            else if(id < 40){
                Logger.log("progress", step+"");
                listener.updateGraph(0, 0, table[firstRow][step-1], table[secondRow][step-1]);
            }
            else if(id > 40){
                listener.updateGraph(table[firstRow][step-1], table[secondRow][step-1], 0, 0);
            }
        }
    }


    public interface SliderListener {
        /**
         * y1, y2 and x1, x2 are each a row 0 and row 1 pair, and a pair that is not shown arrives
         * as zeros.
         */
        void updateGraph(int y1, int y2, int x1, int x2);
        void showLabels(String yLabel, String xLabel, String note, String row1, String row2, int[] steps);
    }
}
