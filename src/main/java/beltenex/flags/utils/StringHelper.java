package beltenex.flags.utils;

import android.content.Context;
import android.provider.Settings;

import java.util.ArrayList;
import java.util.Collections;
import java.util.UUID;

public class StringHelper {

	public static void shuffleIntegerArrayList(ArrayList<Integer> list) {
		Collections.shuffle(list);
	}

	/**
	 * The device's ANDROID_ID; a random id where the device gives none. UserAccountManager stores
	 * it once as the account id.
	 */
	public static String getDeviceId(Context context) {
		String deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		return deviceId != null ? deviceId : UUID.randomUUID().toString();
	}

	/**
	 * Seconds as hours, minutes and seconds: 3725 gives "1:02:05".
	 */
	public static String getTimeAsString(int seconds) {
		return String.format("%d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
	}

}
