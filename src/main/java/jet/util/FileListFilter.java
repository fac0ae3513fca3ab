package jet.util;

import java.io.File;
import java.io.FilenameFilter;

/**
 * Class <b>FileListFilter</b> implements FilenameFilter used to get the file
 * name according to the parameters
 * 
 */
class FileListFilter implements FilenameFilter {
	private String prefix;

	private String suffix;

	/**
	 * creat a FileListFilter instance
	 * 
	 * @param prefix
	 *            prefix
	 * @param suffix
	 *            suffix
	 */
	public FileListFilter(String prefix, String suffix) {
		this.prefix = prefix;

		this.suffix = suffix;
	}

	// implement interface FilenameFilter
	public boolean accept(File dir, String name) {
		boolean retV = true;

		if (null != prefix) {
			// A null prefix or suffix is not checked; suffix is matched after a dot, e.g. "rpt"
			// accepts "a.rpt".
			retV &= name.startsWith(prefix);
		}

		if (null != suffix) {
			retV &= name.endsWith('.' + suffix);
		}

		return retV;
	}
}
