/*
 * A title bar with a back button, a title and a next button, whose clicks are forwarded to an
 * ActionPresenter. onFinishInflate looks up the child views by id, so the configure methods and
 * setters work only after inflation. configure registers the ActionView with the presenter and
 * then fills each slot. onClick maps the clicked view's id to the matching notify call.
 */
package glass.round.blossom.abg.view.views;

import android.content.Context;
import android.support.v7.widget.LinearLayoutCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import glass.round.blossom.abg.R;
import glass.round.blossom.abg.presenter.ActionPresenter;

public class TitleBarView extends LinearLayoutCompat implements View.OnClickListener {

	private FrameLayout nextButton;
	private FrameLayout backButton;

	private TextView nextText;
	private TextView backText;

	private ImageView nextIcon;
	private ImageView backIcon;

	private TextView titleText;
	/**
	 * Created together with the bar; each configure call replaces the view it notifies.
	 */
	private ActionPresenter controller = new ActionPresenter();

	public TitleBarView(Context context) {
		super(context);
	}

	public TitleBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TitleBarView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	private void configure(ActionPresenter.ActionView view, String backText, String title, String nextText,
			int backIconRes, int nextIconRes) {
		controller.setView(view);
		updateBackButton(backText, backIconRes);
		setTitle(title);
		setNextContent(nextText, nextIconRes);
	}

	private void updateBackButton(String backTxt, int backIconRes) {

		// Text takes priority over an icon, and an icon is used only for a positive resource id.
		if (!TextUtils.isEmpty(backTxt)) {
			backIcon.setVisibility(GONE);
			backText.setText(backTxt);
			backText.setVisibility(VISIBLE);
		} else {
			if (backIconRes > 0) {
				backText.setVisibility(GONE);
				backIcon.setImageResource(backIconRes);
				backIcon.setVisibility(VISIBLE);
			} else {
				// With neither text nor icon, only the icon is hidden: the back text keeps
				// whatever visibility it had, and the back button stays visible and clickable.
				backIcon.setVisibility(INVISIBLE);
				backIcon.setVisibility(GONE);
			}
		}
		backButton.setVisibility(VISIBLE);
		backButton.setOnClickListener(this);
	}

	public void configureWithIcon(ActionPresenter.ActionView view, int backIcon, String title, String nextText) {
		// The next button gets icon 0 here, so it shows text or is made invisible.
		configure(view, null, title, nextText, backIcon, 0);
	}

	public void configureWithText(ActionPresenter.ActionView view, String backText, String title, String nextText) {
		configure(view, backText, title, nextText, 0, 0);
	}

	public void setNextText(String text) {
		setNextContent(text, 0);
	}

	public void setNextContent(String text, int icon) {
		if (!TextUtils.isEmpty(text)) {
			nextIcon.setVisibility(GONE);
			nextText.setText(text);
			nextText.setVisibility(VISIBLE);
			nextButton.setVisibility(VISIBLE);
		} else {
			if (icon > 0) {
				nextText.setVisibility(GONE);
				nextIcon.setImageResource(icon);
				nextIcon.setVisibility(VISIBLE);
				nextButton.setVisibility(VISIBLE);
			} else {
				// INVISIBLE rather than GONE keeps the button's space in the layout.
				nextButton.setVisibility(INVISIBLE);
			}
		}
		// The click listener is attached in every branch, including when the button is invisible.
		nextButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		// Only the three ids wired up in this class reach the presenter; any other id is ignored.
		switch (view.getId()) {
		case R.id.tv_title:
			controller.notifyTitleClick();
			break;
		case R.id.fl_next:
			controller.notifyNextClick();
			break;
		case R.id.fl_back:
			controller.notifyBackClick();
			break;
		}
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		backText = findViewById(R.id.tv_back);
		backButton = findViewById(R.id.fl_back);
		backIcon = findViewById(R.id.iv_back);
		titleText = findViewById(R.id.tv_title);
		nextText = findViewById(R.id.tv_next);
		nextIcon = findViewById(R.id.iv_next);
		nextButton = findViewById(R.id.fl_next);
	}

	public void setTitle(String title) {
		// An empty or null title leaves the previous text and visibility unchanged.
		if (!TextUtils.isEmpty(title)) {
			titleText.setText(title);
			titleText.setVisibility(VISIBLE);
			titleText.setOnClickListener(this);
		}
	}

}
