package com.mirevo.util;

import org.apache.log4j.Logger;
import org.apache.log4j.spi.LoggerFactory;

/**
 * JRBLoggerFactory is a factory class for the creation of instances of
 * JRLogger.  JRLogger is a subclass of Logger.
 *
 * @see com.mirevo.util.JRLogger
 */
public class JRBLoggerFactory implements LoggerFactory {

    /**
     * JRBLoggerFactory no argument constructor.
     */
    public JRBLoggerFactory() {
    }

    /**
     * Create a new Logger instance.  The name of the Logger is set to <code>name</code>.
     *
     * @param name The name of the logger.
     *
     * @return An new Logger instance.
     */
    public Logger makeNewLoggerInstance(String name) {
        // Any logger created through this factory is a JRLogger, which BLogger's cast relies on.
        return new JRLogger(name);
    }

}
