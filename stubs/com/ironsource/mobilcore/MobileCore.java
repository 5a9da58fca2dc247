// Stand-in for an ad service that is not rebuilt here; there is no ad network, so ads never fill.
package com.ironsource.mobilcore;

import android.app.Activity;

/** Entry point of an ad service with nothing to show. */
public final class MobileCore {
    public enum LOG_TYPE {
        DEBUG,
        PRODUCTION
    }

    public enum AD_UNITS {
        INTERSTITIAL,
        OFFERWALL,
        STICKEEZ,
        NATIVE_ADS
    }

    private MobileCore() {
    }

    /**
     * Empty in this stub; the real MobileCore starts its SDK and loads ad units.
     */
    public static void init(Activity activity, String devHash, LOG_TYPE logType, AD_UNITS... adUnits) {
    }

    /** No interstitial is ever ready: a given callback is answered at once. */
    public static void showInterstitial(Activity activity, CallbackResponse callback) {
        if (callback != null) {
            callback.onConfirmation(CallbackResponse.TYPE.INTERSTITIAL_NOT_READY);
        }
    }
}
