package jet.universe.resultfile;

import java.sql.ResultSetMetaData;
import java.sql.SQLException;

/**
 * A result file read as a result set whose metadata is the one given, not one made from the
 * file's column descriptions.
 */
public class UResultFileResultSetWithMetaData extends UResultFileResultSet
{
	private ResultSetMetaData metaData;

	public UResultFileResultSetWithMetaData(ResultSetMetaData metaData)
	{
		super();
		this.metaData = metaData;
	}

	/**
	 * Replaces the file-derived metadata; returns exactly what the constructor was given, even
	 * null.
	 */
	public ResultSetMetaData getMetaData() throws SQLException
	{
		return metaData;
	}
}
