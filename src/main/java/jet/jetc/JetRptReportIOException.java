package jet.jetc;

import jet.JRException;

/**
 * An error while reading or writing a report or catalog file, identified by its numeric error
 * code.
 */
public class JetRptReportIOException extends JRException {
    public JetRptReportIOException() {
    }

    public JetRptReportIOException(Throwable cause) {
        super(cause);
    }

    /**
     * A code alone, for an error with no underlying exception.
     */
    public JetRptReportIOException(int code) {
        super(code);
    }

    /**
     * Keeps the underlying exception as the cause along with the code.
     */
    public JetRptReportIOException(int code, Throwable cause) {
        super(code, cause);
    }

    public JetRptReportIOException(int code, Object o[], Throwable cause) {
        super(code, o, cause);
    }
}
