// Stand-in for the ad service's banner view, which the registry does not serve: an empty slot that
// layouts can hold. No ad is ever loaded or shown.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {
    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Unlike the library, loads nothing.
     */
    public void loadAd(AdRequest request) {
    }
}
