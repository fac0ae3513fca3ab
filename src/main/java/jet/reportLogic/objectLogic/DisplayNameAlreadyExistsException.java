package jet.reportLogic.objectLogic;

/**
 * Thrown when an object is given a display name that another object of its scope already has.
 */
public class DisplayNameAlreadyExistsException extends Exception {
	/**
	 * The message of the exception is the display name that is already taken.
	 */
	public DisplayNameAlreadyExistsException(String displayName) {
		super(displayName);
	}
}
