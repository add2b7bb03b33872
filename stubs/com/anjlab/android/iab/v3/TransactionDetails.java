// Stand-in for android-inapp-billing-v3's TransactionDetails (not served by any registry here): carries nothing.
package com.anjlab.android.iab.v3;

public class TransactionDetails {
}
