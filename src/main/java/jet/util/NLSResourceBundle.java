package jet.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Locale;
import java.util.Properties;

/**
 * The national language texts of a report or of field values, read from a properties file
 * named after a base name and a locale ("name_de_DE.properties", else "name_de.properties",
 * else "name.properties"). The file may name its own encoding under KEY_ENCODING. Texts are
 * kept by category and key.
 */
public class NLSResourceBundle
{
    public static final String KEY_ENCODING = "encoding";
    public static final String PROPS_FILE_EXTENSION = ".properties";
    public static final String FILENAME_CONCAT_CHAR = "_";

    public Properties propResources = new Properties();
    public String strEncoding = null;
    public boolean isNewVersion = false;

    public String get(String category, String key)
    {
        // The key is category + "." + key, matching put(category, key, value).
        return propResources.getProperty(category + "." + key);
    }

    public void put(String key, String value)
    {
        // Null keys and values are skipped, since Properties rejects null.
        if (key != null && value != null)
            propResources.setProperty(key, value);
    }

    /**
     * Keeps the text of the key in the category, where get finds it.
     */
    public void put(String category, String key, String value)
    {
        put(category + "." + key, value);
    }

    public String getEncoding()
    {
        return strEncoding;
    }

    public void clear()
    {
        propResources.clear();
    }

    /**
     * Reads the texts of the base name for the locale; a missing file leaves the bundle empty.
     */
    public void loadFieldNLS(String basePath, Locale locale) throws IOException
    {
        File f = null;
        if (locale != null)
        {
            // Lookup order: the full locale such as de_DE, then the language only, then the base
            // file.
            f = new File(basePath + FILENAME_CONCAT_CHAR + locale.toString() + PROPS_FILE_EXTENSION);
            if (!f.isFile())
                f = new File(basePath + FILENAME_CONCAT_CHAR + locale.getLanguage() + PROPS_FILE_EXTENSION);
        }
        if (f == null || !f.isFile())
            f = new File(basePath + PROPS_FILE_EXTENSION);
        if (!f.isFile())
            return;
        Properties p = new Properties();
        InputStream in = new FileInputStream(f);
        try
        {
            // This first read uses ISO-8859-1 only to find the encoding key.
            p.load(in);
        }
        finally
        {
            in.close();
        }
        String enc = p.getProperty(KEY_ENCODING);
        if (enc != null && enc.length() > 0)
        {
            // read again in the encoding the file names
            p = new Properties();
            InputStreamReader r = new InputStreamReader(new FileInputStream(f), enc);
            try
            {
                p.load(r);
            }
            finally
            {
                r.close();
            }
            // store uses the encoding kept here.
            strEncoding = enc;
        }
        // Texts are added to those already present, and equal keys are replaced.
        propResources.putAll(p);
        // Reflects only the last file loaded.
        isNewVersion = p.getProperty("copyright") != null;
    }

    /**
     * Writes the texts to the properties file of the base name and locale, in the bundle's
     * encoding (ISO-8859-1 escapes without one).
     */
    public void store(String basePath, Locale locale) throws IOException
    {
        // A null locale writes the base file. Otherwise the full locale name is used, never the
        // language-only name.
        String name = basePath + (locale == null ? "" : FILENAME_CONCAT_CHAR + locale.toString()) + PROPS_FILE_EXTENSION;
        FileOutputStream out = new FileOutputStream(name);
        try
        {
            if (strEncoding != null && strEncoding.length() > 0)
            {
                OutputStreamWriter w = new OutputStreamWriter(out, strEncoding);
                propResources.store(w, null);
                // The writer buffers characters, so it is flushed before the stream closes.
                w.flush();
            }
            else
                propResources.store(out, null);
        }
        finally
        {
            out.close();
        }
    }
}
