// Stand-in for Google Mobile Ads' AdSize (not served by any registry here): a named banner size.
package com.google.android.gms.ads;

public class AdSize {

    public static final AdSize SMART_BANNER = new AdSize();

    private AdSize() {
    }
}
