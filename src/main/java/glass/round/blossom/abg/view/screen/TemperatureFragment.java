/*
 * Fills a VerticalSeekBar with three colored sections weighted 6, 1 and 3, a total weight of 10,
 * then invalidates it so it redraws.
 */
package glass.round.blossom.abg.view.screen;

import android.view.View;

import glass.round.base.BaseFragment;
import glass.round.blossom.abg.R;
import glass.round.blossom.abg.view.views.VerticalSeekBar;
import glass.round.logging.Logger;

import java.util.ArrayList;

public class TemperatureFragment extends BaseFragment {
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_temp;
    }

    @Override
    protected void initViews(View view) {
        VerticalSeekBar verticalSeekBar = findView(R.id.verticalSeekBar);

        // create the sections with different weight and color (r,g,b)
        ArrayList<VerticalSeekBar.Section> sections = new ArrayList<>();
        VerticalSeekBar.Section s1 = new VerticalSeekBar.Section();
        s1.weight = 6f;
        // Logs the weight as a string, here "6.0".
        Logger.log("Mainactivity",""+s1.weight);
        // color holds a resource id from R.color, not an ARGB value.
        s1.color = R.color.seekbar_red;
        sections.add(s1);

        VerticalSeekBar.Section s2 = new VerticalSeekBar.Section();
        s2.weight = 1f;
        s2.color = R.color.seekbar_green;
        sections.add(s2);

        VerticalSeekBar.Section s3 = new VerticalSeekBar.Section();
        s3.weight = 3f;
        s3.color = R.color.seekbar_blue;
        sections.add(s3);

        // add an array list with Sections to the seekbar
        verticalSeekBar.setSections(sections);
        // Called after setSections to request a redraw with the new sections.
        verticalSeekBar.invalidate();
    }
}
