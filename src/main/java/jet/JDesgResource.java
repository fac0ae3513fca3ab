package jet;

import javax.swing.ImageIcon;

/**
 * Retrieves localized strings and images from resource bundles for the designer's dialogs,
 * toolbars and browser. Without its bundle, a label or message is its key.
 *
 * @see Resource
 */
public class JDesgResource extends Resource {

	private static final String m_sResource = "resource/JDMessage";
	private static final String m_sDebug = "resource/JDDebug";
	/**
	 * Labels and dialog texts both come from this one bundle.
	 */
	private static final String m_sLabel = "resource/JDMisc";
	private static final String m_sImage = "resource/JDImage";

	/**
	 * Returns the text of a component of a dialog, or "" when there is none.
	 * @param dialogName The name of the dialog
	 * @param name The name of the component
	 */
	public static String getDlgText(String dialogName, String name) {
		// Dialog texts are read from the same bundle as the labels.
		return Resource.getDlgText(dialogName, name, m_sLabel);
	}

	/**
	 * Returns a localized label associated with a specified key.
	 * @param key The label key
	 * @return The localized label
	 */
	public static String getLabel(String key) {
		String label = Resource.getLabel(key, m_sLabel);
		// A label missing from the bundle shows its key instead, so the dialog still shows text
		// rather than null.
		return label != null ? label : key;
	}

	/**
	 * Returns a localized message associated with the specified property key.
	 * @param key The message key
	 * @return The localized message
	 */
	public static String getMessage(String key) {
		String msg = Resource.getMessage(key, m_sResource);
		// Only this plain form falls back to the key; the formatted form below returns whatever
		// Resource gives.
		return msg != null ? msg : key;
	}

	/**
	 * Returns a formatted localized message.
	 * @param key The message key
	 * @param arg The substitution parameter in the localized message
	 * @return The formatted localized message
	 */
	public static String getMessage(String key, Object arg) {
		// The one argument is wrapped in an array as the only substitution argument.
		return Resource.getMessage(key, new Object[] { arg }, m_sResource);
	}

	/**
	 * Returns a debugging message associated with the specified message ID.
	 */
	public static final String getDebug(int key) {
		return Resource.getDebug(key, m_sDebug);
	}

	/**
	 * Returns the icon of an image of the designer; a missing image gives the blank image.
	 * @param key The image key
	 */
	public static ImageIcon getIcon(String key) {
		return new ImageIcon(Resource.getImage(key, m_sImage));
	}
}
