/*
 * Holds a tiny integer in an int with bNull marking SQL NULL. Values read from a result set or
 * dataset are masked to 0..255, while set(byte) keeps the sign, and the string setter accepts -128
 * to 255 so both forms parse back.
 */
package jet.connect;

import java.sql.ResultSet;
import java.sql.SQLException;

import jet.datasource.JRHierarchicalDataset;

public class DbTinyInt extends DbNumber
{
    // store the value in the primitive type
    public int value;


public DbTinyInt()
{
	super();
}

public DbTinyInt(DbColDesc desc)
{
	super(desc);
}

// Getting

public int get()
{
    return value;
}

public void set( byte i )
{
    // The sign of the byte is kept: (byte)-1 is stored as -1, unlike the masked result set path.
    value = (int)i;
    bNull = false;
}

public void set(ResultSet rs, int colIdx) throws SQLException
{
    // Masking turns the signed byte into 0..255: a byte of -1 is stored as 255.
    value = rs.getByte(colIdx)&0x00FF;
    bNull = rs.wasNull();
}

public void set( JRHierarchicalDataset dataset,int colIdx ) throws SQLException

{
    value = dataset.getByte( colIdx )&0x00FF;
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
    DbTinyInt retVal = new DbTinyInt(desc);
    retVal.bNull = bNull;
    retVal.value = value;

    return retVal;
}

public boolean equals( DbValue source )
{
    // The source must be a DbTinyInt, otherwise the cast throws ClassCastException.
    DbTinyInt dint = (DbTinyInt)source;

    if ( dint.bNull != bNull )
        return false;

    if ( bNull )
        return true;

    return ( value == dint.value );
}

public int compareTo( DbValue source )
{

    DbTinyInt dint = (DbTinyInt)source;

    // NULL sorts before any value, and two NULLs compare as equal.
    if (dint.bNull)
        if (bNull)
            return 0;
        else
            return 1;
    else
        if (bNull)
            if (dint.bNull)
                return 0;
            else
                return -1;
        else
            if (value == dint.value)
                return 0;
            else
                if (value < dint.value)
                    return -1;
                else
                    return 1;
}

// Interface: DbNumber
public byte byteValue()
{
    // Narrowing cast: a stored 255 comes back as -1.
    return (byte)value;
}

public short shortValue()
{
    return (short)value;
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
    this.value = ( (DbTinyInt)source ).value;
    this.bNull = source.bNull;
}

public void setValue(DbNumber source){
   if(source instanceof DbTinyInt)
    set(source);
  else
  {
    bNull = source.bNull;
    // Other numbers are taken through byteValue, a byte, so the stored value always lies in
    // -128..127 on this path.
    if(!bNull) value = source.byteValue();
  }
}

public void setValue(String val){
  // Accepts -128 to 255, so both signed bytes and unsigned result set values parse back.
  int v = Integer.parseInt( val );
  // Anything below -128 or above 255 is rejected; parseInt already throws NumberFormatException
  // for non-numeric text.
  if ( v < Byte.MIN_VALUE || v > 0xFF )
    throw new NumberFormatException( "Value out of range. Value:\"" + val + "\"" );
  value = v;
  bNull = false;
}

}
