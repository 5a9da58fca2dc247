// Stand-in for an ad service that is not rebuilt here; there is no ad network, so ads never fill.
package com.ironsource.mobilcore;

/** Told how a showInterstitial call ended. */
public interface CallbackResponse {
    enum TYPE {
        INTERSTITIAL_NOT_READY,
        INTERSTITIAL_BACK,
        INTERSTITIAL_QUIT,
        INTERSTITIAL_ALREADY_SHOWING
    }

    void onConfirmation(TYPE type);
}
