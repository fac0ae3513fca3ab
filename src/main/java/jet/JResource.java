package jet;

import java.awt.Image;

/**
 * Retrieves localized strings from resource bundle for JetReport error messages, XML tags, etc. 
 *
 * @see Resource
 */
public class JResource extends Resource {
	private static final String m_sResource="resource/JRMessage";
	private static final String m_sDebug="resource/JRDebug";
	private static final String m_sXMLTag="resource/JRXMLTag";
	private static final String m_sLabel="resource/JSMisc";
	private static final String m_sImage="resource/JSImage";

	/**
	 * Returns a localized message associated with a specified property key.
	 * @param key property key 
	 * @return a localized message
	 */
	public static String getMessage(String key) {
		return Resource.getMessage(key, m_sResource);
	}

	/**
	 * Returns a formatted localized message.
	 * @param key a resource property key
	 * @param arg a substitution parameter in the localized message
	 * @return a formatted localized message
	 */
	public static String getMessage(String key, Object arg) {
		// A single argument is wrapped in a one-element array so it fills the first placeholder of
		// the message.
		return Resource.getMessage(key, new Object[] { arg },m_sResource);
	}

	/**
	 * Returns a formatted localized message.
	 * @param key a resource property key
	 * @param args substitution parameters in the localized message
	 * @return a formatted localized message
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
		return Resource.getDebug(key,m_sDebug);
	}

	/**
	 * Returns a formatted debugging message.
	 * @param key a resource property key
	 * @param arg a substitution parameter in the debugging message
	 * @return a formatted debugging message
	 */
	public static final String getDebug(int key, Object arg) {
		// The int key is turned into a string property key, so debug key 12 is looked up as "12"
		// in the debug bundle.
		return Resource.getMessage( key +"", new Object[] { arg },m_sDebug);
	}

	/**
	 * Returns a formatted debugging message.
	 * @param key a resource property key
	 * @param args substitution parameters in the debugging message
	 * @return a formatted debugging message
	 */
	public static final String getDebug(int key, Object[] args) {
		// Same string conversion as the single-argument form; args are passed as given, so a null
		// array reaches Resource.getMessage unchanged.
		return Resource.getMessage(key+"", args,m_sDebug);
	}

	/**
	 * Returns an XML tag associated with a specified key.
	 * @param key The XML tag key 
	 * @return The XML tag
	 */
	public static final String getXMLTag(String key) {
		// spaces in the key are looked up as underscores
		if (key.indexOf(' ') != -1) {
			// Keys are expected to hold underscores where callers may write spaces, so "page
			// header" is looked up as "page_header".
			key = key.replace(' ', '_');
		}
		String s = Resource.getResourceString(m_sXMLTag, key, true, false);
		// A missing tag comes back as null rather than a default, so callers must check for null.
		return (s == null) ? null : s;
	}

	/**
	 * Returns a localized label associated with a specified key.
	 * @param key The label key 
	 * @return The localized label
	 */
	public static final String getLabel(String key) {
		return Resource.getLabel(key,m_sLabel);
	}

	/**
	 * Returns a localized dialog text associated with the specified key.
	 * @param key The dialog text key
	 * @param def The default text returned only when key does not exist in dialog text resource bundle
	 * @return The localized dialog text
	 */
	public static final String getDlgText(String key, String def) {
		// Dialog text shares the label bundle with getLabel; def is returned only when the key is
		// absent there.
		return Resource.getDlgText(key, def, m_sLabel);
	}

	/**
	 * Returns an image associated with a specified key.
	 * @param key The image key 
	 * @return The image
	 */
	public static final Image getImage(String key) {
		return Resource.getImage(key,m_sImage);
	}
}
