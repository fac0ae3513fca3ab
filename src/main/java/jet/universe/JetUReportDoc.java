/*
 * Records a report in a catalog folder: its file, URL, type, source catalog and server, query,
 * authorship, page size and count, and the last modified, run and print times. The three times are
 * kept as string properties that default to "0" and are converted to and from long on each access,
 * with unreadable text read as 0. The folder tree gives the report its locator and a scope for
 * name matching, and delete detaches it from that folder.
 */
package jet.universe;

import java.io.File;

import jet.controls.JetNumber;
import jet.controls.JetString;
import jet.util.WildcardMatcher;

/**
 * A report registered in a report folder of the catalog: its file and what is known of it.
 */
public class JetUReportDoc extends JetUDocument
{
	public JetString file = new JetString(this, "File");
	public JetString url = new JetString(this, "URL");
	public JetString type = new JetString(this, "Type");
	public JetString catalog = new JetString(this, "Catalog");
	public JetString server = new JetString(this, "Server");
	public JetString queryName = new JetString(this, "QueryName");
	public JetString author = new JetString(this, "Author");
	public JetString keywords = new JetString(this, "Keywords");
	public JetNumber width = new JetNumber(this, "Width");
	public JetNumber height = new JetNumber(this, "Height");
	public JetNumber numPages = new JetNumber(this, "NumPages");
	public JetString lastModified = new JetString(this, "LastModifiedTime", "0");
	public JetString lastRun = new JetString(this, "LastRunTime", "0");
	public JetString lastPrint = new JetString(this, "LastPrintTime", "0");

	public JetUReportDoc()
	{
		super();
	}

	public JetUReportDoc(String name, String desc)
	{
		super(name, desc);
	}

	public JetUReportDoc(String name, String desc, String docfile, String docURL, String docType, String catalog,
		String server, long width, long height, long numpages)
	{
		super(name, desc);
		this.file.set(docfile);
		this.url.set(docURL);
		this.type.set(docType);
		this.catalog.set(catalog);
		this.server.set(server);
		// The long sizes are cast to int for the JetNumber properties, so only values within int
		// range are kept as given.
		this.width.set((int) width);
		this.height.set((int) height);
		this.numPages.set((int) numpages);
	}

	/**
	 * Removes the report from its folder, and its file too when asked.
	 */
	public boolean delete(boolean removeFile)
	{
		// Runs before the folder check and its result is not used, so the return value says only
		// whether the report left a folder.
		if (removeFile && getFile() != null && getFile().length() > 0)
			new File(getFile()).delete();
		Object p = getParent();
		if (p instanceof JetUDocFolder)
		{
			((JetUDocFolder) p).remove(this);
			return true;
		}
		return false;
	}

	/**
	 * Whether the report's name matches the pattern; with searchDesc its description may match
	 * instead, and with searchFolders the name of its folder.
	 */
	public boolean isMatch(String pattern, boolean matchCase, boolean searchDesc, boolean searchFolders)
	{
		// Checks the name first, then the description, then the parent folder's name; the folder
		// is checked only when it is a JetUDocFolder.
		if (isMatch(pattern, matchCase))
			return true;
		if (searchDesc && getDesc() != null && WildcardMatcher.matchWildcard(getDesc(), pattern, matchCase))
			return true;
		Object p = getParent();
		return searchFolders && p instanceof JetUDocFolder && ((JetUDocFolder) p).isMatch(pattern, matchCase);
	}

	/**
	 * The locator of the report: its folder's locator and its name.
	 */
	public String getLocator()
	{
		Object p = getParent();
		// A report outside a folder gets a locator made of the separator and its name alone.
		if (!(p instanceof JetUDocFolder))
			return pathSeparator + getName();
		String folder = ((JetUDocFolder) p).getLocator();
		// Avoids a doubled separator when the folder's locator already ends in one.
		return folder.endsWith(pathSeparator) ? folder + getName() : folder + pathSeparator + getName();
	}

	public String getFile()
	{
		return file.get();
	}

	public void setFile(String s)
	{
		file.set(s);
	}

	public String getType()
	{
		return type.get();
	}

	public void setType(String s)
	{
		type.set(s);
	}

	public String getQueryName()
	{
		return queryName.get();
	}

	public void setQueryName(String s)
	{
		queryName.set(s);
	}

	public String getAuthor()
	{
		return author.get();
	}

	public void setAuthor(String s)
	{
		author.set(s);
	}

	public String getKeywords()
	{
		return keywords.get();
	}

	public void setKeywords(String s)
	{
		keywords.set(s);
	}

	public long getLastModifiedTime()
	{
		return toLong(lastModified.get());
	}

	public void setLastModifiedTime(long t)
	{
		// Written back as decimal text, so 1500 becomes "1500", which toLong reads again.
		lastModified.set(String.valueOf(t));
	}

	public long getLastRunTime()
	{
		return toLong(lastRun.get());
	}

	public void setLastRunTime(long t)
	{
		lastRun.set(String.valueOf(t));
	}

	public long getLastPrintTime()
	{
		return toLong(lastPrint.get());
	}

	public void setLastPrintTime(long t)
	{
		lastPrint.set(String.valueOf(t));
	}

	/**
	 * Trims before parsing, so " 123 " gives 123; null or non-numeric text such as "abc" gives 0
	 * instead of throwing.
	 */
	private static long toLong(String s)
	{
		try
		{
			return s == null ? 0L : Long.parseLong(s.trim());
		}
		catch (NumberFormatException e)
		{
			return 0L;
		}
	}

	public String getInstancePrefix()
	{
		return "ReportDoc";
	}
}
