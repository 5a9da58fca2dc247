/*
 * Listens to the Facebook interstitial that AdScreen.loadFacebookInterstitial creates. When the ad
 * loads, it shows the ad only if the app process is in the foreground. After a click or a
 * dismissal it requests a fresh ad, and on an error it sets the static adFailed flag that all
 * AdScreen instances share.
 */
package sd.memory.cleaner;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;

final class AdScreen$1 implements InterstitialAdListener {
    final AdScreen adScreen;
    AdScreen$1(AdScreen screen) {
        adScreen = screen;
    }

    @Override
    public final void onError(Ad ad, AdError adError) {
        AdScreen.adFailed = true;
    }

    @Override
    public final void onAdLoaded(Ad ad) {
        if(AdScreen.isAppInForeground(adScreen)) {
            AdScreen.facebookInterstitial.show();
            adScreen.shown = true;
        }
    }

    @Override
    public final void onAdClicked(Ad ad) {
        adScreen.loadFacebookInterstitial();
    }

    @Override
    public final void onInterstitialDismissed(Ad ad) {
        adScreen.loadFacebookInterstitial();
    }

    @Override
    public final void onInterstitialDisplayed(Ad ad) {}
}
