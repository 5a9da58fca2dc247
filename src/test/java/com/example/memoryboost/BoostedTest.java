package com.example.memoryboost;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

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
		ActivityController<Boosted> controller = Robolectric.buildActivity(Boosted.class).create().start();
		Boosted a = controller.get();
		assertEquals("Boosting", card(a));
		assertEquals(0, a.progressBar.progress, 0);
		controller.postCreate(null).resume().visible();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		// 28 of 100, in degrees of the ring
		assertEquals(28 / 100f * 360, a.progressBar.progress, 0.001);
		assertEquals("Boosted", card(a));
	}
}
