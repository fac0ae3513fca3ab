package jet.jetc;

/**
 * Thrown when a class tries to load a data linked to jetc format from an input source and finds
 * that the underlying data source is not a jetc file.
 */
public class InvalidJetCFileFormatException extends JetRptReportIOException {
    /**
     * Creates a new instance of <code>InvalidJetCFileFormatException</code> without detail message.
     */
    public InvalidJetCFileFormatException() {
    }


    /**
     * Constructs an instance of <code>InvalidJetCFileFormatException</code> with the specified cause.
     * @param cause the cause.
     */
    public InvalidJetCFileFormatException(Throwable cause) {
        super(cause);
    }


    /**
     * The code, arguments and cause are passed unchanged to JetRptReportIOException.
     */
    public InvalidJetCFileFormatException(int code) {
        super(code);
    }


    public InvalidJetCFileFormatException(int code, Throwable e) {
        super(code, e);
    }


    public InvalidJetCFileFormatException(int code, Object o[], Throwable cause) {
        super(code, o, cause);
    }
}
