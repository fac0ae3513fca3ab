package com.mirevo.util;

/**
 * Told of every throwable that a JRLogger logs.
 */
public interface ThrowableLogListener
{
    /**
     * @param context the nested diagnostic context of the logging thread
     * @param message the logged message, "" for none
     * @param throwable the logged throwable
     */
    public void throwableReceived(String context, String message, Throwable throwable);
}
