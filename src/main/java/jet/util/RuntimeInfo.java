package jet.util;

/**
 * The settings a report runs with: whether numbers are computed with high precision, and the
 * style group used for exporting.
 */
public interface RuntimeInfo
{
    public boolean isHighPrecision();

    public String getExportStyleGroup();

    public void setHighPrecision(boolean highPrecision);

    public void setExportStyleGroup(String exportStyleGroup);
}
