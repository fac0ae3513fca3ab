/*
 * Conversion exception that keeps its cause in its own field, returned by getCause, and can log
 * itself through a class-wide logger.
 */
package jet.convertrpt;

import jet.log.JRLogger;

/**
 * <p>Title: JetReport Convert</p>
 *
 * <p>Description:ConvertException Exception Class</p>
 *
 */

public class ConvertException extends Exception{
    private static JRLogger logger = JRLogger.getLogger(ConvertException.class.getName());
    private Throwable cause;
	public ConvertException(String info){
        super(info);
    }

    public ConvertException(String s, Throwable throwable){
        super(s);
        setCause(throwable);
    }

    void setCause(Throwable throwable){
        cause = throwable;
    }

    public Throwable getCause(){
        return cause;
    }

    /**
     * With no cause and error logging on, logs a prefixed message; in every other case logs the
     * message with the cause.
     */
    public void debug(){
        String s = getMessage();
        if(cause == null && logger.isErrorEnabled())
            logger.error("convertcry.ConvertRpt" + "\n" + s);
        else
            logger.error(s, cause);
    }
}
