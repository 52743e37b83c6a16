// Stand-in for Google Mobile Ads' AdView (play-services-ads is not served; no ad service is reachable here): a banner slot that never gets an ad, so it stays empty.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    private String adUnitId;
    private AdSize adSize;
    private AdRequest lastRequest;

    public AdView(Context context) {
        super(context);
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public AdSize getAdSize() {
        return adSize;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    // The ad service has no ad to show (no fill).
    public void loadAd(AdRequest request) {
        lastRequest = request;
        Log.i("Ads", "Ad failed to load: no fill (ad unit " + adUnitId + ")");
    }

    // Resuming refreshes the banner, which again finds no ad.
    public void resume() {
        if (lastRequest != null) loadAd(lastRequest);
    }

    // Destroying drops the request, so a later resume loads nothing.
    public void destroy() {
        lastRequest = null;
    }
}
