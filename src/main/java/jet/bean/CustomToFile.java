package jet.bean;

import java.io.File;
import java.net.URI;

/**
 * Class <CODE>CustomToFile</CODE> is a printing attribute that specifies the
 * URI for an output printer-bound file. 
 * The attribute category is "Destination".
 */
public final class CustomToFile extends CustomMedia 
{
	private URI fileURI = null;

	/**
	 * Create new instance of URI for output file. Missing parent
	 * directories are created.
	 *
	 * @param file
	 *            the output file.
	 * @throws NullPointerException
	 *             If <code>file</code> is null.
	 */
	public CustomToFile(File file) {
		if (file == null)
			throw new NullPointerException();

		// The absolute form gives a bare file name a parent directory to check. Missing
		// directories are created before the URI is taken, and the result of mkdirs is ignored.
		File des = file.getAbsoluteFile().getParentFile();
		if (!des.exists()) {
			des.mkdirs();
		}

		fileURI = file.toURI();
	}

	/**
	 * URI for an output file.
	 * 
	 * @return the URI for file.
	 */
	public final URI getFileURI() {
		return fileURI;
	}

	/**
	 * Get the string value of this CustomMedia's category.
	 */
	public final String getAttributeCategory() {
		return "Destination";
	}
}
