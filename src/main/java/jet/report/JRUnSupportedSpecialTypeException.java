package jet.report;

/**
 * Thrown for a system (special) field type or name that is not known.
 */
public class JRUnSupportedSpecialTypeException extends Exception {
	public JRUnSupportedSpecialTypeException(String msg) {
		// The message carries the type or name that was not known.
		super(msg);
	}
}
