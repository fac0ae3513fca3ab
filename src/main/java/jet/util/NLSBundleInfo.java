package jet.util;

/**
 * The national language resources a report runs with: what they are used for (bit flags), and
 * the text each field value maps to.
 */
public interface NLSBundleInfo
{
    /**
     * Flags of what the bundle is used for, combined bitwise.
     */
    public int getBundleUsage();

    /**
     * The text the value maps to; null when it maps to none.
     */
    public String getDataMapped(String value);
}
