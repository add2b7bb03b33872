/*
 * Debug logging hook whose method discards both tag and message.
 */
package beltenex.flags.utils;

public class MyLog {

	public static void D(String tag, String message) {
	}

}
