/*
 * Starts other activities through implicit intents. Three public methods open a fixed web page by
 * passing it to openPage, which sends ACTION_VIEW. shareApp sends the store link as plain text
 * through a system chooser.
 */
package beltenex.flags.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens the app's social pages and shares the app's store link.
 */
public class SharingUtils {

	private static final String FACEBOOK_PAGE = "https://www.facebook.com/beltenex.flags";
	private static final String TWITTER_PAGE = "https://twitter.com/beltenex_flags";
	private static final String GOOGLE_PAGE = "https://plus.google.com/+BeltenexFlags";
	private static final String STORE_LINK = "market://details?id=beltenex.flags";

	public static void openFacebookPage(Activity activity) {
		openPage(activity, FACEBOOK_PAGE);
	}

	public static void openTwitterPage(Activity activity) {
		openPage(activity, TWITTER_PAGE);
	}

	public static void openGooglePage(Activity activity) {
		openPage(activity, GOOGLE_PAGE);
	}

	public static void shareApp(Activity activity) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_TEXT, STORE_LINK);
		// With a null title, the chooser uses the system's default title, and it is shown even
		// when the user has a default app for sending text.
		activity.startActivity(Intent.createChooser(intent, null));
	}

	private static void openPage(Activity activity, String url) {
		// startActivity throws ActivityNotFoundException when no installed app can open the URI.
		activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}

}
