/*
 * Tests the uninstall tab, which is opened at page 0 after three apps are installed with distinct
 * code sizes, install dates and name lengths. Covered are the count and total header, the size,
 * date and name sorts with the name sort's side index, and the case-blind prefix search. Backup
 * and uninstall are checked both for ticked rows and from a row's dialog, including which list's
 * ticks count. The names and row helpers settle first and then read only laid-out child rows, so
 * each assertion sees exactly what the ListView shows.
 */
package com.example.appmanager;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import sd.memory.cleaner.R;

/**
 * The fixed screen size gives each list room for all its rows, and gives the side index a known
 * height for the touch maths.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp")
public class AppUninstallFragmentTest extends AppManagerFixture {

	/**
	 * Milliseconds in one day, used to space the install dates 10 days apart.
	 */
	static final long DAY = 86400000L;
	static final long T = 1500000000000L;
	File alpha, beta, gamma;
	AppUninstallFragment tab;

	@Before
	public void installApps() throws Exception {
		// APK lengths grow with the package name: Beta < Gamma < Alpha
		alpha = install("com.alpha.with.a.much.longer.package.name", "Alpha", T + 10 * DAY, 5000, null);
		// Beta has by far the largest code size, yet its APK is the shortest.
		beta = install("com.b", "Beta", T, 3000000, null);
		gamma = install("org.gamma.more", "Gamma", T + 20 * DAY, 700, null);
		// The "uninstallapps" flag opens the pager on this tab.
		tab = (AppUninstallFragment) page(start("uninstallapps"), 0);
	}

	@Test
	public void listsAppsWithCountAndTotalAndSortsThemByAppSizeSizeDateAndName() {
		// the app itself is an installed launcher app too, with empty stats
		assertEquals("Apps:4", text(tab.getView(), R.id.appcount));
		// The three code sizes 3000000 + 5000 + 700 make 3005700 bytes, and 3005700 / 1048576 ≈
		// 2.87, shown as 2.9 MB.
		assertEquals("Occupied:2.9 MB", text(tab.getView(), R.id.totalappsize));
		View gammaRow = row(tab.appListView, "Gamma");
		// The row shows the code size given at install, not the APK length.
		assertEquals("700 B", text(gammaRow, R.id.appsize));
		// The date is formatted in the default time zone, the same as the test's own
		// SimpleDateFormat.
		assertEquals(new SimpleDateFormat("dd/MM/yyyy").format(new Date(T + 20 * DAY)), text(gammaRow, R.id.sorttext));

		// Both size buttons give this order, which follows the rising APK lengths rather than the
		// code sizes; the app's own empty entry comes last.
		String[] bySize = { "Beta", "Gamma", "Alpha", "Memory Cleaner" };
		tab.appSizeButton.performClick();
		assertArrayEquals(bySize, names(tab.appListView));
		tab.dateButton.performClick();
		// The date sort puts the newest install first: T+20 days, T+10, then T.
		assertArrayEquals(new String[] { "Gamma", "Alpha", "Beta", "Memory Cleaner" }, names(tab.appListView));
		tab.sizeButton.performClick();
		assertArrayEquals(bySize, names(tab.appListView));

		// The name sort shows a separate list and hides the first one, so later steps read
		// appListCustom.
		tab.sortButton.performClick();
		FastSearchListView byName = tab.appListCustom;
		assertEquals(View.GONE, tab.appListView.getVisibility());
		assertArrayEquals(new String[] { "Alpha", "Beta", "Gamma", "Memory Cleaner" }, names(byName));
		// the side index: 27 rows, '#' then a to z; a finger on 'g' selects Gamma and shows "G"
		draw(byName);
		// A point 4 px from the right edge lies on the index bar; 7.5 rows down is the middle of
		// the eighth row, '#' then a..g, which is 'g'.
		tap(byName, byName.getWidth() - 4, byName.getHeight() / 27f * 7.5f);
		draw(byName);
		// Position 2 in the order Alpha, Beta, Gamma is Gamma.
		assertEquals(2, byName.getSelectedItemPosition());
		assertEquals("G", text(ShadowToast.getLatestToast().getView(), R.id.text_char));
		// a later use of the bar, after the toast has been put off, shows its section again
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
		// 2.5 rows down is the middle of row 'b', so Beta at position 1 gets selected.
		tap(byName, byName.getWidth() - 4, byName.getHeight() / 27f * 2.5f);
		draw(byName);
		assertEquals(1, byName.getSelectedItemPosition());
		assertEquals("B", text(ShadowToast.getLatestToast().getView(), R.id.text_char));
	}

	@Test
	public void bulkButtonsBeforeAnyAppHasLoadedDoNothing() {
		// A second activity, started under the "frommain" flag, which also opens on page 0.
		Intent intent = new Intent(tab.getActivity(), MainAppManagerActivity.class).putExtra("apkmanagerflag", "frommain");
		MainAppManagerActivity activity = Robolectric.buildActivity(MainAppManagerActivity.class, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle(); // the loading task has not run yet
		AppUninstallFragment fresh = (AppUninstallFragment) page(activity, 0);
		fresh.uninstallButtonLayout.performClick();
		fresh.backupButtonLayout.performClick();
		// No delete intent may be started while the list is still empty.
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void prefixSearchIgnoresCaseAndSkipsShorterNames() {
		tab.searchIcon.performClick();
		assertEquals(View.VISIBLE, tab.searchLayout.getVisibility());
		// The filter runs on the text change; names settles before reading the rows.
		tab.searchBox.setText("g");
		settle();
		assertArrayEquals(new String[] { "Gamma" }, names(tab.appListView));
		tab.searchBox.setText("ALPHA"); // "Beta" is shorter than the text
		settle();
		assertArrayEquals(new String[] { "Alpha" }, names(tab.appListView));
		tab.searchButton.performClick();
		// The search button shows the header row while the search stays open.
		assertEquals(View.VISIBLE, tab.searchHeaderLayout.getVisibility());
	}

	@Test
	public void backupCopiesAndUninstallAsksForEachTickedApp() throws Exception {
		tab.appSizeButton.performClick(); // Beta, Gamma, Alpha, Memory Cleaner
		tick(tab.appListView, "Beta");
		tick(tab.appListView, "Alpha");
		tab.backupButtonLayout.performClick();
		// Backups go to a folder under external storage, one file per app named
		// apkbackup_<package>.apk.
		File backups = new File(ext, "CgAppManager");
		assertArrayEquals(Files.readAllBytes(beta.toPath()), Files.readAllBytes(new File(backups, "apkbackup_com.b.apk").toPath()));
		assertArrayEquals(Files.readAllBytes(alpha.toPath()),
				Files.readAllBytes(new File(backups, "apkbackup_com.alpha.with.a.much.longer.package.name.apk").toPath()));
		// Only the two ticked apps were copied.
		assertEquals(2, backups.list().length);
		assertEquals("File Copied Successfully", ShadowToast.getTextOfLatestToast());
		// A successful copy clears that row's tick.
		assertFalse(((CheckBox) row(tab.appListView, "Beta").findViewById(R.id.checkbox)).isChecked());
		tab.dateButton.performClick(); // Gamma now sits where Beta was
		tick(tab.appListView, "Gamma");
		tab.backupButtonLayout.performClick();
		assertEquals(3, backups.list().length); // Beta's backup is kept
		// Beta's backup was not written again: it holds the same bytes, and the count went from 2
		// to 3 only through Gamma.
		assertArrayEquals(Files.readAllBytes(beta.toPath()), Files.readAllBytes(new File(backups, "apkbackup_com.b.apk").toPath()));

		tab.uninstallButtonLayout.performClick(); // nothing ticked
		assertNull(shadowOf(tab.getActivity()).getNextStartedActivity());
		tab.sortButton.performClick(); // Alpha, Beta, Gamma, Memory Cleaner
		tick(tab.appListCustom, "Beta");
		tick(tab.appListCustom, "Gamma");
		tab.uninstallButtonLayout.performClick();
		assertDeleteRequest("com.b"); // the latest first
		assertDeleteRequest("org.gamma.more");
		// Each app whose delete was requested leaves the list straight away.
		assertArrayEquals(new String[] { "Alpha", "Memory Cleaner" }, names(tab.appListCustom));
	}

	@Test
	public void aFailedBackupSaysSoAndKeepsItsAppTicked() throws Exception {
		tab.appSizeButton.performClick(); // Beta, Gamma, Alpha, Memory Cleaner
		tick(tab.appListView, "Beta");
		tick(tab.appListView, "Alpha");
		assertTrue(alpha.delete()); // Alpha's APK is gone, so its copy fails
		tab.backupButtonLayout.performClick();
		// One failed copy among the ticked apps is enough for the failure message.
		assertEquals("File Not Copied", ShadowToast.getTextOfLatestToast());
		assertFalse(((CheckBox) row(tab.appListView, "Beta").findViewById(R.id.checkbox)).isChecked());
		// Beta's copy succeeded and cleared its tick, while Alpha's failed and kept its tick.
		assertTrue(((CheckBox) row(tab.appListView, "Alpha").findViewById(R.id.checkbox)).isChecked());
		row(tab.appListView, "Alpha").performClick(); // the row dialog says so too
		// Clearing the toasts first means the next assertion can only see the dialog's own
		// message.
		ShadowToast.reset();
		ShadowDialog.getLatestDialog().findViewById(R.id.backup).performClick();
		assertEquals("File Not Copied", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void rowDialogShowsTheAppAndBacksItUpOrUninstallsIt() throws Exception {
		tab.dateButton.performClick(); // Gamma, Alpha, Beta, Memory Cleaner
		row(tab.appListView, "Alpha").performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("Alpha", text(dialog.getWindow().getDecorView(), R.id.appname));
		assertEquals("Version: 1.0", text(dialog.getWindow().getDecorView(), R.id.version));
		assertEquals("Date: " + new SimpleDateFormat("dd/MM/yyyy").format(new Date(T + 10 * DAY)),
				text(dialog.getWindow().getDecorView(), R.id.date));
		// 5000 bytes / 1024 ≈ 4.88, shown as 4.9 KB.
		assertEquals("App Size: 4.9 KB", text(dialog.getWindow().getDecorView(), R.id.appsize));
		dialog.findViewById(R.id.backup).performClick();
		assertArrayEquals(Files.readAllBytes(alpha.toPath()),
				Files.readAllBytes(new File(ext, "CgAppManager/apkbackup_com.alpha.with.a.much.longer.package.name.apk").toPath()));
		assertEquals("Copied SuccessFully", ShadowToast.getTextOfLatestToast());
		// The dialog closes itself after the backup.
		assertFalse(dialog.isShowing());

		row(tab.appListView, "Gamma").performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.uninstall).performClick();
		assertDeleteRequest("org.gamma.more");
		// The other rows keep the date order: Alpha at T+10 before Beta at T.
		assertArrayEquals(new String[] { "Alpha", "Beta", "Memory Cleaner" }, names(tab.appListView));
		tab.sortButton.performClick(); // the name sort's rows have their own dialog
		row(tab.appListCustom, "Beta").performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.uninstall).performClick();
		assertDeleteRequest("com.b");
		assertArrayEquals(new String[] { "Alpha", "Memory Cleaner" }, names(tab.appListCustom));
	}

	@Test
	public void searchShowsJustTheMatchesAndTheirTicksActOnThem() throws Exception {
		tab.appSizeButton.performClick(); // Beta, Gamma, Alpha, Memory Cleaner
		// Only Gamma starts with "g", so it is the only row left to tick.
		tab.searchBox.setText("g");
		tick(tab.appListView, "Gamma");
		tab.backupButtonLayout.performClick();
		assertArrayEquals(Files.readAllBytes(gamma.toPath()), Files.readAllBytes(new File(ext, "CgAppManager/apkbackup_org.gamma.more.apk").toPath()));
		// The backup cleared Gamma's tick, so it is ticked again before the uninstall.
		tick(tab.appListView, "Gamma");
		tab.uninstallButtonLayout.performClick();
		assertDeleteRequest("org.gamma.more");

		tab.searchBox.setText("a");
		tab.searchBox.setText("ax"); // no match
		assertArrayEquals(new String[0], names(tab.appListView));
		// closing the search shows every app again, and the sort buttons sort what is shown
		tab.searchButton.performClick();
		// Gamma has been uninstalled; the rest keep the size order they had before the search.
		assertArrayEquals(new String[] { "Beta", "Alpha", "Memory Cleaner" }, names(tab.appListView));
		tab.dateButton.performClick();
		// Date order without Gamma: Alpha at T+10 before Beta at T.
		assertArrayEquals(new String[] { "Alpha", "Beta", "Memory Cleaner" }, names(tab.appListView));
		// ticks of one list never act on another: Beta's tick, then a search, then the name sort
		tick(tab.appListView, "Beta");
		tab.searchBox.setText("a");
		// Beta's tick belongs to the unfiltered list, so no delete starts from the filtered rows.
		tab.uninstallButtonLayout.performClick();
		assertNull(shadowOf(tab.getActivity()).getNextStartedActivity());
		tab.sortButton.performClick(); // all apps by name, while the search is open
		tick(tab.appListCustom, "Beta");
		tab.uninstallButtonLayout.performClick();
		assertDeleteRequest("com.b");
		tab.searchBox.setText("al"); // the matches show in place of the name sort's list
		assertEquals(View.GONE, tab.appListCustom.getVisibility());
		row(tab.appListView, "Alpha").performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.uninstall).performClick();
		assertDeleteRequest("com.alpha.with.a.much.longer.package.name");
		tab.searchButton.performClick();
		// After Gamma, Beta and Alpha have gone, only the app's own entry remains once the search
		// is closed.
		assertArrayEquals(new String[] { "Memory Cleaner" }, names(tab.appListView));
	}

	void assertDeleteRequest(String pkg) {
		// Takes the started intents in order and fails with a NullPointerException if none is
		// left.
		Intent intent = shadowOf(tab.getActivity()).getNextStartedActivity();
		assertEquals(Intent.ACTION_DELETE, intent.getAction());
		assertEquals("package:" + pkg, intent.getDataString());
	}

	/**
	 * Clicks the row's checkbox itself, not the row, so no dialog opens.
	 */
	void tick(ListView list, String name) {
		((CheckBox) row(list, name).findViewById(R.id.checkbox)).performClick();
	}

	static void draw(View view) {
		// The view must already have a nonzero size, since createBitmap rejects a zero width or
		// height.
		view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)));
	}

	String[] names(ListView list) {
		// Only laid-out children are read, so rows scrolled out of view would not be counted.
		settle();
		String[] names = new String[list.getChildCount()];
		for (int i = 0; i < names.length; i++) {
			names[i] = text(list.getChildAt(i), R.id.appname);
		}
		return names;
	}

	View row(ListView list, String name) {
		settle();
		for (int i = 0; i < list.getChildCount(); i++) {
			if (text(list.getChildAt(i), R.id.appname).equals(name)) return list.getChildAt(i);
		}
		// The error names the row that was not found.
		throw new AssertionError(name);
	}
}
