package jet;

import java.awt.Image;

/**
 * Retrieves localized strings and images from resource bundles for the client programs.
 *
 * @see Resource
 */
public class JCliResource extends Resource {
	/**
	 * Messages and errors come from separate bundles, so an error key is looked up only among the
	 * errors.
	 */
	private static final String m_sResource = "resource/JCMessage";
	private static final String m_sError = "resource/JCError";
	private static final String m_sImage = "resource/JCImage";

	public static String getMessage(String key) {
		return Resource.getMessage(key, m_sResource);
	}

	public static String getMessage(String key, Object[] args) {
		return Resource.getMessage(key, args, m_sResource);
	}

	/**
	 * Returns the error message of the key, formatted with the arguments.
	 */
	public static String getError(String key, Object[] args) {
		// The arguments are handed on unchanged to format the message.
		return Resource.getMessage(key, args, m_sError);
	}

	public static Image getImage(String key) {
		return Resource.getImage(key, m_sImage);
	}
}
