package toolkit.db;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Vector;

/**
 * The columns of a result set, as ColumnInfo.
 */
public class ResultSetInfo
{
	/** ColumnInfo, in the order of the result set */
	protected Vector vecColumns = new Vector();

	/**
	 * Set for the result set of an Oracle procedure.
	 */
	protected boolean bOracleRS = false;

	/**
	 * Takes the columns from the meta data of the result set, in place of those there were.
	 */
	public void setResultSet(ResultSet rs) throws SQLException
	{
		ResultSetMetaData md = rs.getMetaData();
		Vector columns = new Vector();
		// JDBC numbers columns from 1, so i runs 1 to n and is stored as the column's index.
		for (int i = 1, n = md.getColumnCount(); i <= n; i++) {
			int type = md.getColumnType(i);
			columns.addElement(new ColumnInfo(md.getColumnName(i), i, type, md.getColumnTypeName(i),
				md.getPrecision(i), md.getColumnDisplaySize(i), md.getScale(i), 10,
				md.isNullable(i), null, type == Types.ARRAY));
		}
		// The new list replaces the old only after every column is read, so an SQLException leaves
		// the previous columns in place.
		vecColumns = columns;
	}
}
