/*
 * Robolectric tests for the APK files tab, page 1 of the manager screen. Setup installs com.alpha
 * and writes three APK files plus one non-zip file to external storage. The tests check grouping
 * into installed and uninstalled, the row dialog's replace and clean actions, that ticks follow
 * files across rebinding and deletion, when the empty view shows, and that leaving mid-load does
 * not crash. Rows are found by their appname text through rows(), which calls settle() first.
 */
package com.example.appmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ExpandableListView;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import sd.memory.cleaner.R;
import testsupport.Device;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp")
public class ApkFilesFragmentTest extends AppManagerFixture {

	/**
	 * update is a newer build of the installed com.alpha; other and third have no installed
	 * package, and third sits two folders deep.
	 */
	File update, other, third;

	@Before
	public void putApkFilesOnStorage() throws Exception {
		install("com.alpha", "Alpha", 0, 1, null);
		update = Device.buildApk(new File(ext, "Download/alpha-6.apk"), "com.alpha", 6, "6.0", null);
		other = Device.buildApk(new File(ext, "other.apk"), "net.other", 1, "1.0", null);
		third = Device.buildApk(new File(ext, "a/b/third.apk"), "net.third", 2, "1.5", null);
		Files.write(new File(ext, "broken.apk").toPath(), "not a zip".getBytes()); // left out
	}

	@Test
	public void listsApkFilesGroupedInstalledAndUninstalledWithTheRowDialog() {
		// Index 1 is the APK files tab in AppPagerAdapter's order.
		ApkFilesFragment tab = (ApkFilesFragment) page(start("apkmanager"), 1);
		ExpandableListView list = tab.listView;
		View installedHeader = list.getChildAt(0);
		assertEquals("Installed", text(installedHeader, R.id.textSeparator));
		Map<String, View> rows = rows(list);
		// The keys come from a TreeMap, so they are sorted by text rather than in list order;
		// broken.apk yields no row.
		assertEquals("[com.alpha, net.other, net.third]", rows.keySet().toString());
		// Group 0's header is flat position 0, and its first child directly follows at 1.
		assertEquals(1, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 0)));
		assertEquals("6.0", text(rows.get("com.alpha"), R.id.versionname));
		// The size text is the file's length in bytes followed by B.
		assertEquals(third.length() + " B", text(rows.get("net.third"), R.id.appsize));
		// the header of the group at the top floats, the real one under it is hidden
		AppUninstallFragmentTest.draw(list);
		assertEquals(View.INVISIBLE, installedHeader.getVisibility());

		rows.get("com.alpha").performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		// A file of an installed package offers replace, while one with no installed package
		// offers install.
		assertEquals("replace", text(dialog.getWindow().getDecorView(), R.id.backup));
		assertEquals("Path: " + update.getPath(), text(dialog.getWindow().getDecorView(), R.id.path));
		dialog.findViewById(R.id.replacelayout).performClick();
		Intent intent = shadowOf(tab.getActivity()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals(Uri.fromFile(update), intent.getData());
		// Replace opens the file with ACTION_VIEW and the APK MIME type, then closes the dialog.
		assertEquals("application/vnd.android.package-archive", intent.getType());
		assertFalse(dialog.isShowing());

		rows.get("net.other").performClick();
		dialog = ShadowDialog.getLatestDialog();
		assertEquals("install", text(dialog.getWindow().getDecorView(), R.id.backup));
		dialog.findViewById(R.id.clean).performClick();
		settle();
		// Clean deletes the file, drops its row and shows a toast.
		assertFalse(other.exists());
		assertEquals("[com.alpha, net.third]", rows(list).keySet().toString());
		assertEquals("cleaned successfully", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void removeDeletesExactlyTheTickedFilesAndKeepsTicksOnTheirRows() {
		ApkFilesFragment tab = (ApkFilesFragment) page(start("apkmanager"), 1);
		ExpandableListView list = tab.listView;
		tick(list, "com.alpha");
		// collapsing and expanding the installed group binds every row anew
		View header = list.getChildAt(0);
		tap(list, header.getWidth() / 2f, header.getHeight() / 2f);
		tap(list, header.getWidth() / 2f, header.getHeight() / 2f);
		Map<String, View> rows = rows(list);
		assertEquals(3, rows.size());
		for (Map.Entry<String, View> row : rows.entrySet()) {
			// After the rows are bound again, only com.alpha may be ticked.
			assertEquals(row.getKey(), row.getKey().equals("com.alpha"),
					((CheckBox) row.getValue().findViewById(R.id.checkbox)).isChecked());
		}
		tick(list, "net.other");
		tick(list, "net.third");
		tick(list, "com.alpha"); // changed one's mind
		// com.alpha was clicked twice and is unticked, so only other and third may go while update
		// survives.
		tap(tab.removeButton);
		assertFalse(other.exists());
		assertFalse(third.exists());
		assertTrue(update.exists());
		assertEquals("[com.alpha]", rows(list).keySet().toString());
	}

	@Test
	public void theEmptyViewShowsOnlyWhenNoGroupHasAFile() {
		update.delete();
		ApkFilesFragment tab = (ApkFilesFragment) page(start("apkmanager"), 1);
		// Without the update file, the Installed group is empty, yet the list stays visible
		// because the other group has files.
		assertEquals(View.VISIBLE, tab.listView.getVisibility());
		assertEquals(View.GONE, tab.emptyView.getVisibility());
		assertEquals("[net.other, net.third]", rows(tab.listView).keySet().toString());

		other.delete();
		third.delete();
		tab = (ApkFilesFragment) page(start("apkmanager"), 1);
		assertEquals(View.VISIBLE, tab.emptyView.getVisibility());
		// The list becomes INVISIBLE, not GONE.
		assertEquals(View.INVISIBLE, tab.listView.getVisibility());
	}

	@Test
	public void aRowCleanedFromItsDialogKeepsTheLaterTickOnItsFile() {
		ApkFilesFragment tab = (ApkFilesFragment) page(start("apkmanager"), 1);
		// The uninstalled group is found by name, so its position in the list does not matter.
		List<AppItem> uninstalled = tab.childGroups.get(tab.groupNames.indexOf("uninstalled"));
		String first = uninstalled.get(0).getLabel(), later = uninstalled.get(1).getLabel();
		File laterFile = new File(uninstalled.get(1).getPath());
		tick(tab.listView, later);
		rows(tab.listView).get(first).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.clean).performClick();
		// Cleaning the first row must not move the tick to another row; the later row keeps it.
		assertTrue(((CheckBox) rows(tab.listView).get(later).findViewById(R.id.checkbox)).isChecked());
		tap(tab.removeButton);
		assertFalse(laterFile.exists());
		// Both uninstalled files are gone, leaving only com.alpha.
		assertEquals("[com.alpha]", rows(tab.listView).keySet().toString());
	}

	@Test
	public void leavingTheScreenWhileItsTabsLoadDoesNotCrash() {
		ActivityController<MainAppManagerActivity> screen = Robolectric.buildActivity(MainAppManagerActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), MainAppManagerActivity.class)
						.putExtra("apkmanagerflag", "apkmanager")).setup(); // all three tabs start loading
		// Passes if tearing the screen down and then letting pending work finish throws nothing.
		screen.pause().stop().destroy();
		settle();
	}

	/**
	 * performClick toggles the box, so ticking the same row twice unticks it.
	 */
	void tick(ExpandableListView list, String label) {
		((CheckBox) rows(list).get(label).findViewById(R.id.checkbox)).performClick();
	}

	/** The visible rows by label. */
	Map<String, View> rows(ExpandableListView list) {
		settle();
		Map<String, View> rows = new TreeMap<String, View>();
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			// Only views containing an appname view count as rows, which skips group headers.
			if (row.findViewById(R.id.appname) != null) {
				rows.put(text(row, R.id.appname), row);
			}
		}
		return rows;
	}
}
