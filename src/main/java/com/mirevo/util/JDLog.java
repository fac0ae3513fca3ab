/*
 * Gives the JD package static error, trace and print calls that all forward to one JRLogger held
 * in a static field. Constructing a JDLog creates the logger for a category with the JD resource
 * bundle and stores it in that field, so an instance must exist before any static method runs;
 * otherwise each call dereferences a null field.
 */
package com.mirevo.util;

/**
 * Concrete implementation (of the BLogger abstract class) providing logging
 * services to the JD package.
 */
public class JDLog extends BLogger {
    /**
     * Hides the inherited instance field and is shared by every static method here; each new JDLog
     * overwrites it, so the most recently constructed category is the one all callers use.
     */
    protected static JRLogger logger;

    /** Construct a JD specific logger... set the JD resourceBundle */
    public JDLog(String category) {
        super(category, "resource/JDDebug");
        logger = super.logger;
        // getClass() yields the runtime class, so a subclass would register its own name here
        // rather than JDLog.
        logger.setFQCN(getClass().getName());
    }

    // Error messages
    public static void error(int error_level, int msg, Throwable t) {
        logger.error(msg, t, error_level);
    }

    public static void error(int error_level, int msg, Object p1, Throwable t) {
        // The single parameter is wrapped in a one-element array so it goes through the same
        // array-taking error call as the Object[] overload.
        logger.error(msg, new Object[] {p1}, t, error_level);
    }

    public static void error(int error_level, int msg, Object p1) {
        logger.error(msg, new Object[] {p1}, null, error_level);
    }

    public static void error(int error_level, int msg, Object[] p, Throwable t) {
        logger.error(msg, p, t, error_level);
    }

    public static void error(int error_level, Throwable t) {
        logger.error(null, t, error_level);
    }

    public static void error(int error_level, int msg) {
        logger.error(msg, null, error_level);
    }

    public static void error(int error_level, Object msg, Throwable t) {
        logger.error(msg, t, error_level);
    }

    public static void error(int error_level, Object msg) {
        logger.error(msg, null, error_level);
    }

    // Trace messages
    public static void trace(int trace_level,
                                          int msg,
                                          Throwable t) {
        logger.trace(msg, t, trace_level);
    }

    public static void trace(int trace_level, int msg) {
        logger.trace(msg, null, trace_level);
    }

    public static void trace(int trace_level, int msg, Object[] p) {
        logger.trace(msg, p, null, trace_level);
    }

    public static void trace(int trace_level, int msg, Object p) {
        logger.trace(msg, new Object[] {p}, null, trace_level);
    }

    public static void trace(int trace_level, Throwable t) {
        logger.trace(null, t, trace_level);
    }

    public static void trace(int trace_level, Object msg) {
        logger.trace(msg, null, trace_level);
    }

    public static void trace(int trace_level, Object msg, Throwable t) {
        logger.trace(msg, t, trace_level);
    }

    // ALL level trace/print messages

    public static void print(Object msg) {
        // ALL is BLogger's code 0x07, the highest trace code, so every print call passes the most
        // verbose level.
        logger.trace(msg, null, ALL);
    }

    public static void print(Throwable t) {
        logger.trace(null, t, ALL);
    }

    public static void print(Object msg, Throwable t) {
        logger.trace(msg, t, ALL);
    }

    /** Faster trace/logging tips */
    public static boolean isAd() {
        return logger.gAdHoc;
    }

    public static void indent(String key) {
        logger.indent(key);
    }

    public static boolean deIndent(String key) {
        return logger.deIndent(key);
    }

        public static boolean isTrace(int trace_level) {
                // The check is against the logger's current gTraceLevel, so a caller can test it
                // before building an expensive message.
                return logger.isLevelEnabled(logger.gTraceLevel, trace_level);
        }

        public static boolean isError(int error_level) {
                return logger.isLevelEnabled(logger.gErrorLevel, error_level);
        }

}
