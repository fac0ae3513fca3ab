/*
 * Lets an object report a column index through one getter.
 */
package jet.util;

public interface ColumnIndexable
{
    public int getColIndex();
}
