// Stand-in for the Google Mobile Ads SDK (play-services-ads): no ad service can be reached from here.
// loadAd makes the ad loaded at once; show() opens and closes it through the listener and logs it.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public class InterstitialAd {
    private String adUnitId;
    private AdListener listener;
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        // Loads at once, calling onAdLoaded synchronously, unlike the real SDK, which loads
        // asynchronously.
        loaded = true;
        if (listener != null) {
            listener.onAdLoaded();
        }
    }

    public boolean isLoaded() {
        return loaded;
    }

    // Detail calls it on a loaded ad only (isLoaded)
    public void show() {
        loaded = false;
        Log.i("InterstitialAd", "shown: " + adUnitId);
        if (listener != null) {
            listener.onAdOpened();
            listener.onAdClosed();
        }
    }
}
