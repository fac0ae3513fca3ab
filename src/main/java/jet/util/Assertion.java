package jet.util;

import com.mirevo.util.JRLog;

/**
 * Thrown where the code finds a state it does not handle; INFO traces a note for the debug log.
 */
public class Assertion extends RuntimeException
{
    public Assertion(String message)
    {
        super(message);
    }

    public static void INFO(String message)
    {
        // Checking the level first skips the trace call when level 6 is off.
        if (JRLog.isTrace(6))
            JRLog.trace(6, message);
    }
}
