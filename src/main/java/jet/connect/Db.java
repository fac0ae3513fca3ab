package jet.connect;

import java.sql.JDBCType;

/**
 * Names of the java.sql.Types codes.
 */
public class Db
{
	protected Db()
	{
	}

	/**
	 * The JDBC name of an SQL type code, such as "INTEGER"; "OTHER(n)" for an unknown code.
	 */
	public static String toTypeString(int sqlType)
	{
		try
		{
			// JDBCType.valueOf rejects unknown codes, so the code is kept in the name instead;
			// 9999 gives OTHER(9999).
			return JDBCType.valueOf(sqlType).getName();
		}
		catch (IllegalArgumentException e)
		{
			return "OTHER(" + sqlType + ")";
		}
	}
}
