/*
 * Renders a one-line formula containing a fraction into an off-screen bitmap that is as wide as
 * the display and 350 pixels tall, then draws that bitmap centred horizontally. setEquation lays
 * the pieces out from left to right with drawSegment, which shifts the canvas origin past what it
 * drew, so the running translation acts as the pen position. The fraction's upper row (drawPair)
 * and lower row (drawGroup) are first measured with drawing off. Both are then drawn centred over
 * the wider of the two, with a rule between them. All sizes, gaps and baselines are multiples of
 * textSize.
 */
package glass.round.blossom.abg.view.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import glass.round.blossom.abg.R;

public class EquationView extends View {
	private Paint regularPaint;
	private Paint smallPaint;
	private Paint largePaint;

	private Paint linePaint;

	private Paint redTextPaint;
	private Paint blueTextPaint;

	/**
	 * Built by setEquation and drawn by onDraw, so setEquation must run before the first draw.
	 */
	private Bitmap bitmap;
	/**
	 * Left edge at which onDraw places the bitmap so that the content is centred on the display.
	 */
	private int offsetX;

	/**
	 * Base unit for text sizes, gaps and baselines; initPaints replaces the initial 28 with the
	 * dimension resource.
	 */
	private int textSize = 28;

	public EquationView(Context context) {
		this(context, null);
	}

	public EquationView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public EquationView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initPaints();
	}

	private int drawSegment(Canvas canvas, String str, int spaceBefore, int baseOffset, Paint paint) {
		return drawSegment(canvas, str, spaceBefore, baseOffset, paint, true);
	}

	private int drawSegment(Canvas canvas, String str, int spaceBefore, int baseOffset, Paint paint, boolean draw) {
		if (draw) {
			// The canvas moves right by the gap first, so the text starts at the new origin; the y
			// value is the baseline.
			canvas.translate(spaceBefore, 0);
			canvas.drawText(str, 0, baseOffset, paint);
		}

		// Only 20 width entries are provided, so a string may hold at most 20 characters; unused
		// entries stay zero and add nothing.
		float[] arr = new float[20];
		paint.getTextWidths(str, arr);
		int sum = 0;

		for (float value : arr) {
			// The compound assignment truncates after each addition, so widths 10.6 and 10.6 give
			// 10 and then 20, not 21.
			sum += value;
		}

		// Skipping the shift when only measuring lets callers size a row without moving the pen.
		if (draw)
			canvas.translate(sum, 0);

		// The returned advance equals the total translation made while drawing, which setEquation
		// relies on to step back exactly.
		return sum + spaceBefore;
	}

	/**
	 * Draws or measures the fraction's lower row: regular pieces sit on a 6x baseline, small
	 * pieces drop to 6.5x, and the last piece is red; empty pieces add no width.
	 */
	private int drawGroup(Canvas canvas, String pre, String preSmall, String mid, String sufSmall, String suf,
			boolean draw) {
		int groupWidth = 0;
		if (!TextUtils.isEmpty(pre)) {
			groupWidth += drawSegment(canvas, pre, textSize / 2, (int) (6 * textSize), regularPaint, draw);
		}
		if (!TextUtils.isEmpty(preSmall)) {
			groupWidth += drawSegment(canvas, preSmall, textSize / 5, (int) (6.5 * textSize), smallPaint, draw);
		}
		if (!TextUtils.isEmpty(mid)) {
			groupWidth += drawSegment(canvas, mid, textSize / 4, (int) (6 * textSize), regularPaint, draw);
		}
		if (!TextUtils.isEmpty(sufSmall)) {
			groupWidth += drawSegment(canvas, sufSmall, textSize / 5, (int) (6.5 * textSize), smallPaint, draw);
		}
		if (!TextUtils.isEmpty(suf)) {
			groupWidth += drawSegment(canvas, suf, textSize / 2, (int) (6 * textSize), redTextPaint, draw);
		}
		return groupWidth;
	}

	/**
	 * Draws or measures the fraction's upper row on a 2.5x baseline, with the small piece at 3x
	 * and the last piece in blue.
	 */
	private int drawPair(Canvas canvas, String pre, String preSmall, String sufSmall, String suf, boolean draw) {
		int pairWidth = 0;

		if (!TextUtils.isEmpty(pre)) {
			pairWidth += drawSegment(canvas, pre, textSize / 2, (int) (2.5 * textSize), regularPaint, draw);
		}
		if (!TextUtils.isEmpty(preSmall)) {
			pairWidth += drawSegment(canvas, preSmall, textSize / 5, (int) (3 * textSize), smallPaint, draw);
		}
		if (!TextUtils.isEmpty(sufSmall)) {
			// The negative gap steps back and the 1x baseline raises the small text above the
			// piece before it; with textSize 28 it moves left 14 pixels.
			pairWidth += drawSegment(canvas, sufSmall, -textSize / 2, (int) (1 * textSize), smallPaint, draw);
		}
		if (!TextUtils.isEmpty(suf)) {
			pairWidth += drawSegment(canvas, suf, textSize / 2, (int) (2.5 * textSize), blueTextPaint, draw);
		}
		return pairWidth;
	}

	private void initPaints() {
		// This value is truncated to int, while the blue and red paints use the untruncated
		// dimension, so a 14.5 pixel dimension gives regular text 28 and coloured text 29.
		textSize = (int) getResources().getDimension(R.dimen.math_equation_text_size);

		regularPaint = new Paint();
		regularPaint.setTextSize(textSize * 2);
		regularPaint.setColor(ContextCompat.getColor(getContext(), R.color.very_dark_grey));
		regularPaint.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "fonts/math/latinmodern-math.otf"));
		// A negative skew slants the regular text to the right, like italics.
		regularPaint.setTextSkewX(-0.25f);
		regularPaint.setStrokeWidth(4);

		blueTextPaint = new Paint();
		blueTextPaint.setTextSize(getResources().getDimension(R.dimen.math_equation_text_size) * 2);
		blueTextPaint.setColor(Color.BLUE);
		blueTextPaint.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "fonts/math/latinmodern-math.otf"));
		blueTextPaint.setStrokeWidth(4);

		redTextPaint = new Paint();
		redTextPaint.setTextSize(getResources().getDimension(R.dimen.math_equation_text_size) * 2);
		redTextPaint.setColor(Color.RED);
		redTextPaint.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "fonts/math/latinmodern-math.otf"));
		redTextPaint.setStrokeWidth(4);

		largePaint = new Paint();
		largePaint.setTextSize(textSize * 4);
		largePaint.setColor(ContextCompat.getColor(getContext(), R.color.very_dark_grey));
		largePaint.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "fonts/math/latinmodern-math.otf"));

		smallPaint = new Paint();
		smallPaint.setTextSize(1.4f * textSize);
		smallPaint.setColor(ContextCompat.getColor(getContext(), R.color.very_dark_grey));
		smallPaint.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "fonts/math/latinmodern-math.otf"));

		linePaint = new Paint();
		linePaint.setTextSize(textSize * 4);
		linePaint.setColor(ContextCompat.getColor(getContext(), R.color.very_dark_grey));
		linePaint.setStrokeWidth(4);
		linePaint.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "fonts/math/latinmodern-math.otf"));
	}

	public void setEquation(String one) {
		// one must not be null, because the first segment is drawn without an emptiness check.
		setEquation(one, null, null, null, null, null, null, null, null, null, null, null, null, null, null);
	}

	public void setEquation(String one_pre, String one_preSmall, String one_sufSmall, String one_suf, String two_pre,
			String two_preSmall, String two_sufSmall, String two_suf, String three_pre, String three_preSmall,
			String three_sufSmall, String three_suf, String numeratorSufsmall, String numerator, String denominator) {

		// The previous bitmap is recycled before each rebuild, so each call starts from a fresh
		// blank image.
		if (bitmap != null) {
			bitmap.recycle();
		}

		bitmap = Bitmap.createBitmap(getResources().getDisplayMetrics().widthPixels, 350, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);

		// Running total of drawn width, used at the end to centre the bitmap.
		int width = 0;

		width += drawSegment(canvas, one_pre, textSize / 2, textSize * 4, regularPaint);
		if (!TextUtils.isEmpty(one_preSmall)) {
			width += drawSegment(canvas, one_preSmall, textSize / 5, (int) (4.5 * textSize), smallPaint);
		}
		if (!TextUtils.isEmpty(one_sufSmall)) {
			width += drawSegment(canvas, one_sufSmall, textSize / 5, textSize * 4, regularPaint);
		}
		if (!TextUtils.isEmpty(one_suf)) {
			width += drawSegment(canvas, one_suf, textSize / 5, (int) (4.5 * textSize), smallPaint);
		}
		if (!TextUtils.isEmpty(two_pre)) {
			width += drawSegment(canvas, two_pre, textSize / 2, textSize * 5, largePaint);
		}

		// measure both fraction rows first so the narrower one can be centred
		int numeratorViewWidth = drawPair(canvas, two_preSmall, two_sufSmall, two_suf, three_pre, false);
		int denominatorWidth = drawGroup(canvas, three_preSmall, three_sufSmall, three_suf, numeratorSufsmall,
				numerator, false);

		// This is the fraction's width; with an upper row of 120 and a lower row of 80, it is 120,
		// the upper offset is 0 and the lower offset is 20.
		int finalWidth = numeratorViewWidth > denominatorWidth ? numeratorViewWidth : denominatorWidth;

		int numeratorViewOffsetLeft = (finalWidth - numeratorViewWidth) / 2;
		int denominatorOffsetLeft = (finalWidth - denominatorWidth) / 2;

		// Each row is drawn after a shift by its centring offset; the pen then moves back by that
		// offset and by the row width the draw added, returning to the fraction's left edge.
		canvas.translate(numeratorViewOffsetLeft, 0);
		drawPair(canvas, two_preSmall, two_sufSmall, two_suf, three_pre, true);
		canvas.translate(-numeratorViewOffsetLeft, 0);
		canvas.translate(-numeratorViewWidth, 0);

		canvas.translate(denominatorOffsetLeft, 0);
		drawGroup(canvas, three_preSmall, three_sufSmall, three_suf, numeratorSufsmall, numerator, true);
		canvas.translate(-denominatorOffsetLeft, 0);
		canvas.translate(-denominatorWidth, 0);

		width += finalWidth;
		// The rule spans the full fraction width at 3.8x, between the upper row's baselines and
		// the lower row's.
		canvas.drawLine(0, 3.8f * textSize, finalWidth, 3.8f * textSize, linePaint);

		// Advancing past the fraction lets the trailing piece follow it.
		canvas.translate(finalWidth, 0);

		if (!TextUtils.isEmpty(denominator)) {
			width += drawSegment(canvas, denominator, textSize / 2, textSize * 5, largePaint);
		}

		// Centres the content on the display: a width of 1080 and content of 600 give 240, while
		// content wider than the display gives a negative offset.
		offsetX = (getResources().getDisplayMetrics().widthPixels - width) / 2;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.drawBitmap(bitmap, offsetX, 0, regularPaint);
	}

}
