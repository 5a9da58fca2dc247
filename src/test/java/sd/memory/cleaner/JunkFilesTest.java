/*
 * Runs the junk scan screen against a staged device: apps and apk files built through
 * testsupport.Device, files and empty folders under external storage, and a shadowed
 * ActivityManager whose process table and kill log are static. Each test calls scan to start
 * JunkFiles, run its queued AsyncTask work on a paused executor and drain the looper. The test
 * then reads the expandable list through helpers that map visible views to group titles and row
 * labels. The tests check the total and groups found, what each dialog's buttons do, and how
 * ticked rows are cleaned and kept in step per group.
 */
package sd.memory.cleaner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Debug;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.memoryboost.Boosted;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowProcess;

import testsupport.Device;

/**
 * The tall screen qualifier lets every group and row be laid out at once, which the helpers need
 * because they read only child views the list has created.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = JunkFilesTest.Processes.class, qualifiers = "w360dp-h1600dp")
public class JunkFilesTest {

	/** The device's process table: a fresh copy per call, PSS per pid, kills recorded. */
	@Implements(ActivityManager.class)
	public static class Processes extends ShadowActivityManager {
		/**
		 * Both lists are static so the code under test and the assertions share them; setUp clears
		 * them before each test.
		 */
		public static final List<RunningAppProcessInfo> table = new ArrayList<>();
		public static final List<String> killed = new ArrayList<>();

		@Implementation
		protected List<RunningAppProcessInfo> getRunningAppProcesses() {
			// Returns a new list per call, so changes the screen makes to what it receives never
			// touch the table.
			return new ArrayList<>(table);
		}

		@Implementation
		protected Debug.MemoryInfo[] getProcessMemoryInfo(int[] pids) {
			Debug.MemoryInfo[] infos = new Debug.MemoryInfo[pids.length];
			for (int i = 0; i < pids.length; i++) {
				infos[i] = new Debug.MemoryInfo();
				// otherPss is in KB: pid 20 gives 20 × 1024 = 20480 KB, shown as 20MB.
				infos[i].otherPss = pids[i] * 1024; // pid n uses n MB
			}
			return infos;
		}

		@Implementation
		protected void killBackgroundProcesses(String packageName) {
			// Records the package instead of killing anything, so the order of kills can be
			// asserted.
			killed.add(packageName);
		}

		public static void add(String name, int pid, int importance) {
			RunningAppProcessInfo p = new RunningAppProcessInfo(name, pid, new String[] { name });
			p.importance = importance;
			table.add(p);
		}
	}

	private PausedExecutorService executor;
	private File ext;

	@Before
	public void setUp() throws Exception {
		// AsyncTasks queue on this executor until runAll, so each test decides when the scan's
		// background work runs.
		executor = new PausedExecutorService();
		ShadowPausedAsyncTask.overrideExecutor(executor);
		Processes.table.clear();
		Processes.killed.clear();
		ext = Environment.getExternalStorageDirectory();
		device();
	}

	@After
	public void tearDown() {
		// Puts the default executor back so that later test classes get normal AsyncTask
		// behaviour.
		ShadowPausedAsyncTask.overrideExecutor(null);
		executor.shutdown();
	}

	private static File write(File f, int bytes) throws Exception {
		f.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(f)) {
			out.write(new byte[bytes]);
		}
		return f;
	}

	private void device() throws Exception {
		PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
		File apks = new File(ext, "Download");
		// One and Two get a built apk and 1 MB and 2 MB as the last argument, which the Cache List
		// sizes show; Three's apk is never built and it gets 0.
		Device.installApp("com.a.one", "One", Device.buildApk(new File(apks, "one.apk"), "com.a.one", 1, "1.0", null), 1, 1, 1 << 20);
		Device.installApp("com.a.two", "Two", Device.buildApk(new File(apks, "two.apk"), "com.a.two", 1, "1.0", null), 1, 1, 2 << 20);
		Device.installApp("com.a.three", "Three", new File(apks, "three.apk"), 1, 1, 0);
		// An apk for a package that is never installed; the Obsolete Apk group is expected not to
		// list it.
		Device.buildApk(new File(apks, "none.apk"), "com.x.none", 1, "1.0", null);
		shadowOf(pm).addPackage(pm.getPackageInfo("sd.memory.cleaner", 0), new PackageStats("sd.memory.cleaner"));
		write(new File(ext, "Android/data/com.a.one/cache/c.tmp"), 100);
		write(new File(ext, "Android/data/com.a.one/files/keep.txt"), 100);
		write(new File(ext, "Android/data/com.a.two/cache/sub/c.tmp"), 100);
		write(new File(ext, "Android/data/com.x.none/cache/c.tmp"), 100); // not installed
		new File(ext, "Android/data/com.a.three/cache").mkdirs(); // empty cache
		new File(ext, "EmptyA").mkdirs();
		new File(ext, "EmptyB").mkdirs();
		// With pid standing for size, the processes counted give 20 + 10 + 4 MB, leaving out the
		// app's own pid 50 and the service's pid 8.
		Processes.add("com.a.one", 20, RunningAppProcessInfo.IMPORTANCE_CACHED);
		Processes.add("com.a.two", 10, RunningAppProcessInfo.IMPORTANCE_FOREGROUND);
		Processes.add("com.a.three", 4, RunningAppProcessInfo.IMPORTANCE_VISIBLE);
		Processes.add("sd.memory.cleaner", 50, RunningAppProcessInfo.IMPORTANCE_FOREGROUND);
		Processes.add("com.svc.mid", 8, RunningAppProcessInfo.IMPORTANCE_SERVICE);
	}

	private JunkFiles scan() {
		JunkFiles activity = Robolectric.buildActivity(JunkFiles.class).setup().get();
		// Runs the scan's queued background work, then gives main-thread results and posted delays
		// two seconds to land.
		executor.runAll();
		idle(2000);
		return activity;
	}

	private static void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** The list as the screen shows it: each group's title and its rows' labels. */
	private static Map<String, List<String>> rows(ExpandableListView list) {
		// Assumes the first visible view is a group header; a child row before any header would
		// hit a null group.
		Map<String, List<String>> rows = new LinkedHashMap<>();
		List<String> group = null;
		for (int i = 0; i < list.getChildCount(); i++) {
			TextView title = list.getChildAt(i).findViewById(R.id.sample_activity_list_group_item_text);
			if (title != null) {
				rows.put(title.getText().toString(), group = new ArrayList<>());
			} else {
				group.add(((TextView) list.getChildAt(i).findViewById(R.id.sample_activity_list_child_item_text)).getText().toString());
			}
		}
		return rows;
	}

	private static View child(ExpandableListView list, String title, String label) {
		for (int i = 0; i < list.getChildCount(); i++) {
			// Child views are indexed from the first visible one, so the flat position adds that
			// offset before the group is unpacked.
			long packed = list.getExpandableListPosition(list.getFirstVisiblePosition() + i);
			int g = ExpandableListView.getPackedPositionGroup(packed);
			View v = list.getChildAt(i);
			TextView text = v.findViewById(R.id.sample_activity_list_child_item_text);
			if (text != null && text.getText().toString().equals(label)
					&& list.getExpandableListAdapter().getGroup(g).equals(title)) {
				return v;
			}
		}
		// Failing here names the missing group and row, rather than letting the test click a wrong
		// view.
		throw new AssertionError(title + "/" + label + " not shown");
	}

	private static Dialog open(ExpandableListView list, String title, String label) {
		View v = child(list, title, label);
		int flat = list.getPositionForView(v);
		// Clicks through the list so its child-click listener runs, then returns whichever dialog
		// that opened.
		list.performItemClick(v, flat, list.getItemIdAtPosition(flat));
		return ShadowDialog.getLatestDialog();
	}

	private static void tap(Dialog dialog, int id) {
		dialog.findViewById(id).performClick();
		// The pause lets delayed work posted by the button run before the checks.
		idle(600);
	}

	@Test
	public void scanListsEveryKindOfJunkInExpandedGroups() {
		JunkFiles a = scan();
		ExpandableListView list = a.expandableListView;
		// processes 20 + 10 + 4 MB, caches 1 + 2 MB; the cache folders and apks add a few KB
		assertEquals("37.0 MB Junk Detected", a.junkDetectedText.getText().toString());
		// A second activity must report the same total, so nothing from the first scan may be
		// counted twice.
		assertEquals("37.0 MB Junk Detected", scan().junkDetectedText.getText().toString()); // a second visit
		Map<String, List<String>> rows = rows(list);
		assertEquals(4, rows.size());
		for (int g = 0; g < 4; g++) {
			assertTrue(list.isGroupExpanded(g));
		}
		// no uninstalled package's cache, no empty cache; the empty folders' row comes last
		List<String> cacheJunk = rows.get("Cache Junk");
		assertEquals("Empty Folders", cacheJunk.get(2));
		assertEquals(Arrays.asList("One", "Two"), sorted(cacheJunk.subList(0, 2)));
		// processes but the app's own and those between visible and background, in pass order
		assertEquals(Arrays.asList("One", "Two", "Three"), rows.get("Memory Boost"));
		assertEquals("20MB", text(child(list, "Memory Boost", "One"), R.id.size));
		assertEquals(Arrays.asList("One", "Two"), sorted(rows.get("Obsolete Apk")));
		// only positive caches
		assertEquals(Arrays.asList("One", "Two"), sorted(rows.get("Cache List")));
		assertEquals("2.0 MB", text(child(list, "Cache List", "Two"), R.id.size));

		// the expanded top group's header floats: the one in the list hides under it
		View header = list.getChildAt(0);
		draw(list);
		// After drawing, the list's own copy of the top header is hidden while the floating one is
		// drawn; collapsing the group makes it visible again.
		assertEquals(View.INVISIBLE, header.getVisibility());
		list.performItemClick(header, 0, list.getItemIdAtPosition(0)); // collapse it
		idle(100);
		draw(list);
		assertFalse(list.isGroupExpanded(0));
		assertEquals(View.VISIBLE, list.getChildAt(0).getVisibility());
	}

	@Test
	public void groupDialogsDoWhatTheirButtonsSay() {
		JunkFiles a = scan();
		ExpandableListView list = a.expandableListView;
		Dialog d = open(list, "Cache Junk", "One");
		assertEquals("One", text(d.getWindow().getDecorView(), R.id.appname));
		tap(d, R.id.cancel);
		assertFalse(d.isShowing());
		tap(open(list, "Cache Junk", "One"), R.id.clean);
		// Only the cache folder goes; files elsewhere in the app's data folder stay.
		assertFalse(new File(ext, "Android/data/com.a.one/cache").exists());
		assertTrue(new File(ext, "Android/data/com.a.one/files/keep.txt").exists());
		assertEquals(Arrays.asList("Two", "Empty Folders"), rows(list).get("Cache Junk"));

		d = open(list, "Cache Junk", "Empty Folders");
		assertEquals("Empty Folder", text(d.getWindow().getDecorView(), R.id.appname));
		ListView files = d.findViewById(R.id.listfiles);
		// Both empty folders, EmptyA and EmptyB, are listed in the dialog.
		assertEquals(2, files.getAdapter().getCount());
		tap(d, R.id.clean);
		assertFalse(new File(ext, "EmptyA").exists());
		assertFalse(new File(ext, "EmptyB").exists());

		d = open(list, "Cache List", "Two");
		assertEquals("2.0 MB", text(d.getWindow().getDecorView(), R.id.size));
		tap(d, R.id.clean);
		// Clean on a Cache List row opens the app's system details page and removes the row.
		assertSettings(a, "package:com.a.two");
		assertEquals(Arrays.asList("One"), rows(list).get("Cache List"));

		d = open(list, "Obsolete Apk", "Two");
		File apk = new File(ext, "Download/two.apk");
		assertEquals(apk.getPath(), text(d.getWindow().getDecorView(), R.id.path));
		tap(d, R.id.clean);
		assertFalse(apk.exists());
		assertTrue(new File(ext, "Download/one.apk").exists());

		tap(open(list, "Memory Boost", "Two"), R.id.clean);
		assertEquals(Arrays.asList("com.a.two"), Processes.killed);
		// The kill goes both through killBackgroundProcesses and by pid, 10 being Two's.
		assertTrue(ShadowProcess.wasKilled(10));
		tap(open(list, "Memory Boost", "One"), R.id.forcestoplayout);
		assertSettings(a, "package:com.a.one");
		tap(open(list, "Memory Boost", "Three"), R.id.uninstallicon);
		Intent uninstall = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
		assertEquals("package:com.a.three", uninstall.getDataString());
		// Each of the three actions removes its row, leaving the group empty but still present.
		assertEquals(Arrays.asList(), rows(list).get("Memory Boost"));
	}

	@Test
	public void cleanHandlesTickedRowsByGroupAndOpensBoosted() {
		JunkFiles a = scan();
		ExpandableListView list = a.expandableListView;
		// two rows of one group, and a row of another at a different position
		tick(list, "Memory Boost", "One");
		tick(list, "Memory Boost", "Two");
		tick(list, "Cache Junk", "Empty Folders");
		a.cleanButton.performClick();
		idle(100);
		// The expected kill order is the reverse of the tick and row order, Two before One, and
		// afterwards the screen starts Boosted.
		assertEquals(Arrays.asList("com.a.two", "com.a.one"), Processes.killed);
		assertTrue(ShadowProcess.wasKilled(10));
		assertFalse(new File(ext, "EmptyA").exists());
		assertEquals(Arrays.asList("Three"), rows(list).get("Memory Boost"));
		assertEquals(Boosted.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

		// a row ticked and then unticked stays
		tick(list, "Obsolete Apk", "One");
		tick(list, "Obsolete Apk", "Two");
		tick(list, "Obsolete Apk", "Two");
		a.cleanButton.performClick();
		idle(100);
		assertFalse(new File(ext, "Download/one.apk").exists());
		assertTrue(new File(ext, "Download/two.apk").exists());
		assertEquals(Arrays.asList("Two"), rows(list).get("Obsolete Apk"));
		// Nothing in Cache Junk was ticked this time, so One's cache must survive the second
		// clean.
		assertTrue(new File(ext, "Android/data/com.a.one/cache/c.tmp").exists());
	}

	@Test
	public void ticksAreKeptPerGroupAndInStepWhenADialogRemovesARow() {
		JunkFiles a = scan();
		ExpandableListView list = a.expandableListView;
		// row 0 of two groups and row 1 of one
		String apk = rows(list).get("Obsolete Apk").get(0);
		tick(list, "Obsolete Apk", apk);
		tick(list, "Memory Boost", "One");
		tick(list, "Memory Boost", "Two");
		a.cleanButton.performClick();
		idle(100);
		assertFalse(new File(ext, "Download/" + apk.toLowerCase() + ".apk").exists());
		assertEquals(Arrays.asList("com.a.two", "com.a.one"), Processes.killed);

		// the rows left in Cache Junk: One, Two, Empty Folders; the first ticked and cleaned from its dialog
		tick(list, "Cache Junk", "One");
		tick(list, "Cache Junk", "Empty Folders");
		// Cleaning row 0 from its dialog shifts the rows up; the ticks must shift too, so Empty
		// Folders stays ticked and Two, now row 0, does not.
		tap(open(list, "Cache Junk", "One"), R.id.clean);
		a.cleanButton.performClick();
		idle(100);
		assertFalse(new File(ext, "EmptyA").exists());
		assertTrue(new File(ext, "Android/data/com.a.two/cache/sub/c.tmp").exists());
		assertEquals(Arrays.asList("Two"), rows(list).get("Cache Junk"));
	}

	@Test
	public void cacheRowsShowTheirFolderContentsAndAnEntryThatCannotBeListedIsPassed() throws Exception {
		// a link to nothing in a cache folder lists as null, as an unreadable folder does
		Files.createSymbolicLink(new File(ext, "Android/data/com.a.one/cache/gone").toPath(), new File(ext, "gone").toPath());
		ExpandableListView list = scan().expandableListView;
		// Each row still reads the 100 bytes of its one file: the dangling link adds nothing, and
		// Two's file is found inside a subfolder.
		assertEquals("100 B", text(child(list, "Cache Junk", "One"), R.id.size));
		assertEquals("100 B", text(child(list, "Cache Junk", "Two"), R.id.size));
	}

	private static void tick(ExpandableListView list, String title, String label) {
		// A click on the box toggles it, so calling this twice unticks the row.
		child(list, title, label).findViewById(R.id.checkbox).performClick();
	}

	private static void assertSettings(Activity a, String data) {
		Intent intent = shadowOf(a).getNextStartedActivity();
		assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, intent.getAction());
		assertEquals(data, intent.getDataString());
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private static List<String> sorted(List<String> l) {
		List<String> s = new ArrayList<>(l);
		Collections.sort(s);
		return s;
	}

	private static void draw(View v) {
		// The bitmap takes the list's laid-out size, and Bitmap.createBitmap rejects a zero width
		// or height, so the list must be laid out first.
		v.draw(new Canvas(Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888)));
	}
}
