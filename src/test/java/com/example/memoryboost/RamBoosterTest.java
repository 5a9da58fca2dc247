/*
 * Tests the RAM booster list against a faked process table (the Processes shadow) and three
 * installed apps. The listing is checked for order, for leaving out the app's own process and
 * service processes, and for the memory totals. Each row's dialog is checked for clean, cancel and
 * ignore-list. Boosting is checked to kill the ticked apps and open Boosted, with ticks following
 * their apps when rows shift. The Processes table and kill list are static, so setUp clears them
 * before filling the table.
 */
package com.example.memoryboost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import sd.memory.cleaner.JunkFilesTest.Processes;
import sd.memory.cleaner.R;
import testsupport.Device;

/**
 * The tall screen lets every row lay out as a ListView child, which rows and row rely on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Processes.class, qualifiers = "w360dp-h1200dp")
public class RamBoosterTest {

	private PausedExecutorService executor;

	@Before
	public void setUp() {
		executor = new PausedExecutorService();
		ShadowPausedAsyncTask.overrideExecutor(executor);
		// Static state from the shadow would otherwise carry over between tests.
		Processes.table.clear();
		Processes.killed.clear();
		File apk = new File("unused.apk");
		Device.installApp("com.a.one", "One", apk, 1, 1, 1);
		Device.installApp("com.a.two", "Two", apk, 1, 1, 1);
		Device.installApp("com.a.three", "Three", apk, 1, 1, 1);
		// The number is both the memory the row shows in MB and the pid that gets killed, as Two's
		// 10 is later checked with wasKilled(10).
		Processes.add("com.a.one", 20, RunningAppProcessInfo.IMPORTANCE_CACHED);
		Processes.add("com.a.two", 10, RunningAppProcessInfo.IMPORTANCE_FOREGROUND);
		// The app's own process, which never appears in the list.
		Processes.add("sd.memory.cleaner", 50, RunningAppProcessInfo.IMPORTANCE_FOREGROUND);
		// A service-importance process, which is left out.
		Processes.add("com.svc.mid", 8, RunningAppProcessInfo.IMPORTANCE_SERVICE);
		// Not an installed app, so its row shows the process name.
		Processes.add("media.codec", 3, RunningAppProcessInfo.IMPORTANCE_CACHED);
		Processes.add("com.a.three", 4, RunningAppProcessInfo.IMPORTANCE_VISIBLE);
	}

	@After
	public void tearDown() {
		// A null executor puts AsyncTask back on its default executor.
		ShadowPausedAsyncTask.overrideExecutor(null);
		executor.shutdown();
	}

	private RamBooster start() {
		RamBooster activity = Robolectric.buildActivity(RamBooster.class).setup().get();
		// One drain of the executor plus 100 ms of looper time is enough here for the list to
		// load.
		executor.runAll();
		idle(100);
		return activity;
	}

	private static void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** The rows as the screen shows them: name and memory. */
	private static List<String> rows(RamBooster a) {
		List<String> rows = new ArrayList<>();
		// Only laid-out children are read, as name plus size, e.g. "One 20MB".
		for (int i = 0; i < a.listView.getChildCount(); i++) {
			View row = a.listView.getChildAt(i);
			rows.add(text(row, R.id.app_name) + " " + text(row, R.id.app_size));
		}
		return rows;
	}

	private static View row(RamBooster a, String name) {
		for (int i = 0; i < a.listView.getChildCount(); i++) {
			if (text(a.listView.getChildAt(i), R.id.app_name).equals(name)) {
				return a.listView.getChildAt(i);
			}
		}
		// The error names the row that is missing.
		throw new AssertionError(name + " not shown");
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private static Dialog open(RamBooster a, String name) {
		// Clicking the row opens its dialog, which is then taken as the latest dialog shown.
		row(a, name).performClick();
		return ShadowDialog.getLatestDialog();
	}

	@Test
	public void listsRunningAppsWithPssAndUsedAndTotalMemory() throws Exception {
		ActivityManager am = (ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo mem = new ActivityManager.MemoryInfo();
		// 1024L << 20 bytes is 1024 MB of available memory.
		mem.availMem = 1024L << 20;
		((ShadowActivityManager) Shadow.extract(am)).setMemoryInfo(mem);
		String memTotal = Files.readAllLines(new File("/proc/meminfo").toPath()).get(0).split("\\s+")[1];
		// The first line of /proc/meminfo is MemTotal in kB; dividing by 1024 gives MB, so with
		// 16384000 kB the total is 16000 MB and the used memory 16000 − 1024.
		long total = Long.parseLong(memTotal) / 1024;

		RamBooster a = start();
		// background pass first, then the visible one; not the app itself, not a service process
		assertEquals(Arrays.asList("One 20MB", "media.codec 3MB", "Two 10MB", "Three 4MB"), rows(a));
		// The header and the used-memory view show the same number, with and without a space
		// before MB.
		assertEquals((total - 1024) + " MB", a.usedMemText.getText().toString());
		assertEquals((total - 1024) + "MB", text(a.getWindow().getDecorView(), R.id.used_mem_text));
		assertEquals(total + " MB", text(a.getWindow().getDecorView(), R.id.total_mem_text));
	}

	@Test
	public void rowDialogCleansTheAppOrKeepsItOutOnTheNextVisit() {
		RamBooster a = start();
		Dialog d = open(a, "Two");
		assertEquals("Two", text(d.getWindow().getDecorView(), R.id.appname));
		d.findViewById(R.id.cancel).performClick();
		// Cancel closes the dialog without doing anything.
		assertFalse(d.isShowing());

		open(a, "Two").findViewById(R.id.clean).performClick();
		assertEquals("cleaned successfully", ShadowToast.getTextOfLatestToast());
		// The kill happens only after 600 ms of looper time, after the toast.
		idle(600);
		assertEquals(Arrays.asList("com.a.two"), Processes.killed);
		assertTrue(ShadowProcess.wasKilled(10));
		// The cleaned row is gone, and the others keep their order.
		assertEquals(Arrays.asList("One 20MB", "media.codec 3MB", "Three 4MB"), rows(a));

		open(a, "One").findViewById(R.id.addtoignorelist).performClick();
		open(a, "Three").findViewById(R.id.addtoignorelist).performClick();
		idle(100);
		// Adding to the ignore list does not remove rows from the open screen.
		assertEquals(3, rows(a).size()); // kept on this screen
		// A new screen leaves out One and Three; Two is back because the faked table still lists
		// it.
		assertEquals(Arrays.asList("media.codec 3MB", "Two 10MB"), rows(start()));
	}

	@Test
	public void boostKillsTheTickedAppsAndOpensBoosted() {
		RamBooster a = start();
		a.findViewById(R.id.boost).performClick();
		// With nothing ticked, the screen only shows a toast and starts nothing.
		assertEquals("Please Select Apps for Boost", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(a).getNextStartedActivity());

		row(a, "One").findViewById(R.id.checkbox).performClick();
		row(a, "Two").findViewById(R.id.checkbox).performClick();
		row(a, "Three").findViewById(R.id.checkbox).performClick();
		row(a, "Two").findViewById(R.id.checkbox).performClick(); // untick
		a.findViewById(R.id.boost).performClick();
		idle(100);
		// Three is killed before One, the reverse of the order they were ticked; the unticked Two
		// is spared.
		assertEquals(Arrays.asList("com.a.three", "com.a.one"), Processes.killed);
		assertTrue(ShadowProcess.wasKilled(4));
		assertEquals(Arrays.asList("media.codec 3MB", "Two 10MB"), rows(a));
		// After boosting, the Boosted screen is started.
		assertEquals(Boosted.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}
	@Test
	public void ticksStayOnTheirRowsWhenADialogRemovesARow() {
		RamBooster a = start();
		// One, media.codec and Three are ticked, which are rows 0, 1 and 3.
		for (String name : new String[] {"One", "media.codec", "Three"}) {
			row(a, name).findViewById(R.id.checkbox).performClick();
		}
		// the first two rows cleaned from their dialogs
		open(a, "One").findViewById(R.id.clean).performClick();
		idle(600);
		open(a, "media.codec").findViewById(R.id.clean).performClick();
		idle(600);
		Processes.killed.clear();
		a.findViewById(R.id.boost).performClick();
		idle(100);
		// The two rows above Three were cleaned from their dialogs, and Three's tick still sits on
		// Three, not on whichever row moved into its position.
		assertEquals(Arrays.asList("com.a.three"), Processes.killed);
		// Two was never ticked, so it is the only row left.
		assertEquals(Arrays.asList("Two 10MB"), rows(a));
	}
	@Test
	public void enterOnAKeyboardOpensTheRowDialogAndLaterTicksStayInStep() {
		RamBooster a = start();
		row(a, "Three").findViewById(R.id.checkbox).performClick();
		// Focusing the list selects its first row, One.
		a.listView.requestFocus(); // the first row is selected
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
		Dialog d = ShadowDialog.getLatestDialog();
		// Enter opened the dialog of the selected row.
		assertEquals("One", text(d.getWindow().getDecorView(), R.id.appname));
		d.findViewById(R.id.clean).performClick();
		idle(600);
		Processes.killed.clear();
		a.findViewById(R.id.boost).performClick();
		idle(100);
		// Only Three is killed, so its tick stayed with it after One's row was removed.
		assertEquals(Arrays.asList("com.a.three"), Processes.killed);
		assertEquals(Arrays.asList("media.codec 3MB", "Two 10MB"), rows(a));
	}
}
