package jet;

import java.io.File;

/**
 * The install paths of the report engine, all taken from its report home (the "reporthome"
 * setting, or the home given to checkEnv): home, bin, lib, temporary, template, style, help and
 * data model folders. Every path ends with a file separator.
 */
public class Env
{
    public static String homePath = null;
    public static String binPath = null;
    public static String libPath = null;
    public static String temporaryPath = null;
    public static String templatePath = null;
    public static String stylePath = null;
    public static String helpPath = null;
    public static String dmPath = null;
    /**
     * The web browser that opens help pages; null for the system's.
     */
    public static String browserPath = null;

    /**
     * Whether the database-mode record count is always shown.
     */
    public static boolean alwaysShowDMRecord = false;

    /**
     * Both "sunos" and "solaris" count; without an os.name setting this is false.
     */
    public static final boolean isSolaris = System.getProperty("os.name", "").toLowerCase()
            .indexOf("sunos") >= 0 || System.getProperty("os.name", "").toLowerCase().indexOf("solaris") >= 0;

    private static String reportHome = null;

    /**
     * The report home, or null when none is set.
     */
    public static String getReportHome()
    {
        return reportHome;
    }

    /**
     * Finds the report home: the one given, else the "reporthome" setting. When one is found,
     * the install paths are set from it. Returns the report home, or null.
     */
    public static synchronized String checkRptHome(String home)
    {
        // An empty home counts as none, so the "reporthome" setting is tried instead.
        if (home == null || home.length() == 0)
            home = System.getProperty("reporthome");
        // With no home at all, the paths stay as they were and the home set earlier, if any, is
        // returned.
        if (home == null || home.length() == 0)
            return reportHome;
        setPaths(home);
        return reportHome;
    }

    /**
     * Sets the install paths from the report home; null when they could be set, else the key of
     * the message that tells why (no report home).
     */
    public static String checkEnv(String home)
    {
        if (checkRptHome(home) == null)
            return JResource.getMessage("ENV_NO_REPORTHOME");
        return null;
    }

    private static void setPaths(String home)
    {
        String sep = File.separator;
        // Either separator counts as an ending, so "C:/jet/" gets no second one, while "/opt/jet"
        // becomes "/opt/jet/" on Unix.
        if (!home.endsWith("/") && !home.endsWith(sep))
            home = home + sep;
        reportHome = home;
        homePath = home;
        binPath = home + "bin" + sep;
        libPath = home + "lib" + sep;
        temporaryPath = home + "temp" + sep;
        templatePath = home + "templates" + sep;
        stylePath = home + "style" + sep;
        helpPath = home + "help" + sep;
        dmPath = home + "dm" + sep;
    }

    /**
     * The name with a trailing ".xml" (any case) taken off.
     */
    public static String delXMLExt(String name)
    {
        // A null name comes back null.
        if (name != null && name.toLowerCase().endsWith(".xml"))
            return name.substring(0, name.length() - 4);
        return name;
    }

    /**
     * The name of a file of the given type without its extension (and without ".xml" for the XML
     * form): "sales.cls" and "sales.cls.xml" give "sales".
     */
    public static String getFileName(String name, int type)
    {
        if (name == null)
            return null;
        name = delXMLExt(name);
        // A dot counts as the start of an extension only after the last slash or backslash, so
        // "a.b/c" keeps its whole name.
        int dot = name.lastIndexOf('.');
        int slash = Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\'));
        return dot > slash ? name.substring(0, dot) : name;
    }

    /**
     * The path of the file of the given type that an XML file stands for, without the
     * extension: "a.odf.xml" gives "a".
     */
    public static String getXMLFileName(String path, int type)
    {
        return getFileName(path, type);
    }

    /**
     * The path of an install file, looked for in the bin, lib and home folders; null when it is
     * in none.
     */
    public static String getFilePath(String fileName)
    {
        // The folders are tried in this order, so a file in bin wins over one of the same name in
        // lib or home; folders not yet set are skipped.
        String[] dirs = { binPath, libPath, homePath };
        for (int i = 0; i < dirs.length; i++)
        {
            if (dirs[i] == null)
                continue;
            File f = new File(dirs[i], fileName);
            if (f.exists())
                return f.getAbsolutePath();
        }
        return null;
    }
}
