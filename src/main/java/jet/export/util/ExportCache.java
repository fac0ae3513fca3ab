package jet.export.util;

import java.io.File;
import java.io.IOException;
import java.util.Vector;

import jet.datastream.DSField;
import jet.datastream.render.Render;

/**
 * The temporary files of one export, in a folder (the system's temporary folder when none is
 * given), named by the export's prefix; clear deletes those handed out.
 */
public class ExportCache implements Cache
{
	private File path;
	private String prefix;
	private Vector files = new Vector();

	public ExportCache(String path, String prefix)
	{
		this.path = new File(path != null ? path : System.getProperty("java.io.tmpdir"));
		// File.createTempFile needs a prefix of at least three characters, so shorter ones get
		// "exp" in front: null gives "exp" and "ab" gives "expab".
		this.prefix = prefix == null || prefix.length() < 3 ? "exp" + (prefix == null ? "" : prefix) : prefix;
	}

	public File getTemporaryPath()
	{
		// The folder is created on first use.
		if (!path.exists())
			path.mkdirs();
		return path;
	}

	public synchronized File getNextTemporaryFile() throws IOException
	{
		File f = File.createTempFile(prefix, ".tmp", getTemporaryPath());
		// Marked for deletion at exit as well, for files that clear never reaches.
		f.deleteOnExit();
		files.addElement(f);
		return f;
	}

	public synchronized void clear()
	{
		for (int i = 0; i < files.size(); i++)
			((File)files.elementAt(i)).delete();
		// The list is emptied even if some deletions failed, so those files are left to
		// deleteOnExit.
		files.removeAllElements();
	}

	/**
	 * The render that draws the field.
	 */
	public Render getRender(DSField field)
	{
		return field.getRender();
	}
}
