/*
 * Draws a white ring centred in the view with a fixed "boosted" message below it, both sized from
 * the view's smaller dimension. Only the two-argument constructor, the one layout inflation uses,
 * creates the animator, typeface and paints, so onDraw, setAnimDuration and the width setters
 * depend on it. onDraw also turns the stored progress into a whole-percent arc sweep and then
 * schedules the next draw, so the view keeps redrawing.
 */
package com.example.memoryboost;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import sd.memory.cleaner.ProgressListener;

public class BoostProgressBar extends View {
	String tag = "CustomProgressBar";
	// Default values are here
	private int max = 100;
	int progress;
	private int startAngle = 0;
	private int progressWidth = 4;
	private int pbWidth = 2;
	private int sweepAngle = 360;
	private int startValue = 0;
	private float arcValue = 0;

	private RectF arcRect = new RectF();
	private ProgressListener pbListener;
	private Paint ringPaint, progressPaint;
	private ObjectAnimator phaseAnimator;
	private float phaseValue = 0;
	private float phaseStart = 0;
	private float spareA = 0;
	private float spareB = 0;
	int arcDia;
	int rectLeft;
	int rectTop;
	boolean flag;
	Typeface typeface;
	int designWidth;
	int designHeight;
	private Paint textPaint;
	Paint titlePaint;
	Paint subtitlePaint;
	int canvasWidth;
	int canvasHeight;

	// smaller of the view's width and height
	public float getDiameter() {
		return Math.min(getWidth(), getHeight());
	}

	/**
	 * Width and height are halved with integer division first, so a 401-pixel-wide view gives x =
	 * 200.
	 */
	public PointF getCenter() {
		return new PointF(getWidth() / 2, getHeight() / 2);
	}

	public void setAnimDuration(int speed) {
		phaseAnimator.setDuration(speed);
	}

	public BoostProgressBar(Context context) {
		super(context);

	}

	public BoostProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Animates a "phase" property of this view from 0 to 1, over 3000 ms unless
		// setAnimDuration changes it.
		phaseAnimator = ObjectAnimator.ofFloat(this, "phase", phaseStart, 1f)
				.setDuration(3000);

		phaseAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
		designWidth = 720;
		designHeight = 1184;

		typeface = Typeface.createFromAsset(context.getAssets(),
				"Gabriola.ttf");
		textPaint = new Paint();
		textPaint.setTextSize(60f);
		textPaint.setColor(Color.WHITE);
		textPaint.setTypeface(typeface);
		titlePaint = new Paint();
		titlePaint.setTextSize(50f);
		titlePaint.setColor(Color.WHITE);
		titlePaint.setTypeface(typeface);
		subtitlePaint = new Paint();
		subtitlePaint.setTextSize(25f);
		subtitlePaint.setColor(Color.WHITE);
		// Converts the 4 dp default to pixels, e.g. density 2.0 gives 8 px; pbWidth stays a raw 2
		// px.
		progressWidth = (int) (progressWidth * context.getResources()
				.getDisplayMetrics().density);

		ringPaint = new Paint();
		ringPaint.setColor(Color.WHITE);
		ringPaint.setAntiAlias(true);
		ringPaint.setStyle(Paint.Style.STROKE);
		ringPaint.setStrokeWidth(pbWidth);
		progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		progressPaint.setColor(Color.WHITE);
		progressPaint.setAntiAlias(true);
		progressPaint.setStyle(Paint.Style.STROKE);
		progressPaint.setStrokeWidth(progressWidth);
		ringPaint.setStrokeCap(Paint.Cap.ROUND);
		progressPaint.setStrokeCap(Paint.Cap.ROUND);
	}

	public BoostProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

	}

	public void setPbListener(ProgressListener mListener) {
		pbListener = mListener;
	}

	/**
	 * Set the progress width
	 *
	 * @param progressWidth
	 */
	public void setProgressWidth(int progressWidth) {
		this.progressWidth = progressWidth;
		progressPaint.setStrokeWidth(progressWidth);
	}

	public void setpbWidth(int pbWidth) {
		this.pbWidth = pbWidth;
		ringPaint.setStrokeWidth(pbWidth);
	}

	public void setArcDia(int arcDia) {
		this.arcDia = arcDia;
	}

	public void setRectLeft(int left) {
		rectLeft = left;
	}

	public void setRectTop(int top) {
		rectTop = top;
	}

	public void setFlag(boolean flag) {
		this.flag = flag;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvasWidth = canvas.getWidth();
		canvasHeight = canvas.getHeight();

		final int length = Math.min(canvasWidth, canvasHeight);
		int width = getWidth();
		int height = getHeight();
		float w = width / 2;
		float h = height / 2;
		float d = getDiameter();
		// A square of side d/2 centred in the view: for a 400 x 600 view, d = 400 and the rect is
		// (100, 200, 300, 400).
		arcRect.set(w - d / 4, h - d / 4, w + d / 4,
				h + d / 4);
		canvas.drawArc(arcRect, 120, sweepAngle, false, ringPaint);
		// Text starts a third of the diameter left of centre, with its baseline a third below it:
		// (66.7, 433.3) in that example.
		canvas.drawText("Your device was boosted!",
				w - d / 3, h + d / 3,
				textPaint);

		int value = progress;
		int max = this.max;
		// Reads progress as degrees and rounds it to a whole percent: 100 * 100 / 360 = 27.8,
		// rounded to 28.
		value = (int) Math.round(((double) value * (max / (float) sweepAngle)));
		// Back to degrees, 28 / 100 * 360 = 100.8, so the sweep moves in steps of 3.6 degrees.
		arcValue = (float) value / max * sweepAngle;
		invalidate();

	}

	public void setProgress(int progress) {
		this.progress = progress;
	}

}
