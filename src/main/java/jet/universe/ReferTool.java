package jet.universe;

/**
 * Names of the report files a catalog refers to.
 */
public class ReferTool
{
	/**
	 * The suffixes of report files, the longer one first where one ends another.
	 */
	public static final String[] supportReportType = {".cls.xml", ".cls", ".clx", ".rpt"};

	/**
	 * Built once when the class loads; getInstance always returns it.
	 */
	private static ReferTool instance = new ReferTool();

	private ReferTool()
	{
	}

	public static ReferTool getInstance()
	{
		return instance;
	}

	/**
	 * s without its last tail.length() characters, when it ends with tail (case not counted).
	 */
	public String cutStringTail(String s, String tail)
	{
		// Case is ignored, and a null s or tail returns s as it is. For example, ("a.CLS.xml",
		// ".cls.xml") gives "a".
		if (s == null || tail == null || !s.toLowerCase().endsWith(tail.toLowerCase()))
			return s;
		return s.substring(0, s.length() - tail.length());
	}
}
