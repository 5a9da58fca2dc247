// Stand-in for an ad service that is not rebuilt here; there is no ad network, so ads never fill.
package com.facebook.ads;

import android.content.Context;
import android.widget.RelativeLayout;

/** An empty banner view. */
public class AdView extends RelativeLayout implements Ad {
    public AdView(Context context) {
        super(context);
    }

    @Override
    public void destroy() {
        removeAllViews();
    }
}
