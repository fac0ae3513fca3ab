package jet.client.api;

/**
 * The report server answered a request with an error: its HTTP status and message.
 */
public class JRResponseException extends Exception {

	/**
	 * The HTTP status code the server answered with.
	 */
	private int responseCode;

	public JRResponseException(int responseCode, String message) {
		super(message);
		this.responseCode = responseCode;
	}

	public int getResponseCode() {
		return responseCode;
	}
}
