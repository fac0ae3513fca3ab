package jet.connect;

import java.sql.ResultSet;
import java.sql.SQLException;

import jet.datasource.JRHierarchicalDataset;

public class DbDouble extends DbNumber
{
    public double value;

    public DbDouble()
    {
    }
    public DbDouble(double value)
    {
        this.value = value;
        bNull = false;
    }
    public DbDouble(DbColDesc desc)
    {
        super(desc);
    }
    public double get()
    {
        return value;
    }
    public void set(double x)
    {
        value = x;
        bNull = false;
    }
    public void set(ResultSet rs, int n) throws SQLException
    {
        // getDouble returns 0 for SQL NULL, so wasNull must be read right after it to set the flag
        // correctly.
        value = rs.getDouble(n);
        bNull = rs.wasNull();
    }
    public void set(JRHierarchicalDataset rs, int n) throws SQLException
    {
        value = rs.getDouble(n);
        bNull = rs.wasNull();
    }
    public String toString()
    {
        return bNull ? "NULL" : String.valueOf(value);
    }

    public Object clone()
    {
        DbDouble res = new DbDouble(desc);
        res.bNull = bNull;
        res.value = value;
        return res;
    }

    public boolean equals(DbValue x)
    {
        DbDouble b = (DbDouble)x;
        if( b.bNull != bNull )
            return false;
        if( bNull )
            return true;
        // Uses ==, so NaN never equals itself, while 0.0 and -0.0 count as equal.
        return value == b.value;

    }

    public int compareTo(DbValue x)
    {
        DbDouble b = (DbDouble)x;
        if (b.bNull)
            return bNull ? 0 : 1;
        if (bNull)
            return b.bNull ? 0 : -1;
        // A NaN on either side fails both tests below and returns 1.
        if (value == b.value)
            return 0;
        return value < b.value ? -1 : 1;
    }

    /**
     * The narrowing casts truncate toward zero. Byte and short pass through int first, so 300.7 as
     * a byte becomes 44.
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
        return value;
    }
    public void set(DbValue x)
    {
        // set(double) clears the flag, so the line after the branch restores the source's null
        // state.
        if (x instanceof DbDecimal)
            set(((DbDecimal)x).doubleValue());
        else
            value = ((DbDouble)x).value;
        bNull = x.bNull;
    }
    public void setValue(DbNumber x)
    {
        if (x instanceof DbDouble)
            set(x);
        else  
        {
            bNull = x.bNull;
            // For a null source, only the flag changes and the old value is kept.
            if (!bNull)
                value = x.doubleValue();
        }
    }
    public void setValue(String s)
    {
        try
        {   
            // Text that does not parse yields NaN instead of an exception, and the flag is always
            // cleared.
            value = Double.valueOf(s);
        }
        catch (NumberFormatException e) 
        {
            value = Double.NaN;
        }
        bNull = false;
    }
}
