/*
 * Lets grouping code copy records into a Record by index or by record number, report the record
 * count, and look ahead at a record's group values, locations and names for a given group id,
 * failing with DSException.
 */
package jet.connect;

import jet.dataengine.api.DSException;

/**
* Groupable interface defines the methods that are used for grouping.
*/
public interface Groupable
{
    public void getValues( int index, Record rec );
    public void getValuesByRecordNumber( Record rec );
    public int size();
    public DbValue[] peekGroupValues(final int recordIndex, final int id ) throws DSException;
    public int[][] peekGroupLocation(final int recordIndex, final int id) throws DSException;
    public String[] peekGroupNames(final int recordIndex, final int id) throws DSException;
}
