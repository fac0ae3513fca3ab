package jet.rptservice.exception;

import jet.rptservice.api.exception.JRScheduleException;

/**
 * Schedule exception for an invalid template; every constructor delegates to JRScheduleException
 * without adding state.
 */
public class JRSInvalidTemplateException extends JRScheduleException {

    /**
     * Constructor
     */
    public JRSInvalidTemplateException() {
    }

    /**
     * Constructor
     * @param iExceptionType
     * @param objExtraInfo
     * @param tCause
     */
    public JRSInvalidTemplateException(int iExceptionType, Object[] objExtraInfo, Throwable tCause) {
        super(iExceptionType, objExtraInfo, tCause);
    }

    /**
     * Constructor
     * @param iExceptionType
     * @param tCause
     */
    public JRSInvalidTemplateException(int iExceptionType, Throwable tCause) {
        super(iExceptionType, tCause);
    }

    /**
     * Constructor
     * @param iExceptionType
     */
    public JRSInvalidTemplateException(int iExceptionType) {
        super(iExceptionType);
    }

    /**
     * Constructor
     * @param tCause
     */
    public JRSInvalidTemplateException(Throwable tCause) {
        super(tCause);
    }

}
