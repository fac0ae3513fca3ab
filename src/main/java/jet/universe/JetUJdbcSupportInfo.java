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

	public void fetchJDBCSupportInfo(Connection conn) throws SQLException
	{
		DatabaseMetaData md = conn.getMetaData();
		databaseName.set(md.getDatabaseProductName());
		String s = md.getExtraNameCharacters();
		extraNameChar.set(s == null ? "" : s);
		s = md.getIdentifierQuoteString();
		quoteChar.set(s == null || s.trim().length() == 0 ? "" : s.trim());
		s = md.getSQLKeywords();
		extraKeywords.set(s == null ? "" : s);
		s = md.getCatalogSeparator();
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
