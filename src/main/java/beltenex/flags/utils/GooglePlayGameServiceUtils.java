/*
 * Handles a failed Google Play services connection by starting the library's resolution flow if
 * one exists, or else by showing its error dialog or logging the fallback message. It returns true
 * only when the resolution activity was launched, and that result arrives under requestCode.
 */
package beltenex.flags.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.IntentSender;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;

public class GooglePlayGameServiceUtils {

    public static boolean resolveConnectionFailure(Activity activity, GoogleApiClient apiClient, ConnectionResult result, int requestCode, String fallbackErrorMessage) {
        boolean resolutionStarted = false;
        if (result.hasResolution()) {
            try {
                result.startResolutionForResult(activity, requestCode);
                resolutionStarted = true;
            } catch (IntentSender.SendIntentException e) {
                apiClient.connect();
            }
        } else {
            int errorCode = result.getErrorCode();
            Dialog errorDialog = GooglePlayServicesUtil.getErrorDialog(errorCode, activity, requestCode);
            if (errorDialog != null) {
                errorDialog.show();
            } else {
                Log.d("GooglePlayGameServiceUtils", "resolveConnectionFailure: " + fallbackErrorMessage);
            }
        }
        return resolutionStarted;
    }

}
