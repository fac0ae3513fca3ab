package jet.client.api;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URLConnection;

/**
 * Checks of the report server's answers.
 */
public class APIUtil {

	private APIUtil() {
	}

	/**
	 * Throws JRResponseException unless the server answered 200 (OK). A connection that is not
	 * over HTTP is taken as answered.
	 */
	public static void checkResponseOK(URLConnection conn) throws IOException, JRResponseException {
		if (!(conn instanceof HttpURLConnection))
			return;
		HttpURLConnection http = (HttpURLConnection) conn;
		// Sends the request if it has not gone yet. Any code other than 200 fails, including other
		// 2xx codes such as 204.
		int code = http.getResponseCode();
		if (code != HttpURLConnection.HTTP_OK)
			throw new JRResponseException(code, code + " " + http.getResponseMessage());
	}
}
