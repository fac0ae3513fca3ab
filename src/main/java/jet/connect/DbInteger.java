/*
 * Holds an int with the inherited null flag. It reads from a JDBC ResultSet or a hierarchical
 * dataset, provides widening or narrowing views for other numeric kinds, and accepts values from
 * other DbNumber instances through intValue.
 */
package jet.connect;

import java.sql.ResultSet;
import java.sql.SQLException;

import jet.datasource.JRHierarchicalDataset;

/**
    The class is used to represent values of SQL integer type;
*/
public class DbInteger extends DbNumber
{
    public int value;

    /**
        Initializes a new instance of the class.
     */
    public DbInteger()
    {
        super();
    }
    public DbInteger(int value)
    {
        this.value = value;
        bNull = false;
    }
    public DbInteger(DbColDesc desc)
    {
        super(desc);
    }
    public int get()
    {
        return value;
    }
    public void set(int x)
    {
        value = x;
        bNull = false;
    }

    public void set(ResultSet rs, int n) throws SQLException
    {
        // getInt returns 0 for SQL NULL, so wasNull decides whether that 0 is real.
        value = rs.getInt(n);
        bNull = rs.wasNull();
    }
    public void set(JRHierarchicalDataset rs, int n) throws SQLException
    {
        value = rs.getInt(n);
        bNull = rs.wasNull();
    }
    public String toString()
    {
        return bNull ? "NULL" : String.valueOf(get());
    }

    public Object clone()
    {
        DbInteger res = new DbInteger(desc);
        res.bNull = bNull;
        res.value = value;
        return res;
    }

    public boolean equals(DbValue x)
    {
        // equals checks the type first, unlike compareTo, so a DbDecimal holding 5 is never equal
        // to a DbInteger holding 5.
        if (!(x instanceof DbInteger))
            return false;
        
        DbInteger b = (DbInteger)x;
        if( b.bNull != bNull )
            return false;
        if( bNull )
            return true;
        return value == b.value;
    }

    public int compareTo(DbValue x)
    {
        DbInteger b = (DbInteger)x;
        if (b.bNull)
            return bNull ? 0 : 1;
        if (bNull)
            return b.bNull ? 0 : -1;
        // Explicit comparison avoids the overflow that subtraction would cause, for example
        // Integer.MIN_VALUE against 1.
        if (value == b.value)
            return 0;
        return value < b.value ? -1 : 1;
    }

    /**
     * byte and short keep only the low bits, so 300 becomes 44. floatValue rounds above 2^24, so
     * 16777217 becomes 16777216.0.
     */
    public byte byteValue()
    {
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
    public void set(DbValue x)
    {
        value = ((DbInteger)x).value;
        bNull = x.bNull;
    }
    public void setValue(DbNumber x)
    {
        if (x instanceof DbInteger)
            set(x);
        else  
        {
            bNull = x.bNull;
            // Other kinds are truncated through intValue, so a DbDouble of 2.9 becomes 2. A null
            // source changes only the flag.
            if (!bNull)
                value = x.intValue();
        }
    }
    public void setValue(String s)
    {
        // Malformed text throws NumberFormatException before either field changes.
        value = Integer.parseInt(s);
        bNull = false;
    }
}
