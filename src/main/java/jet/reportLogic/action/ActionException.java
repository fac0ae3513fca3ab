/*
 * Reports a failed action step. It carries one of the keys below, a cause, or both, and every
 * constructor passes them unchanged to JRException.
 */
package jet.reportLogic.action;

import jet.JRException;

public class ActionException extends JRException {

    /**
     * The keys are consecutive from 240001 to 240005.
     */
    public static final int FAIL_TO_PREPARE_ACTION_BECAUSE_ERROR_PARAMETER=240001;

    public static final int FAIL_TO_PREPARE_ACTION_BECAUSE_ERROR_TEMPLATE=240002;

    public static final int FAIL_TO_DO_ACTION=240003;

    public static final int FAIL_TO_UNDO_ACTION=240004;

    public static final int FAIL_TO_REDO_ACTION=240005;

    public ActionException(int key) {
        super(key);
    }

    public ActionException(Throwable cause) {
        super(cause);
    }

    public ActionException(int key, Throwable cause) {
        super(key, cause);
    }

}
