package jet.acl;

/**
 * An access control list could not be read, written or refreshed from the server.
 */
public class ACLException extends Exception {

	public ACLException(String message) {
		// Only the message is kept; there is no cause.
		super(message);
	}
}
