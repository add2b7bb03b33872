/*
 * Rethrows any exception as an unchecked RuntimeException whose message holds only the tag and the
 * localized message.
 */
package beltenex.flags.utils;

public class ExpectionHelper {

	public static void throwException(String errorTag, Exception e) {
		String errorMessage = e.getLocalizedMessage();
		throw new RuntimeException("TAG: " + errorTag + " | MESSAGE: " + errorMessage);
	}

}
