package jet.upgrade.toolkit;

import java.io.File;
import java.io.FileFilter;

/**
 * @exclude Internal use only
 */
class UpgradeDirFilter implements FileFilter {

	private String root = null;
	
	UpgradeDirFilter(String path) {
		root = path;
	}

	/* (non-Javadoc)
	 * @see java.io.FileFilter#accept(java.io.File)
	 */
	public boolean accept(File pathname) {
		// Keeps only entries that are themselves directories; the root given to the constructor is
		// stored but never consulted here.
		return pathname.isDirectory();
	}

	/* (non-Javadoc)
	 * @see java.io.FilenameFilter#accept(java.io.File, java.lang.String)
	 */
	public boolean accept(File dir, String name) {
		return new File(name).isDirectory();
	}

}
