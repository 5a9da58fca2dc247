/*
 * Runs the "boosted" result screen: it animates a CustomProgressBar's progress with 28 as the
 * target value, shows a front card fragment and, half a second later, flips it to a back card. The
 * animator drives the bar through ProgressUpdateListener on each frame and ProgressEndListener at
 * the end. The handler carries the delayed flip, and the flipped flag is read and set only by that
 * task.
 */
package com.example.memoryboost;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RelativeLayout;

import sd.memory.cleaner.R;

public class Boosted extends Activity {
	private ObjectAnimator progressAnimator;
	CustomProgressBar progressBar;
	boolean flipped = false;
	RelativeLayout viewLayout;
	int screenWidth;
	int screenHeight;
	// Holds the delayed flip, so that a flip still pending when the screen is destroyed is dropped.
	final Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before any content is set, hence this comes ahead of
		// setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.boostedlayout);
		screenWidth = getWindowManager().getDefaultDisplay().getWidth();
		screenHeight = getWindowManager().getDefaultDisplay().getHeight();
		progressBar = (CustomProgressBar) findViewById(R.id.bpb);
		viewLayout = (RelativeLayout) findViewById(R.id.viewlayout);
		// The card area takes half the screen height, e.g. 592 px on a 1184-pixel-tall display.
		viewLayout.getLayoutParams().height = screenHeight / 2;

		// Math.round gives the int 28, which is widened back to 28.0f.
		float progressValue = Math.round(27.777779F);
		Log.d("storagepercentage", "storagepercnt 100");
		// Given a single value, ObjectAnimator treats it as the end value and reads the start
		// value from the target.
		progressAnimator = ObjectAnimator.ofFloat(progressBar,
				"progress",
				new float[] { progressValue });
		progressAnimator.setDuration(1000);
		progressAnimator
				.addListener(new ProgressEndListener(this, progressBar,
						progressValue));
		progressAnimator.addListener(new Animator.AnimatorListener() {

			@Override
			public void onAnimationStart(Animator animation) {

			}

			@Override
			public void onAnimationRepeat(Animator animation) {

			}

			@Override
			public void onAnimationEnd(Animator animation) {

			}

			@Override
			public void onAnimationCancel(Animator animation) {
				// end() assigns the final value and calls onAnimationEnd, so a cancelled run still
				// reaches ProgressEndListener.
				animation.end();
			}
		});
		progressAnimator.reverse();
		progressAnimator.addUpdateListener(new ProgressUpdateListener(this,
				progressValue, progressBar));
		progressAnimator.start();
		// On recreation the fragment manager restores the card already shown, so adding it here
		// again would stack a duplicate.
		if (savedInstanceState == null) {
			getFragmentManager().beginTransaction()
					.add(R.id.container, new CardFrontFragment()).commit();
		}
		// Flips to the back card 500 ms after creation. If flipped is already true, it pops the
		// back stack instead. The flip may come after the screen is left and its state saved.
		handler.postDelayed(new Runnable() {
			public void run() {
				if (flipped) {
					getFragmentManager().popBackStack();
				} else {
					flipped = true;
					// The four animators are enter, exit, pop-enter and pop-exit, so popping the
					// back stack flips back to the front card.
					getFragmentManager()
							.beginTransaction()
							.setCustomAnimations(
									R.animator.card_flip_right_in,
									R.animator.card_flip_right_out,
									R.animator.card_flip_left_in,
									R.animator.card_flip_left_out)
							.replace(R.id.container, new CardBackFragment())
							.addToBackStack(null).commitAllowingStateLoss();
				}
			}
		}, 500);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onDestroy() {
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		// Finishing first closes the screen even while the back card is on the back stack, which
		// default back handling would otherwise just pop.
		this.finish();
		super.onBackPressed();
	}

	/**
	 * A fragment representing the front of the card.
	 */
	public static final class CardFrontFragment extends Fragment {
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			// attachToRoot is false because the fragment manager adds the returned view to the
			// container itself.
			return inflater.inflate(R.layout.fragementcardfront, container,
					false);
		}

	}

	/**
	 * A fragment representing the back of the card.
	 */
	public static final class CardBackFragment extends Fragment {
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			return inflater.inflate(R.layout.fragementcardback, container,
					false);
		}
	}

}
