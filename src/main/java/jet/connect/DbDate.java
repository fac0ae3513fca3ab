package jet.connect;

import java.sql.Date;
import java.sql.ResultSet;
import java.sql.SQLException;

import jet.datasource.JRHierarchicalDataset;

/**
    The class used to represent Date SQL types.
*/
public class DbDate extends DbDateTime 
{
    public DbDate()
    {
    }
    /**
     * The value is kept as epoch milliseconds from Date.getTime.
     */
    public DbDate(Date value)
    {
        this.value = value.getTime();
        bNull = false;
    }

    /**
        Initializes a new instance of the class.
        @param desc a column property.
    */
    public DbDate(DbColDesc desc)
    {
        super(desc);
    }

    /**
        Retrieves a date value.
        @return a current date.
    */
    public final Date getDate()
    {
        return new Date(value);
    }

    /**
        Sets a new date.
        @param x a new date.
    */
    public final void setDate(Date x)
    {
        value = x.getTime();
        bNull = false;
    }
    public void set(ResultSet rs, int n) throws SQLException
    {
        // A null date from the result set marks the value null and keeps the previous
        // milliseconds.
        Date date = rs.getDate(n);
        if (date != null)
        {
            value = date.getTime();
            bNull = rs.wasNull();
        }
        else
            bNull = true;
    }
    public void set(JRHierarchicalDataset rs, int n) throws SQLException
    {
        Date date = rs.getDate(n);
        if (date != null)
        {
            value = date.getTime();
            bNull = rs.wasNull();
        }
        else
            bNull = true;
    }
    public String toString()
    {
        return bNull ? "NULL" : getDate().toString();
    }
    public Object clone()
    {
        DbDate clone = new DbDate(desc);
        clone.bNull = bNull;
        clone.value = value;
        return (Object)clone;
    }
    /**
     * Throws ClassCastException unless x is a DbDate.
     */
    public void set(DbValue x)
    {
        value = ((DbDate)x).value;
        bNull = x.bNull;
    }
    public void setValue(String x)
    {
        // Expects the yyyy-[m]m-[d]d form of java.sql.Date.valueOf; other text throws
        // IllegalArgumentException.
        value = Date.valueOf(x).getTime();
        bNull = false;
    }
}
