package guitools.toolkit;

import jet.log.JRLogger;

/**
 * Trace and warning output of the tools: OUTMSG writes a trace line (title, source and message)
 * when debugging is on, WARNING writes an exception that was caught and passed over.
 */
public class JDebug {
	private static JRLogger logger = JRLogger.getLogger(JDebug.class.getName());

	/**
	 * Writes a trace line; level 1 is the plainest trace, higher levels are written as the same
	 * debug output.
	 */
	public static void OUTMSG(String title, String source, String message, int level) {
		// The check avoids building the string when debug output is off.
		if (logger.isDebugEnabled())
			logger.debug(title + " [" + source + "] (" + level + "): " + message);
	}

	public static void WARNING(Throwable t) {
		if (logger.isWarnEnabled())
			logger.warn("", t);
	}
}
