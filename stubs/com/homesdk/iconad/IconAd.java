// Stand-in for an ad service that is not rebuilt here; there is no ad network, so ads never fill.
package com.homesdk.iconad;

import android.content.Context;
import android.widget.ImageView;

/** An icon ad that never fills, so the given view is left as it is. */
public class IconAd {
    private final Context context;
    private final String publisher;
    private final ImageView view;

    public IconAd(Context context, String publisher, ImageView view) {
        this.context = context;
        this.publisher = publisher;
        this.view = view;
    }
}
