/*
 * A seek bar whose thumb image follows its progress through a GaugeDrawablePresenter. init stores
 * the scale and the listener, and creates the presenter on its first call. Each progress change
 * asks the presenter for a thumb matching progress times valueScale, and the presenter hands the
 * chosen drawable back through onDrawableChanged. Changes made by the user are also passed to the
 * ValueListener, with a fixed code for each of the three known bar ids. init must run before any
 * progress change, since the presenter is created there.
 */
package glass.round.blossom.abg.view.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatSeekBar;
import android.util.AttributeSet;
import android.widget.SeekBar;

import glass.round.blossom.abg.R;
import glass.round.blossom.abg.presenter.GaugeDrawablePresenter;
import glass.round.blossom.abg.presenter.ValueListener;

import java.util.LinkedHashMap;

public class CustomSeekBar extends AppCompatSeekBar implements SeekBar.OnSeekBarChangeListener, GaugeDrawablePresenter.GaugeView {

	/**
	 * Converts integer progress into the presenter's value; with 0.5, progress 7 renders as 3.5.
	 */
	private double valueScale;
	private ValueListener listener;
	private GaugeDrawablePresenter renderer;

	public CustomSeekBar(Context context) {
		super(context);
	}

	public CustomSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CustomSeekBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		seekBar.setProgress(progress);
		// The presenter gets the scaled value rather than the raw progress, along with the current
		// thumb and this bar's id.
		renderer.updateDrawable(progress * valueScale, seekBar.getThumb(), seekBar.getId());
		// Changes made in code arrive with fromUser false and update only the thumb; a bar with
		// any other id is not reported either.
		if (listener != null && fromUser) {
			// 100, 101 and 102 identify the first, second and third gauge
			switch (seekBar.getId()) {
			case R.id.sb_first:
				listener.onValueChanged(progress, 100, valueScale);
				break;
			case R.id.sb_second:
				listener.onValueChanged(progress, 101, valueScale);
				break;
			case R.id.sb_third:
				listener.onValueChanged(progress, 102, valueScale);
				break;
			}
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar arg0) {

	}

	@Override
	public void onStopTrackingTouch(SeekBar arg0) {

	}

	private void refresh(LinkedHashMap<Double, Drawable> map) {
		renderer.setDrawables(map);
		renderer.updateDrawable(getProgress() * valueScale, getThumb(), getId());
	}

	@Override
	public void onValueChanged(double value) {
		// The cast truncates toward zero, so 3.7 sets progress 3.
		setProgress((int) value);
	}

	/**
	 * Only the first call builds the presenter with startvalue. Later calls swap the drawables and
	 * re-render at the current progress with the new valueScale.
	 */
	public void init(double startvalue, double valueScale, LinkedHashMap<Double, Drawable> map,
			ValueListener listener, GaugeDrawablePresenter.ValueDisplay display) {
		this.valueScale = valueScale;
		if (renderer == null) {
			renderer = new GaugeDrawablePresenter(startvalue, map, this, display);
		} else {
			refresh(map);
		}
		this.listener = listener;
	}

	@Override
	public void onDrawableChanged(Drawable drawable) {
		// After the thumb is replaced, invalidate redraws the bar and requestLayout measures it
		// again.
		setThumb(drawable);
		invalidate();
		requestLayout();
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
	}

}
