package jet.rptservice.exception;

import jet.rptservice.api.exception.JRScheduleException;

/**
 * Schedule can not insert data exception
 */
public class JRSCanNotInsertDataException extends JRScheduleException {

    /**
     * Constructor
     */
    public JRSCanNotInsertDataException() {
    }

    /**
     * Constructor
     * @param iExceptionType
     * @param objExtraInfo
     * @param tCause
     */
    public JRSCanNotInsertDataException(int iExceptionType, Object[] objExtraInfo, Throwable tCause) {
        super(iExceptionType, objExtraInfo, tCause);
    }

    /**
     * Constructor
     * @param iExceptionType
     * @param tCause
     */
    public JRSCanNotInsertDataException(int iExceptionType, Throwable tCause) {
        super(iExceptionType, tCause);
    }

    /**
     * Constructor
     * @param iExceptionType
     */
    public JRSCanNotInsertDataException(int iExceptionType) {
        super(iExceptionType);
    }

    /**
     * Constructor
     * @param tCause
     */
    public JRSCanNotInsertDataException(Throwable tCause) {
        super(tCause);
    }

}
