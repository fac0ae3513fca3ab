/*
 * Holds a time of day as milliseconds in the inherited value field, with bNull marking SQL NULL,
 * loaded from a result set, a hierarchical dataset, another DbTime or an hh:mm:ss string.
 */
package jet.connect;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Time;

import jet.datasource.JRHierarchicalDataset;

public class DbTime extends DbDateTime
{
    //------------------------------------------------------------------
    //Constructors
    //
    //------------------------------------------------------------------
public DbTime()
{
	super();
}

public DbTime(Time time)
{
	super();
    value = time.getTime();
    bNull = false;
}

public DbTime(DbColDesc desc)
{
	super(desc);
}

public Time getTime()
{
    return new Time(value);
}

public void setTime( Time time1 )
{
    value = time1.getTime();
    bNull = false;
}

public void set(ResultSet rs, int colIdx) throws SQLException
{
    Time dt = rs.getTime(colIdx);

    // A null Time only sets bNull and leaves the previous millisecond value in place; wasNull is
    // consulted only after a non-null read.
    if (dt != null)
    {
        this.value = dt.getTime();
        bNull = rs.wasNull();
    }
    else
        bNull = true;
}

public void set( JRHierarchicalDataset dataset,int colIdx ) throws SQLException

{
    Time dt = dataset.getTime( colIdx );
    if ( dt != null )
    {
        this.value = dt.getTime();
        bNull = dataset.wasNull();
    }
    else
        bNull = true;
}

public String toString()
{
    if (bNull)
        return "NULL";
    else
        return getTime( ).toString();
}

public Object clone()
{
    DbTime retVal = new DbTime(desc);
    retVal.bNull = bNull;
    retVal.value = value;

    return retVal;
}

public void set( DbValue source )
{
    // The source must be a DbTime, otherwise the cast throws ClassCastException.
    this.value = ( (DbTime)source ).value;
    this.bNull = source.bNull;
}

public void setValue( java.lang.String val )
{
    // Time.valueOf accepts only hh:mm:ss and throws IllegalArgumentException for other text.
    value = Time.valueOf( val ).getTime();
    bNull = false;
}

}
