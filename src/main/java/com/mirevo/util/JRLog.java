/*
 * Gives the JR framework the same static error, trace and print calls as the JD package, but with
 * its own static logger and the JR resource bundle. The constructor must run before any static
 * call, since every method forwards to the static field it fills; a listener for logged throwables
 * can also be installed through that logger.
 */
package com.mirevo.util;

/**
 * Concrete implementation (of the BLogger abstract class) providing logging
 * services to the JR framework.
 */
public class JRLog extends BLogger {
  /**
   * Passed to BLogger's constructor, which loads this bundle and installs it on the new logger.
   */
  public static final String resourceFile = "resource/JRDebug";
  /** trace level of the database (data set and mapping field) traces */
  public static final int l6Database = 6;
  /** error level of the report service (level 3) */
  public static final int L3_SERVICE = 3;
  /**
   * Separate from JDLog's field and hiding BLogger's instance field; a later JRLog construction
   * replaces it for all static callers.
   */
  protected static JRLogger logger;

  /** Construct a JR specific logger... set the JR resourceBundle */
  public JRLog(String category) {
    super(category, resourceFile);
    logger = super.logger;
    logger.setFQCN(getClass().getName());
  }

  // Error messages
  public static void error(int error_level, int msg, Throwable t) {
    logger.error(msg, t, error_level);
  }

  public static void error(int error_level, int msg, Object p1, Throwable t) {
    logger.error(msg, new Object[] {p1}, t, error_level);
  }

  public static void error(int error_level, int msg, Object p1) {
    // Passing null as the throwable routes this through the same four-argument error call as the
    // overload above.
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
  public static void trace(int trace_level, int msg, Throwable t) {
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
    // Reads the logger's gAdHoc flag directly, with no level check.
    return logger.gAdHoc;
  }

  public static void indent(String key) {
    logger.indent(key);
  }

  public static boolean deIndent(String key) {
    return logger.deIndent(key);
  }

  public static boolean isTrace(int trace_level) {
    return logger.isLevelEnabled(logger.gTraceLevel, trace_level);
  }

  public static boolean isError(int error_level) {
    return logger.isLevelEnabled(logger.gErrorLevel, error_level);
  }

  public static void setThrowableLogListener(ThrowableLogListener tll) {
    // Forwards to the shared logger, so the listener covers calls from every JRLog caller; calling
    // it before construction fails on the null field.
    logger.setThrowableLogListener(tll);
  }
}
