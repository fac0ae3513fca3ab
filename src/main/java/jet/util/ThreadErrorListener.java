package jet.util;

/**
 * Told of an error that ended the work of a thread.
 */
public interface ThreadErrorListener
{
    /**
     * Called with the thread whose work ended and the error that ended it.
     */
    public void ThreadException(Thread thread, Throwable error);
}
