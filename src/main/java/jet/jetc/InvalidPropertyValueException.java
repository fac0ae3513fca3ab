package jet.jetc;

/**
 * Thrown when a data which does not conform to the expected format is encountered in the jetc
 * signal stream.
 * @see jet.jetc.BinaryJetC
 */
public class InvalidPropertyValueException extends JetRptReportIOException {
    /**
     * Creates a new instance of <code>InvalidPropertyValueException</code> without detail message.
     */
    public InvalidPropertyValueException() {
    }


    /**
     * Constructs an instance of <code>InvalidPropertyValueException</code> with the specified cause.
     * @param cause the cause.
     */
    public InvalidPropertyValueException(Throwable cause) {
        super(cause);
    }


    /**
     * The code, arguments and cause are passed unchanged to JetRptReportIOException.
     */
    public InvalidPropertyValueException(int code) {
        super(code);
    }


    public InvalidPropertyValueException(int code, Throwable e) {
        super(code, e);
    }


    public InvalidPropertyValueException(int code, Object o[], Throwable cause) {
        super(code, o, cause);
    }
}
