/*
 * Tests the move-to-SD tab against four launcher apps with different manifest install locations,
 * plus one app whose APK has no manifest. Each test opens the tab in a fresh activity through
 * moveTab. The checks cover which rows are greyed and unselectable, that install locations are
 * cached in ApkDatabaseHelper and read on later loads, and that moving opens the app-details
 * settings screen and drops the row. rows keys the visible rows by name in a TreeMap, so name
 * order rather than screen order is compared.
 */
package com.example.appmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;
import java.util.TreeMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import sd.memory.cleaner.R;
import testsupport.Device;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp")
public class SdCardMovableApkFragmentTest extends AppManagerFixture {

	File alpha;

	@Before
	public void installApps() throws Exception {
		// Only "auto" and "preferExternal" apps count as movable in these tests; code size 1 and
		// time 0 do not matter here.
		alpha = install("com.alpha", "Alpha", 0, 1, "auto");
		install("com.beta", "Beta", 0, 1, "internalOnly");
		install("com.gamma", "Gamma", 0, 1, null);
		install("com.delta", "Delta", 0, 1, "preferExternal");
		File noManifest = new File(installed, "broken.apk"); // left out
		// The archive holds only a classes.dex entry, so no manifest can be read from it.
		try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(noManifest))) {
			zip.putNextEntry(new ZipEntry("classes.dex"));
		}
		Device.installApp("com.broken", "Broken", noManifest, 0, 1, 0);
	}

	@Test
	public void listsAppsByInstallLocationCachedAndMovesTheTickedOnes() throws Exception {
		SdCardMovableApkFragment tab = moveTab();
		Map<String, View> rows = rows(tab.listView);
		// Alphabetical order comes from the TreeMap; Broken is absent altogether.
		assertEquals("[Alpha, Beta, Delta, Gamma, Memory Cleaner]", rows.keySet().toString());
		for (Map.Entry<String, View> row : rows.entrySet()) {
			// Alpha, declared "auto", and Delta, declared "preferExternal", are the movable rows;
			// the rest are greyed and their checkbox is disabled.
			boolean movable = row.getKey().equals("Alpha") || row.getKey().equals("Delta");
			assertEquals(row.getKey(), movable ? Color.BLACK : Color.parseColor("#c3c3c3"),
					((TextView) row.getValue().findViewById(R.id.appname)).getCurrentTextColor());
			assertEquals(row.getKey(), movable, row.getValue().findViewById(R.id.checkbox).isEnabled());
		}
		// A new helper reads what the first load stored: the value "2" for Delta's declared
		// location, and "default" for an APK without the attribute.
		ApkDatabaseHelper db = new ApkDatabaseHelper(RuntimeEnvironment.getApplication());
		assertEquals("2", db.findApk("com.delta").installLocation);
		assertEquals("default", db.findApk("com.gamma").installLocation);

		// a second load reads the cache, not the APK
		Device.buildApk(alpha, "com.alpha", 4, "4.0", "internalOnly");
		// Alpha's APK now declares internalOnly, so the still-enabled checkbox shows its location
		// came from the cache.
		tab = moveTab();
		rows = rows(tab.listView);
		assertEquals(true, rows.get("Alpha").findViewById(R.id.checkbox).isEnabled());
		((CheckBox) rows.get("Alpha").findViewById(R.id.checkbox)).performClick();
		((CheckBox) rows.get("Delta").findViewById(R.id.checkbox)).performClick();
		tab.removeButton.performClick();
		assertDetailsOpened(tab, "com.alpha"); // the latest first
		assertDetailsOpened(tab, "com.delta");
		// Both moved apps leave the list.
		assertEquals("[Beta, Gamma, Memory Cleaner]", rows(tab.listView).keySet().toString());
	}

	@Test
	public void aMovableRowOpensTheMoveDialogAGreyedOneDoesNot() {
		SdCardMovableApkFragment tab = moveTab();
		// Tapping the list itself at the row's position makes the list's own item-click handling
		// run.
		tapRow(tab.listView, "Beta");
		// A greyed row opens nothing.
		assertEquals(null, ShadowDialog.getLatestDialog());
		tapRow(tab.listView, "Delta");
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("Delta", text(dialog.getWindow().getDecorView(), R.id.appname));
		dialog.findViewById(R.id.move).performClick();
		assertDetailsOpened(tab, "com.delta");
		// Only the moved app leaves the list.
		assertEquals("[Alpha, Beta, Gamma, Memory Cleaner]", rows(tab.listView).keySet().toString());
	}

	@Test
	public void aRowMovedFromItsDialogKeepsTheLaterTickOnItsApp() {
		SdCardMovableApkFragment tab = moveTab();
		((CheckBox) rows(tab.listView).get("Delta").findViewById(R.id.checkbox)).performClick();
		tapRow(tab.listView, "Alpha");
		ShadowDialog.getLatestDialog().findViewById(R.id.move).performClick();
		assertDetailsOpened(tab, "com.alpha");
		tab.removeButton.performClick();
		// The tick is still on Delta, so only Delta is moved by the button.
		assertDetailsOpened(tab, "com.delta");
		assertEquals("[Beta, Gamma, Memory Cleaner]", rows(tab.listView).keySet().toString());
	}

	@Test
	public void removeBeforeTheListLoadsDoesNotCrash() {
		MainAppManagerActivity screen = Robolectric.buildActivity(MainAppManagerActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), MainAppManagerActivity.class)
						.putExtra("apkmanagerflag", "frommain")).setup().get();
		// settle runs before the move tab is chosen, so page 2's loading is queued afterwards.
		settle();
		screen.moveButton.performClick();
		// Only the looper runs, not the executor, so the tab's list is still unloaded when remove
		// is clicked.
		shadowOf(Looper.getMainLooper()).idle();
		((SdCardMovableApkFragment) page(screen, 2)).removeButton.performClick();
	}

	@Test
	public void emulatedStorageShowsTheMessageInstead() {
		// With external storage reported as emulated, the tab shows a message instead of a list.
		ShadowEnvironment.setIsExternalStorageEmulated(true);
		SdCardMovableApkFragment tab = moveTab();
		assertEquals("Your device storage and internal sdcard are same,so moving is unnecessary",
				text(tab.getView(), R.id.msg));
		assertEquals(View.VISIBLE, tab.msgText.getVisibility());
		assertEquals(View.INVISIBLE, tab.removeLayout.getVisibility());
		// The list stays empty.
		assertEquals(0, tab.listView.getChildCount());
	}

	SdCardMovableApkFragment moveTab() {
		// Every call builds a new activity, so the second load in a test goes through the cache
		// path.
		MainAppManagerActivity activity = start("frommain");
		activity.moveButton.performClick();
		settle();
		return (SdCardMovableApkFragment) page(activity, 2);
	}

	void assertDetailsOpened(SdCardMovableApkFragment tab, String pkg) {
		Intent intent = shadowOf(tab.getActivity()).getNextStartedActivity();
		assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, intent.getAction());
		assertEquals("package:" + pkg, intent.getDataString());
	}

	void tapRow(ListView list, String name) {
		View row = rows(list).get(name);
		// getTop and getBottom are in the list's coordinates, so the point is the row's centre
		// within the list.
		tap(list, row.getWidth() / 2f, (row.getTop() + row.getBottom()) / 2f);
	}

	Map<String, View> rows(ListView list) {
		settle();
		// Rows with the same name would overwrite one another.
		Map<String, View> rows = new TreeMap<String, View>();
		for (int i = 0; i < list.getChildCount(); i++) {
			rows.put(text(list.getChildAt(i), R.id.appname), list.getChildAt(i));
		}
		return rows;
	}
}
