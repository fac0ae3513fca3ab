/*
 * A plain value holder: the constructor takes the column's name, SQL type code, precision, scale
 * and nullable flag, and each getter returns one of them unchanged.
 */
package jet.datasource;

/**
 * Describes a column that the engine wants from a JRResultSet.
 */
public class JRColDesc
{
	private String colName;
	private int sqlType;
	private int precision;
	private int scale;
	private int nullable;

	/**
	 * The fields are set only here and there are no setters, so a descriptor keeps these values
	 * for its whole life.
	 */
	public JRColDesc(String colName, int sqlType, int precision, int scale, int nullable)
	{
		this.colName = colName;
		this.sqlType = sqlType;
		this.precision = precision;
		this.scale = scale;
		this.nullable = nullable;
	}

	public String getColName()
	{
		return colName;
	}

	public int getSqlType()
	{
		return sqlType;
	}

	public int getPrecision()
	{
		return precision;
	}

	public int getScale()
	{
		return scale;
	}

	public int getNullable()
	{
		return nullable;
	}
}
