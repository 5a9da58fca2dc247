/*
 * Tests the storage manager screen on a fake device: StatFs numbers, images from the media
 * provider, files on external storage, APKs built with aapt and apps installed through Device. It
 * checks the space and count labels, that each tile opens the right screen with the expected
 * extras, and the two grids: APK files found on storage, deleted when ticked, and installed apps,
 * each ticked one sent as an uninstall request. Cells are found by the name they show, never by
 * position. Mixed tick and untick sequences prove that only cells ending ticked are acted on and
 * that a recycled cell does not carry over a tick.
 */
package sd.memory.cleaner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;

import com.example.appmanager.MainAppManagerActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import testsupport.Device;

@RunWith(RobolectricTestRunner.class)
public class StorageManagerTest extends StorageFixture {

	/**
	 * Compares only the class name of the intent's component.
	 */
	static void assertOpens(Class<?> screen, Intent intent) {
		assertEquals(screen.getName(), intent.getComponent().getClassName());
	}

	@SuppressWarnings("unchecked")
	@Test
	public void showsSpaceAndCountsAndEachTileOpensItsScreen() throws Exception {
		// 10 GB in 4096-byte blocks, 3.5 GB of them available
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 2621440, 917504, 917504);
		// images in DCIM, Pictures, DCIM: two photo folders
		File a = png("DCIM/a.png", 4, 4), c = png("Pictures/c.png", 4, 4), b = png("DCIM/b.png", 4, 4);
		// The provider returns DCIM, Pictures, DCIM, and the photos count below must be 2, so
		// images are counted by parent folder, not one by one.
		MediaProvider.images = new String[] {a.getPath(), c.getPath(), b.getPath()};
		// Music and video under Music and Movies, one in a nested folder, give the music count of
		// 3.
		File x = write("Music/x.mp3", 1), y = write("Movies/y.mkv", 1), z = write("Movies/old/z.avi", 1);
		File notes = write("notes.txt", 1), more = write("Docs/deep/more.txt", 1);
		// A .md file; the docs count of 2 covers only the two .txt files, one of them two folders
		// deep.
		write("Docs/readme.md", 1);
		File apps = new File(RuntimeEnvironment.getApplication().getFilesDir(), "apps");
		// These APKs sit in the app's files directory, not on external storage, so the APK grid
		// stays empty and noApkText is shown.
		Device.installApp("com.a", "Alpha", Device.buildApk(new File(apps, "a.apk"), "com.a", 1, "1", null), 0, 1, 0);
		Device.installApp("com.b", "Beta", Device.buildApk(new File(apps, "b.apk"), "com.b", 1, "1", null), 0, 1, 0);

		StorageManager sm = startStorageManager();

		// ShadowStatFs uses 4096-byte blocks: 917504 × 4096 = 3,758,096,384 = 3.5 × 1024³, and
		// 2621440 × 4096 = 10 × 1024³, so the label divides by 1024³ per GB.
		assertEquals("3.5GB/10GB", sm.availablestorage.getText().toString());
		assertEquals("2", sm.photos.getText().toString());
		assertEquals("3", sm.music.getText().toString());
		assertEquals("2", sm.docs.getText().toString());
		// Alpha, Beta and this app itself
		assertEquals("3", sm.apps.getText().toString());
		assertEquals(View.VISIBLE, sm.noApkText.getVisibility());

		Intent intent = tap(sm, sm.piclayout);
		assertOpens(GalleryManager.class, intent);
		HashSet<String> folders = new HashSet<String>();
		// The "picurl" extra is a list of FolderInfo; comparing as sets keeps the check
		// independent of folder order.
		for (FolderInfo f : (ArrayList<FolderInfo>) intent.getSerializableExtra("picurl")) folders.add(f.path);
		assertEquals(new HashSet<String>(Arrays.asList(a.getParent(), c.getParent())), folders);
		intent = tap(sm, sm.musiclayout);
		assertOpens(MusicManager.class, intent);
		assertEquals(new HashSet<String>(Arrays.asList(x.getPath(), y.getPath(), z.getPath())),
				new HashSet<String>((ArrayList<String>) intent.getSerializableExtra("musicurl")));
		intent = tap(sm, sm.docslayout);
		assertOpens(DocsManager.class, intent);
		assertEquals(new HashSet<String>(Arrays.asList(notes.getPath(), more.getPath())),
				new HashSet<String>((ArrayList<String>) intent.getSerializableExtra("docslist")));
		assertOpens(JunkFiles.class, tap(sm, sm.junkclick));
		// All three app tiles open the same screen; only the flag differs, "apkmanager" for the
		// APK tile and "uninstallapps" for the other two.
		for (View tile : new View[] {sm.appslayout, sm.uninstallclick, sm.apkmanagerclick}) {
			intent = tap(sm, tile);
			assertOpens(MainAppManagerActivity.class, intent);
			assertEquals(tile == sm.apkmanagerclick ? "apkmanager" : "uninstallapps", intent.getStringExtra("apkmanagerflag"));
		}
	}

	@Test
	public void apkGridListsEachParseableApkAndDeletesTheTickedFiles() throws Exception {
		File storage = Environment.getExternalStorageDirectory();
		Map<String, File> apks = new HashMap<String, File>();
		// APKs at the storage root, in Download and in a nested folder, so the scan must go to any
		// depth; buildApk labels each APK with its package name, which is the name a cell shows.
		for (String name : new String[] {"Download/one", "two", "Download/old/three"}) {
			String pkg = "com." + new File(name).getName();
			apks.put(pkg, Device.buildApk(new File(storage, name + ".apk"), pkg, 1, "1", null));
		}
		write("broken.apk", 100); // no archive: left out of the grid

		StorageManager sm = startStorageManager();
		GridView grid = sm.appmanagergrid;

		assertEquals(View.INVISIBLE, sm.noApkText.getVisibility());
		assertEquals(3, grid.getChildCount());
		String[] shown = new String[3];
		for (int i = 0; i < 3; i++) {
			shown[i] = text(grid.getChildAt(i), R.id.shortcutappname);
			// The size text must be the file's exact byte length followed by " B".
			assertEquals(apks.get(shown[i]).length() + " B", text(grid.getChildAt(i), R.id.shortcutappsize));
		}
		assertEquals(apks.keySet(), new HashSet<String>(Arrays.asList(shown)));
		// the first cell ticked, unticked and ticked again; the last cell ticked
		View box = grid.getChildAt(0).findViewById(R.id.checkbox);
		// The box and the whole cell (parentlayout) toggle one shared tick: cell 0 goes on, off,
		// on; cell 2 goes on by its cell alone.
		box.performClick();
		grid.getChildAt(0).findViewById(R.id.parentlayout).performClick();
		box.performClick();
		grid.getChildAt(2).findViewById(R.id.parentlayout).performClick();
		// The APK grid's delete button; idle lets the removal and the grid refresh finish.
		sm.apkmanagershortcut.performClick();
		idle();

		assertFalse(apks.get(shown[0]).exists());
		assertTrue(apks.get(shown[1]).exists());
		assertFalse(apks.get(shown[2]).exists());
		assertEquals(1, grid.getChildCount());
		assertEquals(shown[1], text(grid.getChildAt(0), R.id.shortcutappname));
	}

	@Test
	public void appGridListsInstalledAppsWithSizesAndUninstallsTheTickedOnes() throws Exception {
		File apps = new File(RuntimeEnvironment.getApplication().getFilesDir(), "apps");
		// Code sizes from the package stats drive the shown size: 1536 bytes shows as 1.5 KB and 3
		// << 20 = 3,145,728 bytes as 3.0 MB.
		Device.installApp("com.a", "Alpha", Device.buildApk(new File(apps, "a.apk"), "com.a", 1, "1", null), 0, 1536, 0);
		Device.installApp("com.b", "Beta", Device.buildApk(new File(apps, "b.apk"), "com.b", 1, "1", null), 0, 3 << 20, 0);

		StorageManager sm = startStorageManager();
		GridView grid = sm.uninstallgrid;

		Map<String, String> sizes = new HashMap<String, String>();
		ArrayList<Integer> ours = new ArrayList<Integer>();
		for (int i = 0; i < grid.getChildCount(); i++) {
			String name = text(grid.getChildAt(i), R.id.shortcutappname);
			sizes.put(name, text(grid.getChildAt(i), R.id.shortcutappsize));
			// Collects every cell except this app's own, so only Alpha and Beta are ticked.
			if (!name.equals("Memory Cleaner")) ours.add(i);
		}
		assertEquals("1.5 KB", sizes.get("Alpha"));
		assertEquals("3.0 MB", sizes.get("Beta"));
		// Three cells: Alpha, Beta and the app under test.
		assertEquals(3, sizes.size());
		// ticked in grid order: the lower cell first
		for (int i : ours) grid.getChildAt(i).findViewById(R.id.parentlayout).performClick();
		sm.uninstallshortcut.performClick();
		idle();

		HashSet<String> uninstalled = new HashSet<String>();
		// Drains every started intent; each must be an ACTION_DELETE for "package:" plus the
		// package name.
		for (Intent intent; (intent = shadowOf(sm).getNextStartedActivity()) != null; ) {
			assertEquals(Intent.ACTION_DELETE, intent.getAction());
			uninstalled.add(intent.getDataString());
			// the user confirms Alpha's uninstall and cancels Beta's
			boolean confirmed = intent.getDataString().equals("package:com.a");
			// A confirmed uninstall is imitated by removing the package from the shadow package
			// manager before RESULT_OK is delivered, so a refresh no longer finds Alpha.
			if (confirmed) shadowOf(sm.getPackageManager()).removePackage("com.a");
			shadowOf(sm).receiveResult(intent, confirmed ? Activity.RESULT_OK : Activity.RESULT_CANCELED, null);
		}
		// Lets the grid refresh after the results; Beta stays because its request was cancelled.
		idle();
		assertEquals(new HashSet<String>(Arrays.asList("package:com.a", "package:com.b")), uninstalled);
		HashSet<String> left = new HashSet<String>();
		for (int i = 0; i < grid.getChildCount(); i++) left.add(text(grid.getChildAt(i), R.id.shortcutappname));
		assertEquals(new HashSet<String>(Arrays.asList("Beta", "Memory Cleaner")), left);
	}
	@Test
	public void untickedCellsInEitherGridAreLeftAlone() throws Exception {
		// One APK at the storage root for the APK grid and one installed app for the app grid.
		File one = Device.buildApk(new File(Environment.getExternalStorageDirectory(), "one.apk"), "com.one", 1, "1", null);
		File apps = new File(RuntimeEnvironment.getApplication().getFilesDir(), "apps");
		Device.installApp("com.inst.solo", "Solo", Device.buildApk(new File(apps, "solo.apk"), "com.inst.solo", 1, "1", null), 0, 1, 0);
		StorageManager sm = startStorageManager();
		View solo = null;
		// Finds Solo's cell by its shown name, since cell order is not fixed.
		for (int i = 0; i < sm.uninstallgrid.getChildCount(); i++) {
			if (text(sm.uninstallgrid.getChildAt(i), R.id.shortcutappname).equals("Solo")) solo = sm.uninstallgrid.getChildAt(i);
		}
		// in each grid: box ticked and unticked, then tile ticked and unticked
		for (View cell : new View[] {sm.appmanagergrid.getChildAt(0), solo}) {
			// Two clicks on each control leave every cell unticked.
			for (int id : new int[] {R.id.checkbox, R.id.checkbox, R.id.parentlayout, R.id.parentlayout}) {
				cell.findViewById(id).performClick();
			}
		}
		sm.apkmanagershortcut.performClick();
		// Both actions run with nothing ticked, so the APK file must remain and no uninstall
		// intent may start.
		sm.uninstallshortcut.performClick();
		idle();

		assertTrue(one.exists());
		assertNull(shadowOf(sm).getNextStartedActivity());
	}

	@Test
	public void deleteWithNoApkFilesOnStorageKeepsTheScreen() {
		StorageManager sm = startStorageManager();
		// Delete on an empty APK grid must not hide the "no APK" text.
		sm.apkmanagershortcut.performClick();
		idle();

		assertEquals(View.VISIBLE, sm.noApkText.getVisibility());
	}

	@Test
	public void aCellScrolledIntoATickedCellsPlaceShowsUntickedInEitherGrid() throws Exception {
		File apk = Device.buildApk(new File(Environment.getExternalStorageDirectory(), "a0.apk"), "com.one", 1, "1", null);
		// The one APK is copied to a1 to a19 and also backs 19 installed apps, so both grids hold
		// more cells than fit on screen.
		for (int i = 1; i < 20; i++) {
			Files.copy(apk.toPath(), new File(apk.getParentFile(), "a" + i + ".apk").toPath());
			Device.installApp("com.inst" + i, "App" + i, apk, 0, 1, 0);
		}
		StorageManager sm = startStorageManager();
		for (GridView grid : new GridView[] {sm.uninstallgrid, sm.appmanagergrid}) {
			grid.getChildAt(0).findViewById(R.id.parentlayout).performClick();
			// Scrolling by one full grid height takes position 0 off screen, so its view can be
			// reused for a later position.
			grid.scrollListBy(grid.getHeight());
			assertTrue(grid.getFirstVisiblePosition() > 0);
			for (int i = 0; i < grid.getChildCount(); i++) {
				// Only position 0 was ticked, so every cell now on screen must show unticked.
				assertFalse(((CheckBox) grid.getChildAt(i).findViewById(R.id.checkbox)).isChecked());
			}
		}
	}
}
