/*
 * Opens ArcActivity and checks that its ArcView has no animation at first and is given an
 * AnimationSet as soon as it receives a touch-down.
 */
package com.example.memoryboost;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationSet;

import com.example.appmanager.ArcView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ArcActivityTest {

	@Test
	public void touchOnTheArcViewStartsTheArcAnimation() {
		ArcActivity activity = Robolectric.buildActivity(ArcActivity.class).setup().get();
		View arc = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		// The ArcView is the first child of the layout's root view, which is the first child of
		// the content frame.
		arc = ((ViewGroup) arc).getChildAt(0);
		assertTrue(arc instanceof ArcView);
		assertNull(arc.getAnimation());

		long now = SystemClock.uptimeMillis();
		// A single ACTION_DOWN is enough; no up event is sent.
		arc.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
		assertTrue(arc.getAnimation() instanceof AnimationSet);
	}
}
