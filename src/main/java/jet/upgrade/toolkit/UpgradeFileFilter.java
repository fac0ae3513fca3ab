package jet.upgrade.toolkit;

import java.io.File;
import java.io.FilenameFilter;
import java.util.regex.Pattern;

/**
 * @exclude Internal use only
 */
class UpgradeFileFilter implements FilenameFilter {

	private Pattern pattern;
	
	/**
	 * Builds a case-insensitive pattern from a wildcard expression ('*' and '?').
	 */
	UpgradeFileFilter(String path) {
		// Dots are escaped first, because escaping them after the other rewrites would also escape
		// the dots that stand for wildcards.
		path = path.replaceAll("\\.", "\\\\.");
		// A run of stars collapses to one ".*", so "**.rpt" and "*.rpt" build the same pattern.
		path = path.replaceAll("\\*+", ".*");
		path = path.replaceAll("\\?", ".");
		pattern = Pattern.compile(path, Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE );
	}

	/* (non-Javadoc)
	 * @see java.io.FilenameFilter#accept(java.io.File, java.lang.String)
	 */
	public boolean accept(File dir, String name) {
		// Only the last name part is matched, and matches() needs the whole name to fit, so
		// "*.rpt" rejects "a.rpt.bak".
		String path = new File(name).getName();
	    return pattern.matcher(path).matches();
	}

}
