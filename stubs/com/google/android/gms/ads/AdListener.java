// Stand-in for Google Mobile Ads' AdListener (not served by any registry here): callbacks that do nothing.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdLoaded() {
    }

    public void onAdOpened() {
    }
}
