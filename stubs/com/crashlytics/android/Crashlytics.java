// Stand-in for Crashlytics (not served by any registry here): crash reporting that does nothing.
package com.crashlytics.android;

import android.content.Context;

public class Crashlytics {

    public static void start(Context context) {
    }
}
