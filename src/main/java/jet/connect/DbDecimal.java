/*
 * Holds a BigDecimal with the inherited null flag. When a column descriptor is present,
 * set(BigDecimal) rounds to the descriptor's scale, and both row readers pass through it. Copies
 * from other values and string parsing skip that rounding.
 */
package jet.connect;

import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.SQLException;

import jet.datasource.JRHierarchicalDataset;

/**
   The DbDecimal class is used to handle Decimal and Numeric SQL types
*/
public class DbDecimal extends DbNumber
{
    public BigDecimal value;

    public DbDecimal()
    {
        super();
    }
    public DbDecimal(DbColDesc desc)
    {
        super(desc);
    }
    public BigDecimal get()
    {
        return value;
    }
    public void set(BigDecimal x)
    {
        if (x != null)
        {
            // With scale 2 and half-up rounding, 1.005 becomes 1.01 and 1.004 becomes 1.00.
            // Without a descriptor, the value is kept as given.
            if (desc != null)
                value = x.setScale(desc.getScale(), BigDecimal.ROUND_HALF_UP);
            else
                value = x;
            bNull = false;
        }
        else
        {
            value = x;
            bNull = true;
        }
    }

    public void set(ResultSet rs, int n) throws SQLException
    {
        BigDecimal d = rs.getBigDecimal(n);
        // wasNull has to be read right after the getter. A non-null result then goes through set,
        // which applies the scale.
        bNull = rs.wasNull();
        if (!bNull)
            set(d);
    }
    public void set(JRHierarchicalDataset rs, int n) throws SQLException
    {
        BigDecimal d = rs.getBigDecimal(n);
        // A null BigDecimal counts as null even when wasNull returns false.
        bNull = rs.wasNull() || (d == null);
        if (!bNull)
            set(d);
    }
    public String toString()
    {
        return bNull || value == null ? "NULL" : get().toString();
    }
    public Object clone()
    {
        DbDecimal res = new DbDecimal(desc);
        res.bNull = bNull;
        res.value = value;
        return res;
    }
    public boolean equals(DbValue x)
    {
        DbDecimal num = (DbDecimal)x;
        if( num.bNull != bNull )
            return false;
        if( bNull )
            return true;
        
        // A non-null flag paired with a null field on both sides still counts as equal.
        if(value != null)
            return value.equals(num.value);
        else if(num.value == null)
            return true;

        return false;
    }
    public int compareTo(DbValue x)
    {
        DbDecimal b = (DbDecimal)x;
        if (b.bNull)
            return bNull ? 0 : 1;
        if (bNull)
            return b.bNull ? 0 : -1;
        // BigDecimal.compareTo ignores scale, so 1.0 against 1.00 gives 0, although equals above
        // returns false for that pair.
        return value.compareTo(b.value);
    }


    /**
     * Each numeric view gives 0 for a null field. Otherwise it uses BigDecimal narrowing, which
     * drops the fraction and keeps only the low-order bits.
     */
    public byte byteValue()
    {
        return value != null ? value.byteValue() : 0;
    }
    public short shortValue()
    {
        return value != null ? value.shortValue() : 0;
    }
    public int intValue()
    {
        return value != null ? value.intValue() : 0;
    }
    public long longValue()
    {
        return value != null ? value.longValue() : 0;
    }
    public float floatValue()
    {
        return value != null ? value.floatValue() : 0;
    }
    public double doubleValue()
    {
        return value != null ? value.doubleValue() : 0;
    }
    public void set(DbValue x)
    {
        // A DbDouble source goes through new BigDecimal(double), so 0.1 arrives as its exact
        // binary expansion, not as 0.1. No scale rounding is applied.
        value = x instanceof DbDouble ? new BigDecimal(((DbDouble)x).doubleValue()) : ((DbDecimal)x).value;
        bNull = x.bNull;
    }
    public void setValue(DbNumber x)
    {
        if (x instanceof DbDecimal)
            set(x);
        else  
        {
            bNull = x.bNull;
            // When the source is null, only the flag changes and the old value stays. A long above
            // 2^53 can lose low digits when converted through double.
            if (!bNull)
                value = new BigDecimal(x.doubleValue());
        }
    }
    public void setValue(String s)
    {
        value = new BigDecimal(s);
        bNull = false;
    }
}
