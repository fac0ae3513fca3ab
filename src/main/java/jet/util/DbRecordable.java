/*
 * Gives access to a record's values by position or attribute name.
 */
package jet.util;

public interface DbRecordable
{
     public DbValueable getValue(int index);
     
     public DbValueable getValue(String attributeName);
}
