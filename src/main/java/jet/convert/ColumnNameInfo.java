/*
 * String-list property that also gives a display name and unit string.
 */
package jet.convert;

public abstract interface ColumnNameInfo extends StringListInfo {

    public String getDispName();

    public String toUnitString();
}
