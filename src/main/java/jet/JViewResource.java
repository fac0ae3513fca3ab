package jet;

/**
 * Retrieves localized strings from resource bundles for JetReport view engine error messages, XML tags, etc. 
 *
 * @see Resource
 */
public class JViewResource extends Resource {

	/**
	 * View engine resources live in separate JV bundles, so the same key can resolve differently
	 * here than through JResource.
	 */
	private static final String m_sResource   = "resource/JVMessage";
	private static final String m_sDebug     = "resource/JVDebug";
	/**
	 * Labels and dialog texts both come from this one bundle.
	 */
	private static final String m_sLabel      = "resource/JVMisc";

	/**
	 * Returns a localized dialog text associated with the specified key.
	 * @param key The dialog text key
	 * @param def The default text used when key does not exist in dialog text resource bundle
	 * @return The localized dialog text
	 */
	public static String getDlgText(String key, String def) {
		// def is returned only when the key is absent from the label bundle.
		return Resource.getDlgText(key, def,m_sLabel);
	}

	/**
	 * Returns a localized label associated with a specified key.
	 * @param key The label key 
	 * @return The localized label
	 */
	public static String getLabel(String key) {
		return Resource.getLabel(key,m_sLabel);
	}

	/**
	 * Returns a localized message associated with the specified property key.
	 * @param key The message key
	 * @return The localized message
	 */
	public static String getMessage(String key) {
		return Resource.getMessage(key, m_sResource);
	}

	/**
	 * Returns a formatted localized message.
	 * @param key The message key
	 * @param arg The substitution parameter in the localized message
	 * @return The formatted localized message
	 */
	public static String getMessage(String key, Object arg) {
		// A single argument is wrapped in a one-element array so it fills the first placeholder of
		// the message.
		return Resource.getMessage(key, new Object[] { arg },m_sResource);
	}

	/**
	 * Returns a formatted localized message.
	 * @param key The resource property key
	 * @param args The substitution parameters in the localized message
	 * @return The formatted localized message
	 */
	public static String getMessage(String key, Object[] args) {
		return Resource.getMessage(key, args,m_sResource);
	}

	/**
	 * Returns a debugging message associated with the specified message ID.
	 * @param key The message ID
	 * @return The debugging message associated with the specified message ID
	 */
	public static final String getDebug(int key) {
		return Resource.getDebug(key, m_sDebug );
	}

	/**
	 * Returns a formatted debugging message.
	 * @param key The resource property key
	 * @param arg The substitution parameter in the debugging message
	 * @return The formatted debugging message
	 */
	public static final String getDebug(int key, Object arg) {
		// The int key is turned into a string, so debug key 7 is looked up as "7" in the debug
		// bundle.
		return Resource.getMessage(key+"", new Object[] { arg },m_sDebug);
	}

	/**
	 * Returns a formatted debugging message.
	 * @param key The resource property key
	 * @param args The substitution parameters in the debugging message
	 * @return The formatted debugging message
	 */
	public static final String getDebug(int key, Object[] args) {
		// Same string conversion as the single-argument form; args are passed through unchanged.
		return Resource.getMessage(key+"", args, m_sDebug );
	}
}
