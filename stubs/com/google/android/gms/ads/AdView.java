// Stand-in for the Google Mobile Ads SDK, which is an ad service and is not rebuilt here.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * A banner that always fills with a blank ad, loaded as InterstitialAd loads one.
 */
public class AdView extends View {

    private final InterstitialAd blankAd;

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        blankAd = new InterstitialAd(context);
    }

    public void setAdListener(AdListener adListener) {
        blankAd.setAdListener(adListener);
    }

    /**
     * Always loads here, one main-looper pass later; the SDK's banner fetches and can fail.
     */
    public void loadAd(AdRequest adRequest) {
        blankAd.loadAd(adRequest);
    }
}
