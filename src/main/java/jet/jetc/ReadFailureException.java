package jet.jetc;

/**
 * Reading a report or catalog file failed; the error code tells why.
 */
public class ReadFailureException extends JetRptReportIOException {
    /**
     * Every constructor passes straight to JetRptReportIOException; the code says why the read
     * failed, the cause says what raised it.
     */
    public ReadFailureException() {
    }

    public ReadFailureException(Throwable cause) {
        super(cause);
    }

    public ReadFailureException(int code) {
        super(code);
    }

    public ReadFailureException(int code, Throwable cause) {
        super(code, cause);
    }

    public ReadFailureException(int code, Object o[], Throwable cause) {
        super(code, o, cause);
    }
}
