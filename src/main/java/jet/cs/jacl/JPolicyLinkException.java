package jet.cs.jacl;

/**
 * Two policies of different kinds can't be combined.
 */
public class JPolicyLinkException extends Exception {

	/**
	 * Carries only a message; no cause is kept.
	 */
	public JPolicyLinkException(String message) {
		super(message);
	}
}
