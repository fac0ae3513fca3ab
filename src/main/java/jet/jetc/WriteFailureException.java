/*
 * Signals a failed write operation; each constructor hands its message code, arguments or cause
 * unchanged to the matching JetRptReportIOException constructor.
 */
package jet.jetc;

/** An exception was thrown at the time of write operation.
 *
 */
public class WriteFailureException extends JetRptReportIOException
{

    /**
     * Relies on the superclass no-argument constructor, passing it no code or cause.
     */
    public WriteFailureException()
    {
    }

    public WriteFailureException(java.lang.Throwable throwable)
    {
        super(throwable);
    }

    public WriteFailureException(int jcModelMessageCode)
    {
        super(jcModelMessageCode);
    }

    public WriteFailureException(int errorCode, java.lang.Throwable throwable)
    {
        super(errorCode, throwable);
    }

    /**
     * The arguments array goes with the code, as the version parser passes a file path with code
     * 200078.
     */
    public WriteFailureException(int errorCode, java.lang.Object arguments[], java.lang.Throwable throwable)
    {
        super(errorCode, arguments, throwable);
    }
}
