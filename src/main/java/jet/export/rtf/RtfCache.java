package jet.export.rtf;

import java.io.File;

import jet.export.util.ExportCache;

/**
 * The temporary files of an RTF export, beside the file it writes (in the system's temporary
 * folder for an export to a stream).
 */
public class RtfCache extends ExportCache
{
	public RtfCache(File rtf, String prefix)
	{
		// A null file, or one whose absolute path has no parent folder, passes null as the folder
		// to ExportCache.
		super(rtf == null || rtf.getAbsoluteFile().getParent() == null ? null : rtf.getAbsoluteFile().getParent(), prefix);
	}
}
