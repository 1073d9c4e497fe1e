package com.cyvomex.avatarmaker.new2018.free.ultils;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;

/**
 * Loads and shows the interstitial ad. The ad icon, when given, is hidden while no ad is ready.
 */
public class AdsUtils {
    public AdsUtils(Context context) {
    }

    public void buildAdsInterstitiAd(final InterstitialAd interstitialAd, final ImageView imAds, final OnAdsLoaded onAdsLoaded) {
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                if (onAdsLoaded != null) onAdsLoaded.onAdsLoad();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                Helper.Log(getClass(), "interstitial not loaded: ", "" + errorCode);
                if (imAds != null) imAds.setVisibility(View.GONE);
            }

            @Override
            public void onAdClosed() {
                // a shown ad is used up: ask for the next one
                loadAd(interstitialAd, onAdsLoaded);
            }
        });
        loadAd(interstitialAd, onAdsLoaded);
    }

    private void loadAd(InterstitialAd interstitialAd, OnAdsLoaded onAdsLoaded) {
        if (onAdsLoaded != null) onAdsLoaded.onAdsLoading();
        interstitialAd.loadAd(new PublisherAdRequest.Builder().build());
    }

    /**
     * Shows the ad only when one has loaded; otherwise nothing is shown.
     */
    public void showAdsInterstitiaAd(InterstitialAd interstitialAd) {
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }

    public interface OnAdsLoaded {
        void onAdsLoad();

        void onAdsLoading();
    }
}
