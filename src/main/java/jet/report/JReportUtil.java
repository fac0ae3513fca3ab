package jet.report;

import java.security.SecureRandom;

/**
 * The report key: the key and restrict values a report is saved with and checked against (see
 * JetRptReportPanel.ie()). Keys come from the licence, and this install has none, so it answers as
 * an unlicensed install does: every key it builds is new, no saved key ever matches one built for
 * a check, and the checks always find the key changed.
 */
public class JReportUtil {
	private static final SecureRandom random = new SecureRandom();

	/**
	 * {key, restrict, restrict of the other variant} for the report instName and the licence user
	 * uid.
	 */
	public static int[] buildKeyRect(String instName, boolean forSaving, int uid) {
		// The three draws of one call are taken under one lock. Every call gives new numbers, so
		// two calls agree only by chance.
		synchronized (random) {
			return new int[] { random.nextInt(), random.nextInt(), random.nextInt() };
		}
	}
}
