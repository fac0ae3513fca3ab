/*
 * Timeout-specific subclass of JCException whose constructors pass a message string, or an error
 * code with optional parameter array and cause, straight to the matching super constructor; the
 * URLConnection form passes an empty message and a null second argument.
 */
package jet.client.api;

import java.net.URLConnection;

import jet.JCException;

public class TimeoutException extends JCException {

    public TimeoutException(URLConnection con) {
        super("", null);
    }

    public TimeoutException(String resultFileName) {
        super(resultFileName, null);
    }

    public TimeoutException(int errorCode, Object[] paraArray, Throwable e) {
        super(errorCode, paraArray, e);
    }

    public TimeoutException(int errorCode, Throwable e) {
        super(errorCode, e);
    }

    public TimeoutException(int errorCode) {
        super(errorCode);
    }

}
