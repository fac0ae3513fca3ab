package jet.udo;

/**
 * exception class for illegal udo
 */
public class UnsupportedUDOException extends Exception {
	public UnsupportedUDOException(String message) {
		super(message);
	}
}
