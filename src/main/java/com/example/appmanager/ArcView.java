/*
 * Draws a fan of pie slices around the point (0, 300) while a finger is down on the view, and
 * draws nothing otherwise. A touch down sets the animating flag and attaches a fade-in and a
 * rotation. Lifting the finger clears the flag. Every touch event forces a redraw, so draw always
 * sees the current flag.
 */
package com.example.appmanager;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;

public class ArcView extends View {

	private static final float spaceAngle = 2f;
	private static final float numberOfArcs = 5f;
	private static final float sweepAngle = 34f;
	private static final int left = -200;
	private static final int top = 100;
	private static final int right = 200;
	private static final int bottom = 500;
	private Paint fillPaint, coverPaint;
	/**
	 * The pivot is the centre of the arc rectangle: (-200 + 200) / 2 = 0 and (100 + 500) / 2 =
	 * 300, so each slice has radius 200 around it.
	 */
	private static final int pivotX = 0, pivotY = 300;
	private boolean animating = false;

	public ArcView(Context context, AttributeSet attrs) {
		super(context, attrs);
		fillPaint = new Paint();
		fillPaint.setStyle(Paint.Style.FILL);
		fillPaint.setAntiAlias(true);
		fillPaint.setColor(Color.rgb(150, 150, 200));

		coverPaint = new Paint();
		coverPaint.setStyle(Paint.Style.FILL);
		coverPaint.setAntiAlias(true);
		coverPaint.setColor(Color.WHITE);
		setBackgroundColor(Color.TRANSPARENT);
	}
	

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			animating = true;
			// Clearing first makes a repeated touch restart the animation from the beginning.
			clearAnimation();
			AnimationSet set = new AnimationSet(true);
			Animation alpha = new AlphaAnimation(0, 1);
			alpha.setDuration(600);
			set.addAnimation(alpha);
			// Rotation runs from 180 to 360 degrees about the slice centre over 400 ms, while the
			// fade lasts 600 ms.
			RotateAnimation rotate = new RotateAnimation(180, 360, pivotX,
					pivotY);
			rotate.setDuration(400);
			set.addAnimation(rotate);
			setAnimation(set);
		} else if (MotionEvent.ACTION_UP == event.getAction()) {
			animating = false;
		}
		invalidate();
		// Consuming ACTION_DOWN is what lets the view receive the later ACTION_UP.
		return true;
	}

	@Override
	public void draw(Canvas canvas) {
		if (animating) {
			float start = 270;
			for (int i = 0; i < numberOfArcs; i++) {

				canvas.drawArc(
						new RectF(left, top, right,
								bottom), start, sweepAngle,
						true, fillPaint);
				// The first four slices are painted over in white with the same bounds, so only
				// the fifth shows in the fill colour. It starts at 270 + 4 × 36.4 = 415.6, that is
				// 55.6 degrees clockwise from 3 o'clock, and sweeps 34 degrees.
				if (i < 4)
					canvas.drawArc(new RectF(left, top,
							right, bottom), start,
							sweepAngle, true, coverPaint);
				// A step of 36.4 against a sweep of 34 leaves a 2.4-degree gap between slices.
				start += 36.4f;
			}
			Paint circlePaint = new Paint();
			circlePaint.setColor(Color.parseColor("#33d568"));
			circlePaint.setAntiAlias(true);
			// The radius-100 circle over the shared centre covers the inner half of each slice's
			// radius.
			canvas.drawCircle(pivotX, pivotY, 100, circlePaint);
		}
	}

}
