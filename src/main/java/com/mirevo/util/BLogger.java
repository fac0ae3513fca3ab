package com.mirevo.util;

import jet.Resource;

/**
 * Base class for loggers that wrap a JRLogger together with its resource bundle.
 */
public abstract class BLogger {
    protected JRLogger logger;
    protected JRLoggerReg register;

    /**
     * Error codes 1 to 3 and trace codes 4 to 6 share one integer space; OFF is 0 and ALL is 7.
     */
    public static final int F   = 0x01;
    public static final int E   = 0x02;
    public static final int W = 0x03;
    public static final int O   = 0x04;
    public static final int I   = 0x05;
    public static final int T   = 0x06;
    public static final int OFF = 0x00;
    public static final int ALL = 0x07;

    /**
     * errLevels is index-aligned with ERROR and traceLevels with FATAL; reordering either array
     * breaks the name to code mapping.
     */
    public static final JRLevel[] errLevels = {JRLevel.OFF, JRLevel.FATAL, JRLevel.ERROR, JRLevel.WARN };
    public static final JRLevel[] traceLevels = {JRLevel.OFF, JRLevel.OUTLINE, JRLevel.INFO, JRLevel.TRIVIAL, JRLevel.ALL };
    /**
     * ERROR holds OFF followed by the three error codes, one for each name in errLevels.
     */
    private static final int[] ERROR = {OFF, F, E, W };
    /**
     * Despite its name this array holds OFF and the trace codes O, I, T and ALL, aligned with traceLevels.
     */
    private static final int[] FATAL = {OFF, O, I, T, ALL };

    // Name of the logger category
    String packageName = "com.mirevo";

    static {

        // Runs once when the class loads, before any logger is looked up in the constructor.
        JRLoggerReg.ensureInitialized();
    }

    /**
     * Creates a logger for the given category and installs the given resource bundle.
     * @param category the name of the logger
     * @param bundleName the name of the resource bundle
     */
    public BLogger(String category, String bundleName) {
        // The cast needs the logger repository to create JRLogger instances, as JRBLoggerFactory
        // does.
        logger = (JRLogger) JRLogger.getLogger(category);
        packageName = category;
        initResourceBundle(bundleName);
    }

    /** Return a reference to the configured logger */
    public JRLogger getLog() {
        return logger;
    }

    protected void setRegister(JRLoggerReg reg) {
        // Checked only when assertions are enabled; otherwise a second call silently replaces the
        // register.
        assert register == null : "Logger register can not set more " +
                                  "than one times!";
        register = reg;
    }

    public JRLoggerReg getRegister() {
        return register;
    }

    // fetches the named resourceBundle and installs the reference in
    // "logger"
    private void initResourceBundle(String rbname) {
        logger.setResourceBundle( Resource.getResourceBundle(rbname) );
    }

    // log4j.Level utilities
    public static int getErrorLevel(String level) {
        for (int i = 0; i < errLevels.length; i++) {
            if (errLevels[i].toString().equalsIgnoreCase(level)) {
                return ERROR[i];
            }
        }
        // An unknown name maps to F, the first error code.
        return ERROR[1];
    }

    public static String getErrorLevel(int level) {
        for (int i = 0; i < ERROR.length; i++) {
            if (ERROR[i] == level) {
                return errLevels[i].toString();
            }
        }
        // An unmatched code yields the name of traceLevels[0], which is OFF.
        return traceLevels[0].toString();
    }
    
    public static int getTraceLevel(String level) {
        for (int i = 0; i < traceLevels.length; i++) {
            if (traceLevels[i].toString().equalsIgnoreCase(level)) {
                return FATAL[i];
            }
        }
        // An unknown trace name maps to O, the first trace code.
        return FATAL[1];
    }

    public static String getTraceLevel(int level) {
        for (int i = 0; i < FATAL.length; i++) {
            if (FATAL[i] == level) {
                return traceLevels[i].toString();
            }
        }
        return traceLevels[0].toString();
    }
}
