// Stand-in for an ad service that is not rebuilt here; there is no ad network, so ads never fill.
package com.google.android.gms.ads;

import android.content.Context;

/** A full-screen ad that never loads. */
public class InterstitialAd {
    private final Context context;
    private String adUnitId;

    public InterstitialAd(Context context) {
        this.context = context;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /** There is no ad network, so the request never fills. */
    public void loadAd(AdRequest request) {
    }

    /**
     * Always false, unlike the library's, which turns true once a requested ad has loaded.
     */
    public boolean isLoaded() {
        return false;
    }

    /** Nothing is loaded, so nothing is shown. */
    public void show() {
    }
}
