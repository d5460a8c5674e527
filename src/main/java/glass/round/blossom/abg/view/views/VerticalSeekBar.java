/*
 * A seek bar drawn as a column of coloured rows, one for each unit of section weight. The selected
 * row is outlined in the primary colour, the other rows in the secondary colour, and each row has
 * a numeric label beside it. Style attributes are read once in the constructor and fix the
 * colours, stroke, padding, text and inversion. Touch moves are turned into raw progress from the
 * vertical position and reported to the listener given to setOnSeekBarChangeListener. getProgress
 * converts the raw value into a row number, and onDraw outlines the row at that position counted
 * from the bottom, where 1 is the bottom row.
 */
package glass.round.blossom.abg.view.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatSeekBar;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import glass.round.blossom.abg.StyleableResources;

import java.util.ArrayList;

public class VerticalSeekBar extends AppCompatSeekBar implements View.OnTouchListener {

	public static class Section {
		/**
		 * Number of rows the section fills; setSections rounds a fractional weight up, so 2.5
		 * gives 3 rows and 0 gives none.
		 */
		public float weight;
		/**
		 * A color resource id, resolved through getResources in onDraw, not a colour value.
		 */
		public int color;
	}

	private SeekBar.OnSeekBarChangeListener seekListener;

	/**
	 * Expanded list with one entry per row: a section appears as many times as its weight
	 * requires, so the list size is the row count.
	 */
	private ArrayList<Section> sections = new ArrayList<VerticalSeekBar.Section>();
	private final int strokeWidth;
	private final int primaryColor;
	private final int secondaryColor;

	private final Paint primaryPaint;
	private final Paint secondaryPaint;

	private final Drawable thumbDrawable;

	private final int textColor;
	private final Paint textPaint;
	private final int textSize;

	private final boolean inverted;
	/**
	 * Scales the default labels; with 0, every default label reads 0.
	 */
	private int valueMultiplier = 0;

	/**
	 * Optional explicit labels, read from the end so that the last entry labels the top row.
	 */
	private int[] valueLabels;

	private final int textOffset;
	private final int trackPadding;

	public VerticalSeekBar(Context context) {
		this(context, null);
	}

	public VerticalSeekBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public VerticalSeekBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		thumbDrawable = getThumb();

		TypedValue typeFaceValue = null;

		// attribute indices within the VerticalSeekbar styleable
		final TypedArray a = context.getTheme().obtainStyledAttributes(attrs,
				StyleableResources.Styleables.VerticalSeekbar, 0, 0);
		try {
			// Each attribute falls back to a default when absent: a 4 pixel stroke,
			// half-transparent black colours, zero sizes and offsets, and not inverted.
			if (a.hasValue(3))
				strokeWidth = a.getDimensionPixelSize(3, 4);
			else
				strokeWidth = 4;

			if (a.hasValue(4))
				trackPadding = a.getDimensionPixelSize(4, 0);
			else
				trackPadding = 0;

			if (a.hasValue(1))
				primaryColor = a.getColor(1, Color.argb(128, 0, 0, 0));
			else
				primaryColor = Color.argb(128, 0, 0, 0);

			if (a.hasValue(2))
				secondaryColor = a.getColor(2, Color.argb(128, 0, 0, 0));
			else
				secondaryColor = Color.argb(128, 0, 0, 0);

			if (a.hasValue(0))
				valueMultiplier = a.getInteger(0, 0);
			else
				valueMultiplier = 0;

			if (a.hasValue(8))
				textColor = a.getColor(8, Color.argb(128, 0, 0, 0));
			else
				textColor = Color.argb(128, 0, 0, 0);

			if (a.hasValue(7))
				textSize = a.getDimensionPixelSize(7, 0);
			else
				textSize = 0;

			if (a.hasValue(5))
				textOffset = a.getDimensionPixelSize(5, 0);
			else
				textOffset = 0;

			if (a.hasValue(6))
				inverted = a.getBoolean(6, false);
			else
				inverted = false;

			if (a.hasValue(9)) {
				typeFaceValue = new TypedValue();
				a.getValue(9, typeFaceValue);
			}

		} finally {
			a.recycle();
		}

		primaryPaint = new Paint();
		primaryPaint.setColor(primaryColor);
		primaryPaint.setStyle(Paint.Style.STROKE);
		primaryPaint.setStrokeWidth(strokeWidth);

		secondaryPaint = new Paint();
		secondaryPaint.setColor(secondaryColor);
		secondaryPaint.setStyle(Paint.Style.STROKE);
		secondaryPaint.setStrokeWidth(strokeWidth);

		textPaint = new Paint();
		textPaint.setColor(textColor);
		textPaint.setTextSize(textSize);
		textPaint.setTextAlign(Paint.Align.RIGHT);
		textPaint.setAntiAlias(true);
		textPaint.setStyle(Paint.Style.FILL);

		if (typeFaceValue != null) {
			// Values 0 to 3 select normal, bold, italic and bold italic on the default family; any
			// other value leaves the paint's typeface unchanged.
			if (typeFaceValue.data == 0)
				textPaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.NORMAL));
			else if (typeFaceValue.data == 1)
				textPaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
			else if (typeFaceValue.data == 2)
				textPaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.ITALIC));
			else if (typeFaceValue.data == 3)
				textPaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD_ITALIC));
		}
	}

	/**
	 * Draws the label right-aligned at x, since textPaint aligns right, with its baseline at the
	 * row's vertical middle; itemHeight / 2 is integer division, so a 101 pixel row puts it 50
	 * pixels down.
	 */
	private void drawLabel(Canvas canvas, float left, float itemTop, String str, int offset, int itemHeight,
			Paint paintText) {
		paintText.measureText(str);

		canvas.drawText(str, left + offset, itemTop + itemHeight / 2, paintText);
	}

	/**
	 * Neither setter redraws the bar, so new sections or labels appear on the next draw.
	 */
	public void setSections(ArrayList<Section> sections) {
		this.sections.clear();
		for (Section section : sections) {
			// The float weight is compared with an int counter, so rows are added while i stays
			// below the weight.
			for (int i = 0; i < section.weight; i++) {
				this.sections.add(section);
			}
		}
	}

	/**
	 * valueLabels needs at least as many entries as there are rows, since onDraw indexes it by
	 * row.
	 */
	public void setSectionsWithLabels(ArrayList<Section> sections, int[] valueLabels) {
		setSections(sections);
		this.valueLabels = valueLabels;
	}

	@Override
	public synchronized int getProgress() {
		// When not inverted, rows count from the bottom: 5 rows with raw progress 2 gives 4, and raw
		// progress 0 gives the top row, as 1 does.
		return inverted ? super.getProgress() : Math.min(sections.size(), sections.size() - super.getProgress() + 1);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (sections.size() > 0) {
			int width = getWidth();
			int height = getHeight();

			int thumboffset = getThumbOffset();

			int left = 0;
			int right = width;
			int top = 0 + strokeWidth;
			int bottom;

			// Row height comes from the maximum rather than the row count, so getMax must be
			// positive; height 500 and max 5 give 100 pixel rows.
			int itemHeight = height / getMax();

			// bounds of the selected section, outlined with the primary paint
			int prevTop = 0;
			int prevBottom = 0;
			int prevLeft = 0;
			int prevRight = 0;

			for (int i = 0; i < sections.size(); i++) {

				Section section = sections.get(i);
				Paint paint = new Paint();
				paint.setColor(getResources().getColor(section.color));

				bottom = top + itemHeight;

				// The last row is stretched or trimmed to the bottom edge: with stroke 4, height
				// 503 and five 100 pixel rows, the tops are 4, 104, 204, 304 and 404, and the last
				// bottom becomes 503 instead of 504.
				if (i == sections.size() - 1 && bottom != height)
					bottom = height;

				Rect rect = new Rect();

				// Each row's fill is inset by half the thumb offset on both sides, plus
				// trackPadding on the left.
				rect.set(left + thumboffset / 2 + trackPadding, top, right - thumboffset / 2, bottom);

				canvas.drawRect(rect, paint);

				// Row i from the top is selected when getProgress equals the row count minus i, so
				// progress 1 selects the bottom row.
				if (getProgress() != sections.size() - i) {
					canvas.drawRect(left + thumboffset / 2 + trackPadding, top, right - thumboffset / 2, bottom,
							secondaryPaint);
				} else {
					prevLeft = left + thumboffset / 2 + trackPadding;
					prevRight = right - thumboffset / 2;
					prevBottom = bottom;
					prevTop = top;
				}

				// A progress of 0 or less marks the bottom row as selected.
				if (i == sections.size() - 1 && getProgress() <= 0) {
					prevLeft = left + thumboffset / 2 + trackPadding;
					prevRight = right - thumboffset / 2;
					prevBottom = bottom;
					prevTop = top;
				}

				String text;

				// Explicit labels are read backwards; otherwise, with 5 rows and multiplier 10,
				// the labels read 10 to 50 from top to bottom, or 50 to 10 when inverted.
				if (valueLabels != null && valueLabels.length > 0) {
					text = String.valueOf(valueLabels[sections.size() - (i + 1)]);
				} else {
					if (inverted)
						text = String.valueOf((sections.size() - i) * valueMultiplier);
					else
						text = String.valueOf((i + 1) * valueMultiplier);
				}

				// The label's x is the row's inner left edge minus textOffset.
				drawLabel(canvas, left + thumboffset / 2, top, text, trackPadding - textOffset, itemHeight, textPaint);

				top = bottom;
			}

			// The selected outline is drawn last, so it lies over the secondary outlines of its
			// neighbours.
			canvas.drawRect(prevLeft, prevTop, prevRight, prevBottom, primaryPaint);
		}
		canvas.rotate(-90);
		canvas.translate(-getHeight(), 0);

	}

	@Override
	protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(heightMeasureSpec, MeasureSpec.EXACTLY));
		setMeasuredDimension(getMeasuredWidth(), MeasureSpec.makeMeasureSpec(heightMeasureSpec, MeasureSpec.EXACTLY));
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// Width and height are passed to the superclass swapped.
		super.onSizeChanged(h, w, oldh, oldw);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// While a press lasts, the parent is asked not to intercept, so a scrolling container
			// does not take the drag; ACTION_UP releases this.
			v.getParent().requestDisallowInterceptTouchEvent(true);
			break;
		case MotionEvent.ACTION_UP:
			v.getParent().requestDisallowInterceptTouchEvent(false);
			break;
		}
		v.onTouchEvent(event);
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A disabled bar returns false and leaves the event unconsumed.
		if (!isEnabled()) {
			return false;
		}

		switch (event.getAction()) {
		// ACTION_DOWN and ACTION_UP only report start and stop; progress changes only on
		// ACTION_MOVE.
		case MotionEvent.ACTION_DOWN:
			if (seekListener != null) {
				seekListener.onStartTrackingTouch(this);
			}
			break;

		case MotionEvent.ACTION_UP:
			if (seekListener != null) {
				seekListener.onStopTrackingTouch(this);
			}
			break;

		case MotionEvent.ACTION_MOVE:
			// Maps the touch height to raw progress: max 5, height 500 and y 120 give 5 - 1 = 4, y
			// 0 gives the maximum, and the bottom edge gives 0.
			setProgress(getMax() - (int) (getMax() * event.getY() / getHeight()));
			onSizeChanged(getWidth(), getHeight(), 0, 0);
			if (seekListener != null)
				seekListener.onProgressChanged(this, super.getProgress(), true);
			break;

		}
		return true;
	}

	@Override
	public void setOnSeekBarChangeListener(SeekBar.OnSeekBarChangeListener listener) {
		// The listener is stored here and not passed to the superclass, so its callbacks come from
		// this class's onTouchEvent.
		seekListener = listener;
	}

	public void setmValueMultiplier(int valueMultiplier) {
		// The bar is not redrawn here, so the new multiplier shows on the next draw.
		this.valueMultiplier = valueMultiplier;
	}

}
