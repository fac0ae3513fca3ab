package jet.jetc.util;

import java.io.File;
import java.util.Locale;

import jet.ReportEnv;

/**
 * Cache key for a file, locale and style name. Equality uses all three, but the hash uses the file
 * alone, so keys differing only in locale or style share a bucket.
 */
class CacheKey {
    private File file = null;
    private Locale locale = null;
    private String styleName = null;
    /**
     * The style path is read once when the key is made, so later changes to it don't affect
     * existing keys.
     */
    private String stylePath = ReportEnv.stylePath;
    private File styleFile = null;

    /**
     * Constructor for CacheKey.
     */
    public CacheKey(File file, Locale locale, String styleName) {
        this.file = file;
        this.locale = locale;
        this.styleName = styleName;
        styleFile = new File(stylePath + styleName + "_stl.xsd");
    }

    /**
     * @see java.lang.Object#equals(Object)
     */
    public boolean equals(Object obj) {
        if (obj instanceof CacheKey) {
            CacheKey key = (CacheKey) obj;
            // All three fields must be non-null; a null field in this key throws
            // NullPointerException.
            return file.equals(key.getFile()) &&
                    locale.equals(key.getLocale()) &&
                    styleName.equals(key.getStyleName());
        } else {
            return false;
        }
    }

    /**
     * Gets the file.
     * @return Returns a File
     */
    public File getFile() {
        return file;
    }

    /**
     * Gets the locale.
     * @return Returns a Locale
     */
    public Locale getLocale() {
        return locale;
    }

    /**
     * Gets the styleFile.
     * @return Returns a File
     */
    public File getStyleFile() {
        return styleFile;
    }

    /**
     * Gets the styleName.
     * @return Returns a String
     */
    public String getStyleName() {
        return styleName;
    }

    /**
     * @see java.lang.Object#toString()
     */
    public String toString() {
        return file.toString();
    }

    public int hashCode() {
        return file.hashCode();
    }

}
