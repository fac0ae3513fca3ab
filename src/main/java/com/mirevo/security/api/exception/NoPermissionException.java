package com.mirevo.security.api.exception;

/**
 * NoPermissionException is a Exception raised when the operator don't have permission to
 * do the operation.
 */
public class NoPermissionException extends Exception {

    /**
     * Set only by the message-plus-cause constructor; the other constructors leave it null.
     */
    private Throwable originalThrowable = null;
    
    public NoPermissionException (Throwable throwable){
        super(throwable);
    }
    
    public NoPermissionException(String message){
        super(message);
    }
    
    /**
     * The cause is kept in originalThrowable instead of being passed to super, so getCause()
     * returns null here.
     */
    public NoPermissionException(String message,Throwable throwable){
        super(message);
        originalThrowable = throwable;
    }
    
    public Throwable getOriginalThrowable(){
        return originalThrowable;
    }
    
	public String toString(){
		return super.toString();
	}
}
