// Stand-in for an ad service that is not rebuilt here; there is no ad network, so ads never fill.
package com.facebook.ads;

/** Something that shows an ad. */
public interface Ad {
    void destroy();
}
