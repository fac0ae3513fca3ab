/*
 * Holds one source, table and column triple with the mapping name assigned to it, and tests
 * whether another triple names the same column.
 */
package jet.universe;

class AliasColumnInfo
{
	private String sourceName;
	private String tableName;
	private String columnName;

	private String mappingName;

	public AliasColumnInfo(String sourceName, String tableName,
			String orgColName,String mappingname)
	{
		this.sourceName = sourceName;
		this.tableName = tableName;
		this.columnName = orgColName;

		this.mappingName = mappingname;
	}

	public boolean isSameColumn(String strSname, String strTname,
			String strCname)
	{
		// Each part is compared ignoring case, so a stored Src, T1, ID matches src, t1, id; a null
		// argument gives false.
		if (sourceName.equalsIgnoreCase(strSname)
				&& tableName.equalsIgnoreCase(strTname)
				&& columnName.equalsIgnoreCase(strCname))
			return true;
		else
			return false;
	}

	public String getColumnMappingName()
	{
		return mappingName;
	}
}
