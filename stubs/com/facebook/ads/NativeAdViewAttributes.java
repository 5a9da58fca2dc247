// Stand-in for an ad service that is not rebuilt here; there is no ad network, so ads never fill.
package com.facebook.ads;

/** Look of a native ad; holds nothing, since no native ad is ever rendered. */
public class NativeAdViewAttributes {
    public NativeAdViewAttributes() {
    }
}
