/*
 * Unchecked exception signalling a canceled action, offering the four usual constructor forms for
 * a message and a cause.
 */
package com.mirevo.dataservice.expression.executor.conditiontools;

public class CancelActionException extends RuntimeException {
     private static final long serialVersionUID = 7760748899133228971L;

     public CancelActionException(){
        super();
    }

	public CancelActionException(Throwable cause) {
        super(cause);
    }

	public CancelActionException(java.lang.String message) {
        super(message);
    }

	public CancelActionException(java.lang.String message, Throwable cause) {
        super(message, cause);
    }
}
