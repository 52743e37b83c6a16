// Stand-in for Google Mobile Ads' InterstitialAd (play-services-ads is not served; no ad service is reachable here): loads never fill, so it is never loaded and never shows.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public final class InterstitialAd {
    private String adUnitId;

    public InterstitialAd(Context context) {
        // nothing to bind to: there is no ad service
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void loadAd(AdRequest request) {
        Log.i("Ads", "Interstitial failed to load: no fill (ad unit " + adUnitId + ")");
    }

    // No load ever fills.
    public boolean isLoaded() {
        return false;
    }

    public void show() {
        Log.w("Ads", "The interstitial has not loaded (ad unit " + adUnitId + ")");
    }
}
