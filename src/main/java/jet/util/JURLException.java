/*
 * Thrown while parsing a JURL when the class name is missing or invalid.
 */
package jet.util;

class JURLException extends Exception {
	public JURLException(String message) {
		super(message);
	}
}
