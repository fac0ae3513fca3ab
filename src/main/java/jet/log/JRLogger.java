/*
 * Adapts a log4j-style logging API onto one shared underlying logger obtained from JRLoggerReg,
 * and adds helpers that inspect and prune the log4j root logger's appenders. Every getLogger call
 * returns the same instance, and its first construction fetches the underlying logger. Each
 * logging method forwards to that logger's error or trace call with this class's name and a fixed
 * number. Each enable check asks about the same number its matching logging method sends, so a
 * guard and its call stay consistent. Static helpers format arrays as strings and pass a debug
 * level to JRLoggerReg.
 */
package jet.log;

import com.mirevo.util.JRLog;
import com.mirevo.util.JRLoggerReg;

import java.util.Collections;
import java.util.Enumeration;

import org.apache.log4j.Appender;
import org.apache.log4j.ConsoleAppender;
import org.apache.log4j.FileAppender;
import org.apache.log4j.Logger;

public class JRLogger
{
    public static final int DBG_NONE = 0;
    public static final int DBG_INFO = 1;
    public static final int DBG_ERROR = 4;
    public static final boolean isExternal = true;
    public static final boolean isInternal = false;
    public static final boolean JDEBUG = false;
    /**
     * Static, so all JRLogger objects share it; it stays null until the first instance is
     * constructed, and every logging method dereferences it.
     */
    private static com.mirevo.util.JRLogger underlyingLogger;
    private static JRLogger instance;
    private static final String className;

    static {
        underlyingLogger = null;
        instance = null;
        // Sent as the first argument of every forwarded call.
        className = JRLogger.class.getName();
    }
    
    private JRLogger() {
        // The null check makes the lookup happen only once, even if more than one instance is
        // constructed.
        if (JRLogger.underlyingLogger == null) {
            JRLogger.underlyingLogger = JRLoggerReg.getLogger(JRLog.class.getName()).getLog();
            if (JRLog.isAd()) {
                JRLog.print("Created jet.log.JRLogger");
            }
        }
    }
    
    public static Logger getRootLogger() {
        return com.mirevo.util.JRLogger.getRootLogger();
    }
    
    /**
     * The name argument is ignored: the first call creates the shared instance and later calls
     * return it unchanged.
     */
    public static JRLogger getLogger(final String s) {
        if (JRLogger.instance == null) {
            JRLogger.instance = new JRLogger();
        }
        return JRLogger.instance;
    }
    
    public static JRLogger getLogger(final Class clazz) {
        if (JRLogger.instance == null) {
            JRLogger.instance = new JRLogger();
        }
        return JRLogger.instance;
    }
    
    /**
     * The string argument is not passed on, so this behaves exactly like error(o, t).
     */
    public void error(final Object o, final Throwable t, final String s) {
        JRLogger.underlyingLogger.error(JRLogger.className, o, t, 2);
    }
    
    public void error(final Object o) {
        JRLogger.underlyingLogger.error(JRLogger.className, o, (Throwable)null, 2);
    }
    
    public void error(final Object o, final Throwable t) {
        JRLogger.underlyingLogger.error(JRLogger.className, o, t, 2);
    }
    
    /**
     * Uses the same trace number, 5, as info(o) and isDebugEnabled, while debug(o, t) sends 6 and
     * outLine sends 4.
     */
    public void debug(final Object o) {
        JRLogger.underlyingLogger.trace(JRLogger.className, o, null, 5);
    }
    
    public void outLine(final Object o) {
        JRLogger.underlyingLogger.trace(JRLogger.className, o, null, 4);
    }
    
    public void debug(final Object o, final Throwable t) {
        JRLogger.underlyingLogger.trace(JRLogger.className, o, t, 6);
    }
    
    public void info(final Object o) {
        JRLogger.underlyingLogger.trace(JRLogger.className, o, null, 5);
    }
    
    public void info(final Object o, final Throwable t) {
        JRLogger.underlyingLogger.trace(JRLogger.className, o, t, 5);
    }
    
    /**
     * Warnings go through the error path with 3, next to error's 2 and fatal's 1, and
     * isWarnEnabled checks that same 3.
     */
    public void warn(final Object o) {
        JRLogger.underlyingLogger.error(JRLogger.className, o, (Throwable)null, 3);
    }
    
    public void warn(final Object o, final Throwable t) {
        JRLogger.underlyingLogger.error(JRLogger.className, o, t, 3);
    }
    
    public void fatal(final Object o, final Throwable t) {
        JRLogger.underlyingLogger.error(JRLogger.className, o, t, 1);
    }
    
    public boolean isWarnEnabled() {
        return JRLogger.underlyingLogger.isErrorFor(3);
    }
    
    public boolean isErrorEnabled() {
        return JRLogger.underlyingLogger.isErrorFor(2);
    }
    
    public boolean isDebugEnabled() {
        return JRLogger.underlyingLogger.isTraceFor(5);
    }
    
    public boolean isFatalEnabled() {
        return JRLogger.underlyingLogger.isErrorFor(1);
    }
    
    public static boolean hasConsoleOrFileAppender() {
        // Scans only the root logger's own appenders and returns true at the first console or file
        // appender; a root logger with no appenders gives false.
        final Enumeration allAppenders = getRootLogger().getAllAppenders();
        while (allAppenders.hasMoreElements()) {
            final Appender appender = (Appender)allAppenders.nextElement();
            if (appender instanceof ConsoleAppender || appender instanceof FileAppender) {
                return true;
            }
        }
        return false;
    }
    
    public static void removeAllConsoleAppenders() {
        final Logger rootLogger = getRootLogger();
        // Copies the appenders into a list first, so removing them inside the loop does not
        // disturb the enumeration being walked.
        final Enumeration allAppenders = Collections.enumeration(Collections.list(rootLogger.getAllAppenders()));
        while (allAppenders.hasMoreElements()) {
            final Appender appender = (Appender)allAppenders.nextElement();
            if (appender instanceof ConsoleAppender || appender instanceof FileAppender) {
                rootLogger.removeAppender(appender);
                // Only file appenders are closed after removal; console appenders are just
                // detached.
                if (appender instanceof FileAppender) {
                    appender.close();
                }
            }
        }
    }
    
    /**
     * Builds "label:[a|b|]" with a trailing separator, e.g. ary("ids", {3, 7}) gives "ids:[3|7|]"
     * and an empty array gives "ids:[]"; a null array yields "null" without the label.
     */
    public static String ary(final String s, final int[] array) {
        if (array == null) {
            return "null";
        }
        String string = s + ":[";
        for (int i = 0; i < array.length; ++i) {
            string = string + array[i] + "|";
        }
        string += "]";
        return string;
    }
    
    /**
     * Same format but with commas, so {"a", "b"} labelled "x" gives "x:[a,b,]".
     */
    public static String ary(final String s, final Object[] array) {
        String string = s + ":[";
        for (int i = 0; i < array.length; ++i) {
            string = string + array[i] + ",";
        }
        string += "]";
        return string;
    }
    
    public static void setDebugLevel(final int debugLevel) {
        JRLoggerReg.setLogLevel(debugLevel);
    }
}
