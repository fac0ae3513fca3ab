package jet.util;

import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Vector;

/**
 * Finds and loads the national language files of a report set: "name_locale.properties" beside
 * the report file "name.ext".
 */
public class NLSResourceBundleManager
{
    private static String baseOf(String reportPath)
    {
        File f = new File(reportPath);
        String name = f.getName();
        // The name is cut at its first dot: "sales.v2.cls" gives the base "sales". A leading dot
        // is kept.
        int dot = name.indexOf('.');
        if (dot > 0)
            name = name.substring(0, dot);
        // For a bare name getParentFile is null, and the base stays relative.
        return new File(f.getParentFile(), name).getPath();
    }

    /**
     * The locales that the report has a language file for.
     */
    public static Locale[] getAvailableLocalesOfReport(String reportPath)
    {
        File base = new File(baseOf(reportPath));
        String prefix = base.getName() + NLSResourceBundle.FILENAME_CONCAT_CHAR;
        Vector v = new Vector();
        // Made absolute so a bare relative name still has a directory to list. list gives null if
        // that fails.
        String[] names = base.getAbsoluteFile().getParentFile().list();
        for (int i = 0; names != null && i < names.length; i++)
        {
            String n = names[i];
            if (!n.startsWith(prefix) || !n.endsWith(NLSResourceBundle.PROPS_FILE_EXTENSION))
                continue;
            // For the base "sales", "sales_de_DE.properties" gives "de_DE". The base file itself
            // has no underscore and is skipped.
            String code = n.substring(prefix.length(), n.length() - NLSResourceBundle.PROPS_FILE_EXTENSION.length());
            // At most three parts (language, country, variant), so "de_DE_x_y" keeps "x_y" as the
            // variant.
            String[] parts = code.split("_", 3);
            v.addElement(parts.length == 1 ? new Locale(parts[0])
                    : parts.length == 2 ? new Locale(parts[0], parts[1]) : new Locale(parts[0], parts[1], parts[2]));
        }
        Locale[] locales = new Locale[v.size()];
        v.copyInto(locales);
        return locales;
    }

    public static NLSResourceBundle loadReportNLS(String reportPath, Locale locale) throws IOException
    {
        NLSResourceBundle bundle = new NLSResourceBundle();
        bundle.loadFieldNLS(baseOf(reportPath), locale);
        return bundle;
    }

    public static NLSResourceBundle newNLSResourceBundleInstance()
    {
        return new NLSResourceBundle();
    }

    /**
     * The texts of the bundle, key to text, as one content table (the category stays part of
     * each key, so tables of different bundles line up).
     */
    public static Map[] getAvailableCategoryContents(NLSResourceBundle bundle)
    {
        Hashtable all = new Hashtable();
        for (Enumeration e = bundle.propResources.keys(); e.hasMoreElements();)
        {
            Object key = e.nextElement();
            // The encoding entry is left out because it is a file setting, not a text.
            if (!NLSResourceBundle.KEY_ENCODING.equals(key))
                all.put(key, bundle.propResources.get(key));
        }
        // Always exactly one table.
        return new Map[] { all };
    }

    /**
     * Puts the texts of the content tables into the bundle; existing texts are replaced only with
     * overwrite.
     */
    public static void refreshResourceBundle(NLSResourceBundle bundle, Map[] contents, boolean overwrite)
    {
        for (int i = 0; contents != null && i < contents.length; i++)
        {
            if (contents[i] == null)
                continue;
            for (Iterator it = contents[i].entrySet().iterator(); it.hasNext();)
            {
                Map.Entry e = (Map.Entry) it.next();
                // Null values are skipped, since the table rejects them.
                if (e.getValue() == null)
                    continue;
                // Without overwrite, only missing keys are added.
                if (overwrite || bundle.propResources.get(e.getKey()) == null)
                    bundle.propResources.put(e.getKey(), e.getValue());
            }
        }
    }
}
