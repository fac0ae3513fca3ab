package jet.cs.jacl;

/**
 * The permissions of a principal can't be linked together (their policies are of different
 * kinds).
 */
public class JPermissionLinkException extends Exception {

	/**
	 * Carries only a message; no cause is kept.
	 */
	public JPermissionLinkException(String message) {
		super(message);
	}
}
