/*
 * Static wrappers over log4j's per-thread NDC stack and over JRLoggerReg's log-name configuration.
 */
package jet.log;

import com.mirevo.util.JRLoggerReg;

import org.apache.log4j.NDC;

public class JRLoggingUtil
{
    public static String getNDC() {
        return NDC.get();
    }
    
    /**
     * Clearing before the push leaves s as the only context entry, and JRMemoryAppender reads that
     * value as the engine id.
     */
    public static void setNDC(final String s) {
        NDC.clear();
        NDC.push(s);
    }
    
    public static void clearNDC() {
        NDC.clear();
    }
    
    public static boolean configLog(final String s) {
        return JRLoggerReg.setLogName(s, false);
    }
    
    public static boolean configLog(final String s, final boolean b) {
        return JRLoggerReg.setLogName(s, b);
    }
    
    /**
     * Passes a null name with the flag false.
     */
    public static boolean configLog() {
        return configLog(null);
    }
    
    public static void removeNDC() {
        NDC.remove();
    }
}
