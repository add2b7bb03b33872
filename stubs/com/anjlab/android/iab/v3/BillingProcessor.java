// Stand-in for android-inapp-billing-v3's BillingProcessor (not served by any registry here): no store, so
// everything answers unpaid and no purchase goes through. Only a test's own call can mark a product owned.
package com.anjlab.android.iab.v3;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.HashSet;
import java.util.Set;

public class BillingProcessor {

    public interface IBillingHandler {
        void onProductPurchased(String productId, TransactionDetails details);

        void onPurchaseHistoryRestored();

        void onBillingError(int errorCode, Throwable error);

        void onBillingInitialized();
    }

    private static final Set<String> purchasedForTest = new HashSet<>();

    private boolean released;

    public BillingProcessor(Context context, String licenseKey, String merchantId, final IBillingHandler handler) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!released) {
                    handler.onBillingInitialized();
                }
            }
        });
    }

    /** For tests only: marks a product as owned. */
    public static synchronized void setPurchasedForTest(String productId) {
        purchasedForTest.add(productId);
    }

    /** For tests only: forgets every product marked owned. */
    public static synchronized void clearPurchasesForTest() {
        purchasedForTest.clear();
    }

    public boolean isPurchased(String productId) {
        synchronized (BillingProcessor.class) {
            return purchasedForTest.contains(productId);
        }
    }

    /** There is no store here: nothing is bought. */
    public boolean purchase(Activity activity, String productId) {
        return false;
    }

    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public void release() {
        released = true;
    }
}
