/*
 * Checks, under Robolectric, how the static Facebook interstitial state in AdScreen behaves once
 * the home screen is up. Each test resets the static failure flag, starts MainActivity, and drains
 * the main looper so queued ad callbacks run before anything is asserted.
 */
package sd.memory.cleaner;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.facebook.ads.InterstitialAd;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdScreenTest {

	MainActivity activity;

	@Before
	public void startHome() {
		// adFailed is static and outlives earlier tests, so it is cleared before the activity
		// starts.
		AdScreen.adFailed = false;
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	@Test
	public void facebookFailureReachesTheHomeScreensListenerNotTheDefaultOne() {
		shadowOf(Looper.getMainLooper()).idle();
		// MainActivity put its own listener (which calls showAdmobInterstitial) in place of AdScreen$1
		assertFalse(AdScreen.adFailed);
		assertFalse(activity.isFinishing());
	}

	@Test
	public void loadFacebookInterstitialRegistersAdScreen1WhichReloadsOnClickAndDismissal() {
		activity.loadFacebookInterstitial();
		shadowOf(Looper.getMainLooper()).idle();
		// The flag turning true shows that the failure reached the listener
		// loadFacebookInterstitial registered.
		assertTrue(AdScreen.adFailed);

		// Each callback must swap in a new interstitial object, so the checks compare by identity.
		AdScreen$1 listener = new AdScreen$1(activity);
		InterstitialAd before = AdScreen.facebookInterstitial;
		listener.onAdClicked(before);
		assertNotSame(before, AdScreen.facebookInterstitial);

		before = AdScreen.facebookInterstitial;
		listener.onInterstitialDismissed(before);
		assertNotSame(before, AdScreen.facebookInterstitial);
	}
}
