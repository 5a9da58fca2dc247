/*
 * Tests the Boosted screen, whose progress ring animates from 0 toward a value and whose card
 * flips from "Boosting" to "Boosted". The card is checked to end up flipped even if the screen is
 * stopped or recreated before the flip. card checks that the container holds exactly one card,
 * then reads the first child of that card.
 */
package com.example.memoryboost;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLegacyCanvas;

import sd.memory.cleaner.R;

@RunWith(RobolectricTestRunner.class)
public class BoostedTest {

	private static String card(Boosted a) {
		ViewGroup container = a.findViewById(R.id.container);
		assertEquals(1, container.getChildCount());
		return ((TextView) ((ViewGroup) container.getChildAt(0)).getChildAt(0)).getText().toString();
	}

	@Test
	public void ringAnimatesToItsValueAndTheBackCardReplacesTheFront() {
		// Only created and started, so nothing has animated yet and the ring is still 0 with the
		// front card shown.
		ActivityController<Boosted> controller = Robolectric.buildActivity(Boosted.class).create().start();
		Boosted a = controller.get();
		assertEquals("Boosting", card(a));
		assertEquals(0, a.progressBar.progress, 0);
		controller.postCreate(null).resume().visible();
		// Three seconds of looper time let the ring animation and the card flip both finish.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		// 28 of 100, in degrees of the ring
		assertEquals(28 / 100f * 360, a.progressBar.progress, 0.001);
		assertEquals("Boosted", card(a));
	}
	@Test
	public void ringDrawsItsDegreesOnce() {
		Boosted a = Robolectric.buildActivity(Boosted.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		// A fixed-size bitmap canvas to draw the ring into.
		Canvas canvas = new Canvas(Bitmap.createBitmap(720, 1184, Bitmap.Config.ARGB_8888));
		a.progressBar.draw(canvas);
		a.progressBar.draw(canvas); // the arc lags the value by a frame
		ShadowLegacyCanvas drawn = Shadow.extract(canvas);
		// the track, then the progress arc: 28 of 100 is 100.8 degrees
		assertEquals(100.8, drawn.getDrawnArc(drawn.getArcPaintHistoryCount() - 1).sweepAngle, 0.001);
	}
	@Test
	public void cardFlipsWhenTheScreenIsLeftOrRotatedBeforeItsFlip() {
		ActivityController<Boosted> left = Robolectric.buildActivity(Boosted.class).create().start().postCreate(null).resume();
		// The activity is stopped right after resuming, before its flip has happened.
		left.pause().saveInstanceState(new Bundle()).stop(); // home pressed at once
		// One second of looper time passes while the activity is stopped.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		left.restart().resume();
		// After restart the back card is showing.
		assertEquals("Boosted", card(left.get()));

		ActivityController<Boosted> rotated = Robolectric.buildActivity(Boosted.class).create().start().postCreate(null).resume();
		// Recreated before any looper time has passed, so the flip is still pending in the old
		// instance.
		rotated.recreate();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals("Boosted", card(rotated.get()));
		rotated.recreate(); // and once more with the back card shown
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals("Boosted", card(rotated.get()));
	}
}
