/*
 * Checks the home screen once MainActivity starts with external storage shadowed to a fixed size.
 * The tests cover the storage gauge's text and percent, touches on the gauge, the menu toggle,
 * where each column leads, and the rate prompt on back. The click helper taps a view by id, drains
 * the looper and returns the activity it started, or null when none was started.
 */
package sd.memory.cleaner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.example.appmanager.MainAppManagerActivity;
import com.example.memoryboost.RamBooster;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowStatFs;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	MainActivity activity;

	@Before
	public void startHome() {
		// 4096-byte blocks: 25 GB in all, half of it available
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 6553600, 3276800, 3276800);
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The two seconds let delayed work posted during start finish before any assert.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
	}

	private Intent click(int id) {
		activity.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(activity).getNextStartedActivity();
	}

	private boolean touchGauge(float x, float y) {
		long now = SystemClock.uptimeMillis();
		// A single ACTION_DOWN at the given view coordinates is all the gauge receives.
		return activity.progressBar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
	}

	@Test
	public void gaugeShowsUsedAndTotalStorageAndPercent() {
		// Used is total minus available, 25 − 12.5 = 12.5 GB, and 12.5 / 25 gives 50%.
		assertEquals("12.5GB/25GB", activity.progressBar.mem);
		assertEquals("50%", activity.percentText.getText().toString());
	}

	@Test
	public void touchInsideTheGaugeCircleOpensStorageManagerAndOutsideOpensNothing() {
		CustomProgressBar gauge = activity.progressBar;
		// the screen draws the gauge, as a device does, on a canvas of the gauge's size
		gauge.draw(new Canvas(Bitmap.createBitmap(gauge.getWidth(), gauge.getHeight(), Bitmap.Config.ARGB_8888)));
		// One pixel beyond the circle bitmap's half width, measured from the canvas centre, lies
		// just outside the circle.
		touchGauge(gauge.canvasWidth / 2 + gauge.circleBitmap.getWidth() / 2 + 1, gauge.canvasHeight / 2);
		assertNull(shadowOf(activity).getNextStartedActivity());

		touchGauge(gauge.canvasWidth / 2, gauge.canvasHeight / 2);
		assertEquals(StorageManager.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void dotIconHidesAndShowsTheMenu() {
		// Each tap flips the menu, so the first tap hides it and the second shows it again.
		click(R.id.doticon);
		assertEquals(View.GONE, activity.menuParentLayout.getVisibility());
		click(R.id.doticon);
		assertEquals(View.VISIBLE, activity.menuParentLayout.getVisibility());
	}

	@Test
	public void columnsOpenTheirScreensAndAdColumnsKeepTheScreen() {
		assertEquals(JunkFiles.class.getName(), click(R.id.column1).getComponent().getClassName());
		assertEquals(RamBooster.class.getName(), click(R.id.column2).getComponent().getClassName());
		Intent appManager = click(R.id.column11);
		assertEquals(MainAppManagerActivity.class.getName(), appManager.getComponent().getClassName());
		// This extra tells the app manager where it was opened from.
		assertEquals("frommain", appManager.getStringExtra("apkmanagerflag"));

		// the house ad is never ready, and the MobileCore interstitial has nothing to show
		assertNull(click(R.id.column21));
		assertNull(click(R.id.moreapp));
		assertFalse(activity.isFinishing());
	}

	@Test
	public void backOnAnUnratedAppShowsTheRatePromptAndStays() {
		activity.onBackPressed();
		AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull(prompt);
		assertTrue(prompt.isShowing());
		// The prompt holds the screen: back doesn't finish while the app is unrated.
		assertFalse(activity.isFinishing());
	}

	@Test
	public void rateUsOpensTheStorePageAndBackThenFinishes() {
		Intent store = click(R.id.rateus);
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		// The store page is addressed by the app's own package id.
		assertEquals(Uri.parse("market://details?id=sd.memory.cleaner"), store.getData());

		activity.onBackPressed();
		// After the rate tap no prompt is shown, and back finishes the activity.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertTrue(activity.isFinishing());
	}
}
