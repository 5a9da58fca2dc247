/*
 * Base activity that holds ad-network settings and two interstitials, one from Google and one from
 * Facebook, in static fields shared by every AdScreen instance. onResume and onPause keep the
 * static resumed flag in step with whichever activity is visible. onDestroy marks this instance
 * destroyed and releases its banner. loadFacebookInterstitial replaces the static Facebook ad and
 * attaches an AdScreen$1 listener, which shows the ad on load while isAppInForeground holds and
 * reloads it after a click or dismissal. loadAdmobInterstitial must run before
 * showAdmobInterstitial, which shows the ad only once it has finished loading.
 */
package sd.memory.cleaner;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Color;
import android.support.v4.app.FragmentActivity;
import android.util.Log;

import com.facebook.ads.AdView;
import com.facebook.ads.NativeAdView;
import com.facebook.ads.NativeAdViewAttributes;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.homesdk.interstitial.FullscreenAd;

import java.util.List;

public class AdScreen extends FragmentActivity {
	// Google admob ids
	public static final String ADMOB_BANNER_IMAGE_ID = "YOUR_ADMOB_BANNER_ID";
	public static final String ADMOB_BANNER_ID = "YOUR_ADMOB_BANNER_ID";
	public static final String ADMOB_INTERSTITIAL_ID = "YOUR_ADMOB_INTERSTITIAL_ID";

	// Other ad network ids
	public static final String MOBAD_PUBLISHER_ID = "YOUR_MOBAD_PUBLISHER_ID";
	public static final String MOBILECORE_ID = "YOUR_MOBILECORE_ID";

	// Facebook ids
	public static final String FB_NATIVEAD_ID = "YOUR_FB_NATIVE_AD_ID";
	public static final String FB_BANNERAD_ID = "YOUR_FB_BANNER_AD_ID";
	public static final String FB_INTERSTITIAL_ID = "YOUR_FB_INTERSTITIAL_ID";
	// banner
	public AdView bannerView;
	// facebook native ad and its theme
	public NativeAdView.Type nativeAdType = NativeAdView.Type.HEIGHT_300;
	public NativeAdViewAttributes nativeAdAttributes = new NativeAdViewAttributes();
	// accent color for ads
	int accentColor = Color.parseColor("#fe563b");

	// Interstitial ads
	public static InterstitialAd admobInterstitial;
	public static com.facebook.ads.InterstitialAd facebookInterstitial;
	/**
	 * resumed is static, so it reflects whichever AdScreen last resumed or paused, not this
	 * instance.
	 */
	static protected boolean resumed = false, admobLoaded;
	static protected boolean adFailed;
	protected boolean shown;
	boolean destroyed;
	FullscreenAd homeAd;

	@Override
	protected void onResume() {
		super.onResume();
		resumed = true;
	}

	@Override
	protected void onPause() {
		super.onPause();
		resumed = false;
	}

	/**
	 * Returns true when a process of this package runs in the foreground
	 */
	static boolean isAppInForeground(Context context) {
		// getRunningAppProcesses may return null, and that case falls through to false.
		List<ActivityManager.RunningAppProcessInfo> processes = ((ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE)).getRunningAppProcesses();
		if (processes != null) {
			String packageName = context.getPackageName();
			for (ActivityManager.RunningAppProcessInfo info : processes) {
				// Only a process whose name equals the package name can match, so a process with
				// another name does not count even if it belongs to this app.
				if (info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND && info.processName.equals(packageName)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Loads admob interstitial ad
	 */
	public final void loadAdmobInterstitial() {
		Log.d("test", "loadAdmobInterstitial()");
		admobInterstitial = new InterstitialAd(this);
		admobInterstitial.setAdUnitId(ADMOB_INTERSTITIAL_ID);
		AdRequest adRequest = new AdRequest.Builder().build();
		admobInterstitial.loadAd(adRequest);
		// Set as soon as the request is sent, while the ad may still be loading or may fail.
		admobLoaded = true;
	}

	/**
	 * Destroys banner ad
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		destroyed = true;
		if (bannerView != null) {
			bannerView.destroy();
		}
	}

	/**
	 * Loads facebook interstitial ad
	 */
	public final void loadFacebookInterstitial() {
		// Each call replaces the static instance, and the new listener keeps a reference to this
		// activity.
		facebookInterstitial = new com.facebook.ads.InterstitialAd(this, FB_INTERSTITIAL_ID);
		facebookInterstitial.setAdListener(new AdScreen$1(this));
		facebookInterstitial.loadAd();

	}

	/**
	 * Shows the admob interstitial that loadAdmobInterstitial requested, once it has loaded
	 */
	public final void showAdmobInterstitial() {
		if (admobInterstitial != null && admobInterstitial.isLoaded()) {
			admobInterstitial.show();
		}
	}

}
