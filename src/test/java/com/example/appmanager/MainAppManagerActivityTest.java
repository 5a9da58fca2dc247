/*
 * Checks that the three tab buttons and pager swipes move the pager between the uninstall,
 * APK-file and move-to-SD tabs, and that the opener's flag picks the first tab. assertOnPage
 * settles and then checks both the pager's current item and the colour of all three indicators.
 */
package com.example.appmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainAppManagerActivityTest extends AppManagerFixture {

	@Test
	public void buttonsAndSwipesSwitchTheThreeTabsAndTheirIndicatorsFollow() {
		MainAppManagerActivity activity = start("frommain");
		assertOnPage(activity, 0);
		// Each position holds its own fragment type, found through the pager's fragment tag.
		assertTrue(page(activity, 0) instanceof AppUninstallFragment);

		activity.pickApkButton.performClick();
		assertOnPage(activity, 1);
		assertTrue(page(activity, 1) instanceof ApkFilesFragment);
		activity.moveButton.performClick();
		assertOnPage(activity, 2);
		assertTrue(page(activity, 2) instanceof SdCardMovableApkFragment);
		activity.pager.setCurrentItem(1); // where a swipe to the left settles
		assertOnPage(activity, 1);
		activity.uninstallButton.performClick();
		assertOnPage(activity, 0);
	}

	@Test
	public void theOpenersFlagPicksTheFirstPage() {
		// Each call starts a fresh activity; "apkmanager" opens page 1 and "uninstallapps" opens
		// page 0.
		assertOnPage(start("apkmanager"), 1);
		assertOnPage(start("uninstallapps"), 0);
	}

	private void assertOnPage(MainAppManagerActivity activity, int position) {
		settle();
		assertEquals(position, activity.pager.getCurrentItem());
		// The backgrounds are assumed to be plain ColorDrawables; any other drawable fails the
		// cast.
		ImageView[] indicators = { activity.tab1Indicator, activity.tab2Indicator, activity.tab3Indicator };
		for (int i = 0; i < 3; i++) {
			int color = ((ColorDrawable) indicators[i].getBackground()).getColor();
			// Only the indicator of the current page carries the highlight colour, and the other
			// two are white.
			assertEquals("indicator " + i, i == position ? Color.parseColor("#0a95fe") : Color.WHITE, color);
		}
	}
}
