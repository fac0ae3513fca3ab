package jet.universe;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.SQLException;

/**
 * The SQL support of a database reached through JDBC, read from its DatabaseMetaData.
 */
public class JetUJdbcSupportInfo extends JetUSupportInfo
{
	public JetUJdbcSupportInfo()
	{
		super();
	}

	/**
	 * Reads the support info of the connection's database; what its metadata can't tell keeps
	 * the defaults.
	 */
	public void fetchJDBCSupportInfo(Connection conn)
	{
		// An SQLException part way keeps the values read before it and leaves the rest at their
		// defaults.
		try
		{
			read(conn.getMetaData());
		}
		catch (SQLException e)
		{
			// the defaults stay
		}
	}

	private void read(DatabaseMetaData md) throws SQLException
	{
		databaseName.set(md.getDatabaseProductName());
		String s = md.getExtraNameCharacters();
		extraNameChar.set(s == null ? "" : s);
		s = md.getIdentifierQuoteString();
		// JDBC gives a blank string when quoting is unsupported; that becomes empty, and any other
		// string is trimmed.
		quoteChar.set(s == null || s.trim().length() == 0 ? "" : s.trim());
		s = md.getSQLKeywords();
		extraKeywords.set(s == null ? "" : s);
		s = md.getCatalogSeparator();
		// A missing or empty separator falls back to a dot, as in catalog.table.
		qualifierSeparator.set(s == null || s.length() == 0 ? "." : s);
		bSuppCorr.set(md.supportsTableCorrelationNames());
		bSuppOwner.set(md.supportsSchemasInDataManipulation());
		bSuppQlf.set(md.supportsCatalogsInDataManipulation());
	}

	public String getInstancePrefix()
	{
		return "JdbcSupportInfo";
	}
}
