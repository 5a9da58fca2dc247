// Stand-in for an ad service that is not rebuilt here; there is no ad network, so ads never fill.
package com.facebook.ads;

/** Holds the size choices of a native ad; no native ad is ever rendered. */
public class NativeAdView {
    public enum Type {
        HEIGHT_100,
        HEIGHT_120,
        HEIGHT_300,
        HEIGHT_400
    }

    private NativeAdView() {
    }
}
