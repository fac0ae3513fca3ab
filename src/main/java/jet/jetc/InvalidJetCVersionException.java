package jet.jetc;

/**
 * Thrown when the version of a jetc file does not match the version supported.
 */
public class InvalidJetCVersionException extends JetRptReportIOException {

    public InvalidJetCVersionException(int inFileVersion, int currentVersion) {
        // Error code 65541 with the file's version and the supported version passed as string
        // arguments.
        super(65541, new String[]{inFileVersion + "", currentVersion + ""}, null);
    }


    /**
     * Creates a new instance of <code>InvalidJetCVersionException</code> without detail message.
     */
    public InvalidJetCVersionException() {
    }


    /**
     * Constructs an instance of <code>InvalidJetCVersionException</code> with the specified cause.
     * @param cause the cause.
     */
    public InvalidJetCVersionException(Throwable cause) {
        super(cause);
    }


    /**
     * The code, arguments and cause are passed unchanged to JetRptReportIOException.
     */
    public InvalidJetCVersionException(int code) {
        super(code);
    }


    public InvalidJetCVersionException(int code, Throwable e) {
        super(code, e);
    }


    public InvalidJetCVersionException(int code, Object o[], Throwable cause) {
        super(code, o, cause);
    }
}
