/*
 * Listener that, when an animation ends, sets the bar to the fixed value it was given at
 * construction, so the bar settles on that value whatever frame came last.
 */
package com.example.memoryboost;

import android.animation.Animator;

final class ProgressEndListener implements Animator.AnimatorListener {
	private final CustomProgressBar bar;
	private final float progressValue;
	final Boosted owner;

	ProgressEndListener(Boosted owner, CustomProgressBar customProgressBar,
			float progressValue) {
		this.owner = owner;
		bar = customProgressBar;
		this.progressValue = progressValue;
	}

	@Override
	public final void onAnimationCancel(Animator animation) {
	}

	@Override
	public final void onAnimationEnd(Animator animation) {
		bar.setProgress(progressValue);
	}

	@Override
	public final void onAnimationRepeat(Animator animation) {
	}

	@Override
	public final void onAnimationStart(Animator animation) {
	}
}
