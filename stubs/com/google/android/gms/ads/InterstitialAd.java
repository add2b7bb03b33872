// Stand-in for Google Mobile Ads' InterstitialAd (not served by any registry here): never loaded, shows nothing.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void loadAd(AdRequest request) {
    }

    /** Always false: no ad network is here. */
    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
