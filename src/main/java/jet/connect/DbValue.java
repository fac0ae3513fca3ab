/*
 * Base of the typed cell values: each carries a column descriptor and a bNull flag that stays true
 * until a setter loads a value. Subclasses load from a ResultSet, a dataset, another DbValue or a
 * string, and supply clone, typed equality and ordering. The untyped equals and compareTo
 * overloads cast to DbValue and forward to the typed versions. makeDbValue picks the subclass that
 * matches a descriptor's array flag and SQL type.
 */
package jet.connect;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;

import jet.datasource.JRHierarchicalDataset;
import jet.util.DbValueable;
import jet.util.QuickSortableNode;

public abstract class DbValue implements QuickSortableNode, DbValueable
{
    public DbColDesc desc = null;
    /**
     * True by default, so a new value reads as NULL until set; the descriptor constructor also
     * leaves it true.
     */
    public boolean bNull = true;

    // Preinstantiated column descriptors
    public static DbColDesc DOUBLE_DESC = new DbColDesc("",
        Types.DOUBLE, 15, 2, 2 );
    public static DbColDesc CURRENCY_DESC = new DbColDesc("",
        Types.DECIMAL, 19, 2, 2, true );
    public static DbColDesc DATE_DESC = new DbColDesc("",
        Types.DATE, 15, 0, 2 );
    public static DbColDesc TIME_DESC = new DbColDesc("",
        Types.TIME, 15, 0, 2 );
    public static DbColDesc CHAR_DESC = new DbColDesc("",
        Types.CHAR, 30, 0, 2 );
    public static DbColDesc INTEGER_DESC = new DbColDesc("",
        Types.INTEGER, 15, 0, 2 );

    public DbValue()
    {
        this.desc = null;
        this.bNull = true;
    }

    public DbValue(DbColDesc desc)
    {
        this.desc = desc;
    }

    // Basic info from the column descriptor
    public int getSqlType()
    {
        // The descriptor getters dereference desc, which the no-argument constructor leaves null,
        // so they throw NullPointerException until setColDesc is called.
        return desc.sqlType;
    }
    public int getPrecision()
    {
        return desc.precision;
    }
    public int getScale()
    {
        return desc.scale;
    }
    public DbColDesc getColDesc()
    {
        return desc;
    }
    public void setColDesc(DbColDesc cd)
    {
        desc = cd;
    }
    public boolean isCurrency()
    {
        return desc.isCurrency();
    }

    public boolean isNull()
    {
        return bNull;
    }
    public void setNull()
    {
        bNull = true;
    }

    public abstract void set(ResultSet rs, int colIndex) throws SQLException;
    /**
     * Does nothing by default: a subclass that does not override it keeps its previous value and
     * null flag.
     */
    public void set(JRHierarchicalDataset dataset, int colIndex) throws SQLException
    {}

    public abstract void set(DbValue source);
    public void setValue(DbValue source){
      set(source);
    }
    public void setfoo(DbValue source)  //just use for drilling control
    { 
    	// Copies the descriptor only when the source has one, then copies the value through set.
    	if(source.desc !=null)
    		this.desc = source.desc;
    	set(source);
    }

    public abstract Object clone();
    public abstract boolean equals( DbValue source );
     
    public boolean equals( Object source )
    {
        // Routes to the typed equals; anything that is not a DbValue is unequal.
        if (source instanceof DbValue)
            return equals( (DbValue)source );
        else
            return false;
    }
    
    public abstract void setValue(String source);
    public abstract int compareTo( DbValue source );

    public int compareTo( QuickSortableNode source )
    {
        // Casts to DbValue, so a node of another type throws ClassCastException.
        return compareTo( (DbValue)source );

    }

    public int compareTo( DbValueable source )
    {
        return compareTo( (DbValue)source );

    }

    public abstract String toString();
    
    public static final DbValue makeDbValue(DbColDesc desc)
	{
        DbValue retVal = null;

        // The array flag is checked before the SQL type, so an array column becomes a DbArray
        // whatever its sqlType.
        if (desc.isArray())
            return new DbArray(desc);

        // Several SQL types share a class: CHAR, LONGVARCHAR, VARCHAR and CLOB give DbChar,
        // DECIMAL and NUMERIC give DbDecimal, REAL and FLOAT give DbReal.
        switch (desc.sqlType)
        {
            case Types.CHAR:
            case Types.LONGVARCHAR:
            case Types.VARCHAR:
            case Types.CLOB:
            {
                retVal = new DbChar(desc);
                break;
            }
            case Types.BINARY:
            case Types.LONGVARBINARY:
            case Types.BLOB:
            {
                retVal = new DbBinary(desc);
                break;
            }
            case Types.BIT:
            {
                retVal = new DbBit(desc);
                break;
            }
            case Types.DATE:
            {
                retVal = new DbDate(desc);
                break;
            }
            case Types.TIME:
            {
                 retVal = new DbTime(desc);
                 break;
             }
            case Types.TIMESTAMP:
           {
                retVal = new DbTimestamp(desc);
                break;
           }

            case Types.DECIMAL:
            case Types.NUMERIC:
            {
                 retVal = new DbDecimal(desc);
                 break;
             }
            case Types.REAL:
            case Types.FLOAT:
                {
                    retVal = new DbReal(desc);
                    break;
                }
            case Types.DOUBLE:
                {
                    retVal = new DbDouble(desc);
                    break;
                }
            case Types.BIGINT:
                {
                    retVal = new DbBigInt(desc);
                    break;
                }
            case Types.INTEGER:
                {
                    retVal = new DbInteger(desc);
                    break;
                }
            case Types.SMALLINT:
                {
                    retVal = new DbSmallInt(desc);
                    break;                
                }
            case Types.TINYINT:
                {
                    retVal = new DbTinyInt(desc);
                    break;                
                }
            default:
                    // An unlisted type throws an Error, not an exception, naming the type and
                    // column; so retVal is never returned as null.
                    throw new Error( "unknow sql type : " + desc.getSqlType( ) + " of the column "+ desc.colName);
        }

        return retVal;
    }
}
