// Stand-in for an ad service that is not rebuilt here; there is no ad network, so ads never fill.
package com.homesdk.interstitial;

import android.content.Context;

/** A full-screen ad that is never ready. */
public class FullscreenAd {
    public static final int ADTYPE_INTERSTITIAL = 0;
    public static final int ADTYPE_MOREAPP = 1;

    private final Context context;
    private final String publisher;
    private final int type;

    public FullscreenAd(Context context, String publisher, int type) {
        this.context = context;
        this.publisher = publisher;
        this.type = type;
    }

    public boolean isReady() {
        return false;
    }

    /** Nothing is ready, so nothing is shown. */
    public void showInterstitialAd() {
    }
}
