// Stand-in for an ad service that is not rebuilt here; there is no ad network, so ads never fill.
package com.facebook.ads;

/** Callbacks of an InterstitialAd. */
public interface InterstitialAdListener {
    void onError(Ad ad, AdError adError);

    void onAdLoaded(Ad ad);

    void onAdClicked(Ad ad);

    void onInterstitialDisplayed(Ad ad);

    void onInterstitialDismissed(Ad ad);
}
