package jet.rptservice.exception;

import jet.rptservice.api.exception.JRScheduleException;

/**
 * Schedule invalid parameter exception
 */
public class JRSInvalidParameterException extends JRScheduleException {

    /**
     * Constructor
     */
    public JRSInvalidParameterException() {
    }

    /**
     * Constructor
     * @param iExceptionType
     * @param objExtraInfo
     * @param tCause
     */
    public JRSInvalidParameterException(int iExceptionType, Object[] objExtraInfo, Throwable tCause) {
        super(iExceptionType, objExtraInfo, tCause);
    }

    /**
     * Constructor
     * @param iExceptionType
     * @param tCause
     */
    public JRSInvalidParameterException(int iExceptionType, Throwable tCause) {
        super(iExceptionType, tCause);
    }

    /**
     * Constructor
     * @param iExceptionType
     */
    public JRSInvalidParameterException(int iExceptionType) {
        super(iExceptionType);
    }

    /**
     * Constructor
     * @param tCause
     */
    public JRSInvalidParameterException(Throwable tCause) {
        super(tCause);
    }

}
