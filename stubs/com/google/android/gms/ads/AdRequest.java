// Stand-in for an ad service that is not rebuilt here; there is no ad network, so ads never fill.
package com.google.android.gms.ads;

/** An ad request; carries nothing. */
public class AdRequest {
    private AdRequest() {
    }

    public static class Builder {
        public Builder() {
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
