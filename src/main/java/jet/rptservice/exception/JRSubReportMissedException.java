package jet.rptservice.exception;

import jet.JRException;

/**
 * The jet report service sub-report missed problem.
 */
public class JRSubReportMissedException extends JRException {

    /**
     * Constructor
     */
    public JRSubReportMissedException() {
    }

    /**
     * Constructor
     * @param iExceptionType
     * @param objExtraInfo
     * @param tCause
     */
    public JRSubReportMissedException(int iExceptionType, Object[] objExtraInfo, Throwable tCause) {
        super(iExceptionType, objExtraInfo, tCause);
    }

    /**
     * Constructor
     * @param iExceptionType
     * @param tCause
     */
    public JRSubReportMissedException(int iExceptionType, Throwable tCause) {
        super(iExceptionType, tCause);
    }

    /**
     * Constructor
     * @param iExceptionType
     */
    public JRSubReportMissedException(int iExceptionType) {
        super(iExceptionType);
    }

    /**
     * Constructor
     * @param tCause
     */
    public JRSubReportMissedException(Throwable tCause) {
        super(tCause);
    }

}
