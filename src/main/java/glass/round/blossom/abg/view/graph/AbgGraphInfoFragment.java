/*
 * Shows a fixed explanation of the ABG graph as rendered HTML under a title bar. The title bar's
 * back icon pops only this fragment, while the back path through handleBack finishes the whole
 * host activity. The remaining title-bar callbacks do nothing.
 */
package glass.round.blossom.abg.view.graph;

import android.os.Build;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import glass.round.base.BaseFragment;
import glass.round.blossom.abg.R;
import glass.round.blossom.abg.presenter.ActionPresenter;
import glass.round.blossom.abg.view.views.TitleBarView;

/**
 * Shows an explanation of the ABG graph.
 */
public class AbgGraphInfoFragment extends BaseFragment implements ActionPresenter.ActionView {
	/**
	 * Set in initViews and stays null until that runs, so nothing may use it before the view is
	 * built.
	 */
	private TextView infoText;

    /**
     * Initializes the views and fills in the explanation text.
     *
     * @param rootView containing layout
     */
	@Override
	protected void initViews(View rootView) {
		// The info view is looked up first because both branches of the version check below write
		// into it.
		this.infoText = findView(R.id.tv_abg_graph_info);
        TitleBarView title = findView(R.id.tbv_title);
		// Passing this fragment as the callback is what routes the title bar's back icon to
		// onBackClick below; the trailing null is passed through as it stands.
		title.configureWithIcon(this, R.drawable.small_back_arrow, "ABG Graph", null);

        // The two-argument Html.fromHtml exists only from API 24 (Android N); older releases must
        // use the one-argument form, so the same markup is rendered on each path.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
	        // The literal newlines in the string are plain whitespace to the HTML parser and
	        // produce no line breaks; only the p tags split paragraphs, and the sub tags render
	        // the 2 in PaCO2 as a subscript.
	        this.infoText.setText(Html.fromHtml("<p>Graphical representation of ABG diagnosis:</p>\n\n<p>Graphical zones represent the values scattered in 2 standard deviation range for a given acid base abnormality. Zones in between the defined primary abnormality represent mixed disorder. The values on which the graph is built and the values used in the app for ABG diagnosis are derived from the same source and hence the results match in totality.Variables used in this section are PaCO<sub>2</sub> and pH and the point of crossing of the two axes conceptually represents Bicarbonate level.</p>\n\n<p>As is obvious from the app at every level , Bicarbonate is not essential for the diagnosis of ABG abnormality as it is essentially calculated from pH and PaCO<sub>2</sub> values.As one changes PaCO<sub>2</sub> and pH, one can clearly see how one ABG abnormality gradually drifts into another abnormality.For example : pH of 7 and PaCO<sub>2</sub> of 150mmHg represents acute respiratory acidosis , now move the pH from 7 to 7.2 (pH shifting towards normal), the zone shifts to partially compensated respiratory acidosis; move on further to pH of 7.3, the zone shifts to chronic respiratory acidosis.</p>\n\n<p>The above example explains in a playable format , how on the same PaCO<sub>2</sub> value as the pH shifts towards normal , the diagnosis shifts from acute through partially compensated to chronic respiratory acidosis.</p>\nOne more example:\n<p>PaCO<sub>2</sub> of 17 and pH of 7.17 is metabolic acidosis and shifting te PaCO<sub>2</sub> to 30, the zone shifts between metabolic acidosis and respiratory acidosis , from now on with the pH remaining same moving  PaCO<sub>2</sub> to 80, the zone shifts to acute respiratory acidosis.</p>\n\n<p>Playing with the values on the two scales of pH and PaCO<sub>2</sub>, it  can be seen in real time how the diagnosis changes from one to the other zone.</p>\n\n<p>Graphical representation easily explains how efficiently respiratory alkalosis is dealt by renal mechanics by observing that the zones of acute and chronic respiratory alkalosis are very close to each other as opposed to the zones of acute and chronic respiratory acidosis.</p>\n\nPlay with the app and enjoy learning!", Html.FROM_HTML_MODE_LEGACY));
        } else {
            // Any edit to the explanation text must be made here and in the branch above, or the
            // two Android version ranges will show different text.
            this.infoText.setText(Html.fromHtml("<p>Graphical representation of ABG diagnosis:</p>\n\n<p>Graphical zones represent the values scattered in 2 standard deviation range for a given acid base abnormality. Zones in between the defined primary abnormality represent mixed disorder. The values on which the graph is built and the values used in the app for ABG diagnosis are derived from the same source and hence the results match in totality.Variables used in this section are PaCO<sub>2</sub> and pH and the point of crossing of the two axes conceptually represents Bicarbonate level.</p>\n\n<p>As is obvious from the app at every level , Bicarbonate is not essential for the diagnosis of ABG abnormality as it is essentially calculated from pH and PaCO<sub>2</sub> values.As one changes PaCO<sub>2</sub> and pH, one can clearly see how one ABG abnormality gradually drifts into another abnormality.For example : pH of 7 and PaCO<sub>2</sub> of 150mmHg represents acute respiratory acidosis , now move the pH from 7 to 7.2 (pH shifting towards normal), the zone shifts to partially compensated respiratory acidosis; move on further to pH of 7.3, the zone shifts to chronic respiratory acidosis.</p>\n\n<p>The above example explains in a playable format , how on the same PaCO<sub>2</sub> value as the pH shifts towards normal , the diagnosis shifts from acute through partially compensated to chronic respiratory acidosis.</p>\nOne more example:\n<p>PaCO<sub>2</sub> of 17 and pH of 7.17 is metabolic acidosis and shifting te PaCO<sub>2</sub> to 30, the zone shifts between metabolic acidosis and respiratory acidosis , from now on with the pH remaining same moving  PaCO<sub>2</sub> to 80, the zone shifts to acute respiratory acidosis.</p>\n\n<p>Playing with the values on the two scales of pH and PaCO<sub>2</sub>, it  can be seen in real time how the diagnosis changes from one to the other zone.</p>\n\n<p>Graphical representation easily explains how efficiently respiratory alkalosis is dealt by renal mechanics by observing that the zones of acute and chronic respiratory alkalosis are very close to each other as opposed to the zones of acute and chronic respiratory acidosis.</p>\n\nPlay with the app and enjoy learning!"));
        }
	}

    @Override
    public void onBackClick() {
        // Removes just this fragment, returning to whatever the navigator showed before it, such
        // as the graph screen that opened it through showFragmentInContainer.
        getNavigator().popFragment();
    }

    /**
     * The title and next callbacks are required by ActionView but have no action on this screen.
     */
    @Override
    public void onTitleClick() {
        // Do nothing
    }

    @Override
    public void onNextClick() {
        // Do nothing
    }

	/**
	 * Finishes the host activity before the default back handling.
	 */
	@Override
	public boolean handleBack() {
		// getActivity returns null while the fragment is not attached, and the check skips finish
		// in that case.
		if (null != getActivity()) {
			getActivity().finish();
		}
		// The base class's answer is returned unchanged, so it alone decides whether the back
		// press counts as handled, even though the activity has already been asked to finish.
		return super.handleBack();
	}

    @Override
    protected int getLayoutId() {
        // The layout must provide the tv_abg_graph_info and tbv_title views that initViews looks
        // up.
        return R.layout.abg_graph_info_layout;
    }
}
