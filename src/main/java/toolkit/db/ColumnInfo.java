/*
 * Holds one column's name, SQL type code and type name, precision, length, scale, radix,
 * nullability, remarks and array flag. Every field is public, and each also has a getter. All but
 * the index also have a setter, so once built the index changes only by writing the field
 * directly.
 */
package toolkit.db;

/**
 * This class use to store the detail column information.
 * The column index may be not same with the result set ' index value,
 * because this column may be the predefined column in designer part.
 *  
 */

public class ColumnInfo
{

	public String strName;

	public int iIndex;

	/**
	 * Type code read back through getDataType and changed through setDataType, not through a
	 * getter named after the field.
	 */
	public int iSQLType;

	public String strSQLTypeName;

	public int iPrecision;

	public int iLength;

	public int iScale;

	public int iRadix;

	/**
	 * Kept as a plain int code, passed in and returned as given with no checking.
	 */
	public int iNullable;

	public String strRemarks;
	
	/**
	 * Marks the column as holding arrays; the shorter constructor leaves it false and setArray
	 * changes it later.
	 */
	public boolean bArray;
		 
	public ColumnInfo(String strName, int iIndex, int iSQLType, String strSQLTypeName, int iPrecision, 
		int iLength, int iScale, int iRadix, int iNullable, String strRemarks)
	{ 
		// Delegates to the full constructor with the array flag set to false.
		this(strName, iIndex, iSQLType, strSQLTypeName, iPrecision, iLength, iScale, iRadix, iNullable, strRemarks, false);

	}
		
	public ColumnInfo(String strName, int iIndex, int iSQLType, String strSQLTypeName, int iPrecision, 
		int iLength, int iScale, int iRadix, int iNullable, String strRemarks, boolean bArray)
	{
		this.strName = strName;
		this.iIndex = iIndex;
		this.iSQLType = iSQLType;
		this.strSQLTypeName = strSQLTypeName;
		this.iPrecision = iPrecision;
		this.iLength = iLength;
		this.iScale = iScale;
		this.iRadix = iRadix;
		this.iNullable = iNullable;
		this.strRemarks = strRemarks;
		this.bArray = bArray;
	}

	public String getName()
	{
		return strName;
	}

	public int getIndex()
	{
		return iIndex;
	}

	public int getDataType()
	{
		return iSQLType;
	}

	public String getSQLTypeName()
	{
		return strSQLTypeName;
	}

	public int getPrecision()
	{
		return iPrecision;
	}

	public int getLength()
	{
		return iLength;
	}

	public int getScale()
	{
		return iScale;
	}

	public int getRadix()
	{
		return iRadix;
	}

	public int getNullable()
	{
		return iNullable;
	}

	public String getRemarks()
	{
		return strRemarks;
	}
	
	public boolean getArray()
	{
		return bArray;
	}

	public void setArray(boolean bArray)
	{
		this.bArray = bArray;
	}

	public void setName(String strName)
	{
		this.strName = strName;
	}

	public void setDataType(int iSQLType)
	{
		this.iSQLType = iSQLType;
	}

	public void setSQLTypeName(String strSQLTypeName)
	{
		this.strSQLTypeName = strSQLTypeName;
	}

	public void setPrecision(int iPrecision)
	{
		this.iPrecision = iPrecision;
	}

	public void setLength(int iLength)
	{
		this.iLength = iLength;
	}

	public void setScale(int iScale)
	{
		this.iScale =iScale;
	}

	public void setRadix(int iRadix)
	{
		this.iRadix = iRadix;
	}

	public void setNullable(int iNullable)
	{
		this.iNullable = iNullable;
	}

	public void setRemarks(String strRemarks)
	{
		this.strRemarks = strRemarks;
	}

	/**
	 * Shows only the name and the SQL type name, each on its own line; the other fields are left
	 * out.
	 */
	public String toString()
	{
		return "Name = " + strName + "\n" + "SQLType Name = " + strSQLTypeName;
	}

}
