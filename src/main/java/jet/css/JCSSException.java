/*
 * Exception type for the CSS code. Each constructor passes its message key, its parameters and its
 * root cause unchanged to JRException.
 */
package jet.css;

import jet.JRException;

public class JCSSException extends JRException {

    public JCSSException() {
    }

    public JCSSException(int key, Object param[], Throwable rootCause) {
        super(key, param, rootCause);
    }

    public JCSSException(int key, Throwable rootCause) {
        super(key, rootCause);
    }

    public JCSSException(int key) {
        super(key);
    }

    public JCSSException(Throwable rootCause) {
        super(rootCause);
    }
}
