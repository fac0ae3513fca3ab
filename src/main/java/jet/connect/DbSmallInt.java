/*
 * Holds a nullable SMALLINT as a short plus the inherited bNull flag. The value is loaded from a
 * ResultSet or dataset, copied, compared with null ordered lowest, and converted through the
 * DbNumber accessors.
 */
package jet.connect;

import java.sql.ResultSet;
import java.sql.SQLException;

import jet.datasource.JRHierarchicalDataset;

/**
 * A small integer held in a short.
 */
public class DbSmallInt extends DbNumber
{
    // store the value in the primitive type
    public short value;


public DbSmallInt()
{
	super();
}

public DbSmallInt(DbColDesc desc)
{
	super(desc);
}

// Getting

public short get()
{
    return value;
}

public void set( short i )
{
    value = i;
    bNull = false;
}

public void set(ResultSet rs, int colIdx) throws SQLException
{
    value = rs.getShort(colIdx);
    // wasNull reports on the column just read, so it must follow getShort; for SQL NULL getShort
    // gives 0, which stays in value.
    bNull = rs.wasNull();
}

public void set( JRHierarchicalDataset dataset,int colIdx ) throws SQLException
{
    value = dataset.getShort( colIdx );
    bNull = dataset.wasNull();
}

public String toString()
{
    if (bNull)
        return "NULL";
    else
        return String.valueOf(value);
}

public Object clone()
{
    DbSmallInt retVal = new DbSmallInt(desc);
    retVal.bNull = bNull;
    retVal.value = value;

    return retVal;
}

public boolean equals( DbValue source )
{
    DbSmallInt dint = (DbSmallInt)source;

    if ( dint.bNull != bNull )
        return false;

    if ( bNull )
        return true;

    return ( value == dint.value );
}

public int compareTo( DbValue source )
{
    DbSmallInt dint = (DbSmallInt)source;

    // Nulls sort first: null against null gives 0, null against 5 gives -1, 5 against null gives
    // 1.
    if (dint.bNull)
        return bNull ? 0 : 1;
    if (bNull)
        return -1;
    if (value == dint.value)
        return 0;
    return value < dint.value ? -1 : 1;
}

// Interface: DbNumber
public byte byteValue()
{
    // The cast keeps the low 8 bits, so 300 becomes 44.
    return (byte)value;
}

public short shortValue()
{
    return value;
}

public int intValue()
{
    return (int)value;
}

public long longValue()
{
    return (long)value;
}

public float floatValue()
{
    return (float)value;
}

public double doubleValue()
{
    return (double)value;
}

public void set( DbValue source )
{
    this.value = ( (DbSmallInt)source ).value;
    this.bNull = source.bNull;
}

public void setValue(DbNumber source){
  if(source instanceof DbSmallInt)
    set(source);
  else
  {
    bNull = source.bNull;
    // A null source leaves value as it was and only copies the flag.
    if(!bNull) value = source.shortValue();
  }
}

public void setValue(String val){
  // Text outside -32768..32767 or not a number throws NumberFormatException before either field
  // changes.
  value = Short.parseShort( val );
  bNull = false;
}

}
