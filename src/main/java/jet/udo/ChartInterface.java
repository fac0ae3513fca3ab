/*
 * Exposes a chart's data as vectors of group names, colors and values, plus a first and a second
 * group name and a value name.
 */
package jet.udo;

import java.util.Vector;

/**
 * User-defined object.
 */
public interface ChartInterface {
    public abstract Vector getGroupNames();
    public abstract Vector getGroupColors();
    public abstract Vector getGroupValues();
    public abstract String getFirstGroupName();
    public abstract String getSecondGroupName();
    public abstract String getValueName();
}
