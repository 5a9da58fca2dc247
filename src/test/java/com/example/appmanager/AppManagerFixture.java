/*
 * Shared base for the app-manager Robolectric tests, holding AsyncTask work until a test drains
 * it. Before each test, AsyncTasks are routed to a paused executor, so background work runs only
 * when settle drains it. After each test that routing is undone and leftover tasks are dropped.
 * install puts an APK under a directory beside external storage and registers the app with Device.
 * start opens the activity with the opener's flag and settles. page then finds a tab's fragment,
 * and tap and settle push input and queued work through to the end.
 */
package com.example.appmanager;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import java.io.File;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import testsupport.Device;

/** Starts the app manager as its openers do, and runs its tasks and main looper to the end. */
abstract class AppManagerFixture {

	/**
	 * Tasks submitted here wait until runAll, so every test decides when background loading
	 * happens.
	 */
	final PausedExecutorService executor = new PausedExecutorService();
	final File ext = Environment.getExternalStorageDirectory();
	/**
	 * A sibling of the external storage directory, so the installed APKs never show up in listings
	 * of folders the app writes under ext.
	 */
	final File installed = new File(ext.getParentFile(), "data-app");

	@Before
	public void overrideExecutor() {
		// Must be in place before start builds any activity, or its AsyncTasks would run on the
		// default executor instead of this one.
		ShadowPausedAsyncTask.overrideExecutor(executor);
	}

	@After
	public void resetExecutor() {
		ShadowPausedAsyncTask.reset();
		// shutdownNow drops tasks still queued, so none of them runs into the next test.
		executor.shutdownNow();
	}

	/** Installs a launcher app whose APK (under the device's app dir) carries the install location. */
	File install(String pkg, String label, long firstInstall, long codeSize, String installLocation)
			throws Exception {
		// Every APK gets version code 3 and name "3.0"; installLocation may be null, which leaves
		// the attribute out.
		File apk = Device.buildApk(new File(installed, pkg + ".apk"), pkg, 3, "3.0", installLocation);
		Device.installApp(pkg, label, apk, firstInstall, codeSize, 0);
		return apk;
	}

	MainAppManagerActivity start(String flag) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainAppManagerActivity.class)
				.putExtra("apkmanagerflag", flag);
		MainAppManagerActivity activity = Robolectric.buildActivity(MainAppManagerActivity.class, intent)
				.setup().get();
		settle();
		return activity;
	}

	/**
	 * Six rounds of running tasks and then advancing the main looper 600 ms let a chain of task,
	 * posted callback and next task finish; work needing more hand-offs or more than 3.6 s in all
	 * stays pending.
	 */
	void settle() {
		for (int i = 0; i < 6; i++) {
			executor.runAll();
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		}
	}

	static Fragment page(MainAppManagerActivity activity, int position) {
		// Looks up the tag the pager's fragment adapter gives each page; the result is null if
		// that position's fragment has not been created.
		return activity.getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + activity.pager.getId() + ":" + position);
	}

	/** A finger's tap (down, up) at the middle of the view, or at x, y in the given parent. */
	void tap(View view) {
		tap(view, view.getWidth() / 2f, view.getHeight() / 2f);
	}

	void tap(View view, float x, float y) {
		// Both events share one down time, and the up comes 50 ms later, so the view sees a short
		// press at x, y in its own coordinates.
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
		// Settling afterwards lets any task the click started, and what it posts back, complete
		// before the caller asserts.
		settle();
	}

	static String text(View root, int id) {
		// Throws if the id is missing or the view is not a TextView.
		return ((TextView) root.findViewById(id)).getText().toString();
	}
}
