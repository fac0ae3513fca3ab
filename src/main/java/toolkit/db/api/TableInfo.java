package toolkit.db.api;

/**
 * This class is used to hold data access information among all tables that join together to
 * form the data set for a query.
 *
 */
public class TableInfo
{
	/**
	 *	Constructs a <code>TableInfo</code> instance.
	 */
	TableInfo(String mappingName, String tableName, String correlationName, String schemaName, String catalogName)
	{
		// Package-private: instances are made through QueryInfo.addTable, which stores them under
		// the upper-cased mapping name.
		this.mappingName 		= mappingName;
		this.tableName 		= tableName;
		this.correlationName = correlationName;
		this.schemaName 		= schemaName;
		this.catalogName		= catalogName;
	}

	/**
	 *	Gets table mapping name.
	 *
	 *	@return	table mapping name.
	 */
	public String getMappingName()
	{
		return mappingName;
	}

	/**
	 *	Gets table name. Table name is the real table name inside database.
	 *
	 *	@return	table name.
	 */
	public String getTableName()
	{
		return this.tableName;
	}

	/**
	 *	Gets table correlation name.
	 *
	 *  @return	table correlation name.
	 */
	public String getCorrelationName()
	{
		return this.correlationName;
	}

	/**
	 *	Gets schema name.
	 *
	 *	@return	schema name.
	 */
	public String getSchemaName()
	{
		return this.schemaName;
	}

	/**
	 *	Gets catalog name.
	 *
	 *	@return	catalog name.
	 */
	public String getCatalogName()
	{
		return this.catalogName;
	}

// equals and toString methods -------------------------------------------------------------------

	public boolean equals(Object object)
	{
		if (object == this)
		{
			return true;
		}
		else if (object instanceof TableInfo)
		{
			TableInfo tableInfo = (TableInfo)object;

			// All five names are compared ignoring case. Schema and catalog may be null, as
			// addTable allows, and a null on this side throws here. The comparison is also not
			// symmetric when only the other side is null.
			return mappingName.equalsIgnoreCase(tableInfo.mappingName)
				&& tableName.equalsIgnoreCase(tableInfo.tableName)
				&& correlationName.equalsIgnoreCase(tableInfo.correlationName)
				&& schemaName.equalsIgnoreCase(tableInfo.schemaName)
				&& catalogName.equalsIgnoreCase(tableInfo.catalogName);
		}

		return false;
	}

	public String toString()
	{
		StringBuffer sb = new StringBuffer();
		// Null names print as "null", so the output still has five fields.
		sb.append(super.toString())
			.append("[ ")
			.append(mappingName)
			.append(" | ")
			.append(tableName)
			.append(" | ")
			.append(correlationName)
			.append(" | ")
			.append(schemaName)
			.append(" | ")
			.append(catalogName)
			.append(" ]");
		return sb.toString();
	}

// private class data ---------------------------------------------------------------------------

	/**
	 * The table mapping name.
	 */
	private String mappingName;

	/**
	 * The table name inside database.
	 */
	private String tableName;

	/**
	 * The correlation name used in query.
	 */
	private String correlationName;

	/**
	 * The database schema.
	 */
	private String schemaName;

	/**
	 * The database catalog.
	 */
	private String catalogName;
}
