/*
 * Forwards each frame's animated value to the bar's setProgress, so the bar follows the animator
 * while it runs.
 */
package com.example.memoryboost;

import android.animation.ValueAnimator;

final class ProgressUpdateListener implements ValueAnimator.AnimatorUpdateListener {
	final Boosted owner;
	private final float progressValue;
	private final CustomProgressBar bar;

	ProgressUpdateListener(Boosted owner, float progressValue,
			CustomProgressBar customProgressBar) {
		this.owner = owner;
		this.progressValue = progressValue;
		bar = customProgressBar;
	}

	@Override
	public final void onAnimationUpdate(ValueAnimator animation) {

		// An ofFloat animator reports its value as a Float, which is unboxed here.
		float animValue = (Float) animation.getAnimatedValue();
		bar.setProgress(animValue);

	}

}
