// Stand-in for the ad SDK's PublisherAdView: an empty view in which no ad ever loads.
package com.google.android.gms.ads.doubleclick;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;

public class PublisherAdView extends View {
    /**
     * Loads the same way as the interstitial stand-in: always fails, posted.
     */
    private final InterstitialAd ad;

    public PublisherAdView(Context context) {
        super(context);
        ad = new InterstitialAd(context);
    }

    public PublisherAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ad = new InterstitialAd(context);
    }

    public void setAdListener(AdListener adListener) {
        ad.setAdListener(adListener);
    }

    public void loadAd(PublisherAdRequest request) {
        ad.loadAd(request);
    }
}
