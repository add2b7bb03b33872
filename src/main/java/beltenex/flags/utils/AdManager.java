/*
 * Shows ads for an activity, a smart banner in the given holder view and a full-screen
 * interstitial, unless the user has premium access or the device predates Gingerbread. The
 * interstitial and its counter are static, so every AdManager and activity share them. Each
 * showInterstitlaIfNeeded call advances the counter; once it reaches the interval, a loaded
 * interstitial is shown and the counter is reset. The activity must forward onResume, onPause and
 * onDestroy so the banner follows its lifecycle.
 */
package beltenex.flags.utils;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import beltenex.flags.application.WCApp;

public class AdManager {

    private static final String TAG = AdManager.class.getName();
    private static final int INTERSTITIAL_AD_SHOW_INTERVAL = 14;

    private AdView adView;
    private static InterstitialAd interstitialAd;
    /**
     * Starting at half the interval (7) makes the first show attempt come on the 8th call; after a
     * reset to 0 it comes on the 15th.
     */
    private static int interstitialAdCounter = INTERSTITIAL_AD_SHOW_INTERVAL / 2;
    private ViewGroup adHolder;
    private Activity activity;

    public AdManager(Activity activity, int viewHolderId, boolean showInterstitlaIfNeeded) {
        adHolder = (ViewGroup) activity.findViewById(viewHolderId);
        // The activity is stored only on this path, so on the premium path showInterstitlaIfNeeded
        // does nothing because activity stays null.
        if (!WCApp.hasPremiumAccess() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            this.activity = activity;
            if (adHolder != null) {
                adView = new AdView(activity);
                adView.setAdListener(new CustomAdListener());
                adView.setAdSize(AdSize.SMART_BANNER);
                adView.setAdUnitId("ca-app-pub-0000000000000000/0000000001");
                adHolder.addView(adView);
                loadBannerAd();
            }
            requestInterstitialAd();
            if (showInterstitlaIfNeeded) {
                showInterstitlaIfNeeded();
            }
        } else if (adHolder != null) {
            View child = adHolder.getChildAt(0);
            if (child != null) {
                child.setVisibility(View.GONE);
            }
        }
    }

    public void hideBannerAd() {
        if (adHolder != null) {
            for (int i = 0; i < adHolder.getChildCount(); i++) {
                View child = adHolder.getChildAt(i);
                if (child != null) {
                    child.setVisibility(View.GONE);
                }
            }
        }
    }

    private void requestInterstitialAd() {
        // A loaded interstitial is kept; otherwise a new one tied to this activity replaces it and
        // starts loading.
        if (interstitialAd == null || !interstitialAd.isLoaded()) {
            interstitialAd = new InterstitialAd(activity);
            interstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000002");
            AdRequest adRequest = new AdRequest.Builder().build();
            interstitialAd.loadAd(adRequest);
        }
    }

    public void showInterstitlaIfNeeded() {
        if (activity != null && !activity.isFinishing()) {
            if (interstitialAdCounter < INTERSTITIAL_AD_SHOW_INTERVAL) {
                interstitialAdCounter++;
            } else {
                showInterstitial();
            }
        }
    }

    private void showInterstitial() {
        if (interstitialAd != null) {
            if (interstitialAd.isLoaded()) {
                MyLog.D(TAG, "showAdIfNeeded -> show interstitial ad");
                interstitialAd.show();
                interstitialAdCounter = 0;
            } else {
                requestInterstitialAd();
            }
        }
    }

    private void loadBannerAd() {
        AdRequest.Builder adRequestBuilder = new AdRequest.Builder();
        AdRequest adRequest = adRequestBuilder.build();
        adView.loadAd(adRequest);
    }

    public void onResume() {
        if (adView != null) {
            adView.resume();
        }
    }

    public void onPause() {
        if (adView != null) {
            adView.pause();
        }
    }

    public void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }
    }

    /**
     * Each callback only calls the default behaviour.
     */
    class CustomAdListener extends AdListener {

        @Override
        public void onAdFailedToLoad(int errorCode) {
            super.onAdFailedToLoad(errorCode);
        }

        @Override
        public void onAdLoaded() {
            super.onAdLoaded();
        }

        @Override
        public void onAdOpened() {
            super.onAdOpened();
        }

    }

}
