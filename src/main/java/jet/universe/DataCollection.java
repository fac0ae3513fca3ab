/*
 * Runs the queries that fill a parameter's value list and returns the values, plus the shown text
 * when extra columns are selected. A catalog column is resolved through the universe to its table
 * and JDBC connection, and buildSelect writes the SELECT. An import SQL instead has its @Name
 * references rewritten into JDBC placeholders by bindParameters. The JdbcDatabase form does the
 * same over a dynamic connection that it may open and close itself. Every path ends in query,
 * where recordsToDisplay and jdbcConfig cap the rows and format turns each value into text.
 */
package jet.universe;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import com.mirevo.common.api.JdbcDriversConfig;

import jet.cs.jacl.SecurityData;
import jet.formula.ParamDesc;
import com.mirevo.util.JRLog;
import jet.server.api.SecurityContext;
import toolkit.db.PsqlColumn;
import toolkit.db.PsqlTable;
import toolkit.db.gui.JdbcDatabase;

/**
 * Collects the value lists of parameters bound to a column: the values of a catalog field
 * (and, when show columns are given, the values shown for them), or the rows of a parameter's
 * import SQL. Every getResultSet answers an array whose first vector holds the values and
 * whose optional second vector holds the shown values.
 */
public class DataCollection
{
	/**
	 * When null, limit only applies setMaxRows. When set, it decides the fetch size and whether
	 * the driver accepts setMaxRows.
	 */
	private JdbcDriversConfig jdbcConfig;
	/**
	 * The cap is enforced twice: by setMaxRows in limit when allowed, and by the row loop in
	 * query. So it still holds when the driver is not given a max-rows value.
	 */
	private int recordsToDisplay = 0;
	private String userName;
	private String securityEntry;
	private SecurityContext securityContext;
	private SecurityData securityData;

	public DataCollection()
	{
	}

	public DataCollection(JdbcDriversConfig jdbcConfig)
	{
		this.jdbcConfig = jdbcConfig;
	}

	/**
	 * At most this many records are collected; 0 or less collects them all.
	 */
	public void setRecordsToDisplay(int count)
	{
		recordsToDisplay = count;
	}

	public void setUserName(String userName)
	{
		this.userName = userName;
	}

	/**
	 * The row level security entry that applies to the collected values.
	 */
	public void setRLSContext(String entry, String userName, SecurityContext context, SecurityData data)
	{
		// Overwrites any name given earlier through setUserName.
		this.securityEntry = entry;
		this.userName = userName;
		this.securityContext = context;
		this.securityData = data;
	}

	public void unsetRLSContext()
	{
		// Clears the security entry, context and data but keeps the user name.
		securityEntry = null;
		securityContext = null;
		securityData = null;
	}

	public String getSecurityEntry()
	{
		return securityEntry;
	}

	public Vector[] getResultSet(JetUUniverse universe, String dataSource, String column, Vector columns,
		boolean distinct) throws SQLException, ClassNotFoundException
	{
		// Passes no format, so every value comes back as its plain toString text.
		return getResultSet(universe, dataSource, column, columns, distinct, null);
	}

	/**
	 * The values of the catalog field named column in the data source (and of the show columns),
	 * each written with the format when one is given.
	 */
	public Vector[] getResultSet(JetUUniverse universe, String dataSource, String column, Vector columns,
		boolean distinct, String format) throws SQLException, ClassNotFoundException
	{
		// Throws SQLException when the universe is null, the data source is unknown, or its first
		// connection is not a JDBC one.
		JetUDatabase db = getDatabase(universe, dataSource);
		JetUJDBCConnection conn = getJdbcConnection(db, dataSource);
		// Without JDBC support info the names are written with no extra name characters, no extra
		// keywords and a double quote as the quote character.
		JetUJdbcSupportInfo info = conn.getSupportInfo() instanceof JetUJdbcSupportInfo
			? (JetUJdbcSupportInfo) conn.getSupportInfo() : null;
		String extraNameChar = info == null ? "" : info.getExtraNameChar();
		String keywords = info == null ? "" : info.getExtraKeywords();
		String quote = info == null ? "\"" : info.getQuoteChar();
		String sql = buildSelect(db, column, toArray(columns), distinct, extraNameChar, quote, keywords,
			conn.getQualifiedNamePattern());
		// No binds means a plain Statement, and close is false, so the catalog's connection stays
		// open after the query.
		return query(conn.getConnection(), sql, null, format, false);
	}

	/**
	 * The rows of the parameter's import SQL; names of other parameters written as @Name in
	 * it are bound to their current values.
	 */
	public Vector[] getResultSet(JetUUniverse universe, ParamDesc pd, Hashtable params)
		throws SQLException, ClassNotFoundException
	{
		// A null or blank import SQL falls back to the catalog column form, using the parameter's
		// own data source, column, show columns, distinct flag and format.
		String importSql = pd.getImportSql();
		if (importSql == null || importSql.trim().length() == 0)
			return getResultSet(universe, pd.getDataSource(), pd.getColumn(), pd.getColumns(),
				pd.isDistinct(), pd.getFormat());
		JetUDatabase db = getDatabase(universe, pd.getDataSource());
		JetUJDBCConnection conn = getJdbcConnection(db, pd.getDataSource());
		Vector binds = new Vector();
		// binds is filled in the order the @Name references appear, so the i-th '?' gets the i-th
		// value in query.
		String sql = bindParameters(importSql, params, binds);
		return query(conn.getConnection(), sql, binds, pd.getFormat(), false);
	}

	public Vector[] getResultSet(JdbcDatabase jdbcDb, String extraNameChar, String keywords, String quote,
		int namePattern, JetUUniverse universe, String dataSource, String column, Vector columns,
		boolean distinct, String format) throws SQLException, ClassNotFoundException
	{
		return getResultSet(jdbcDb, extraNameChar, keywords, quote, namePattern, universe, dataSource,
			column, toArray(columns), distinct, format, false, null, null);
	}

	/**
	 * As the catalog form, but over the given database (a dynamic connection); with a parameter
	 * that has an import SQL, its rows are collected instead.
	 */
	public Vector[] getResultSet(JdbcDatabase jdbcDb, String extraNameChar, String keywords, String quote,
		int namePattern, JetUUniverse universe, String dataSource, String column, String[] columns,
		boolean distinct, String format, boolean keepConnection, ParamDesc pd, Hashtable params)
		throws SQLException, ClassNotFoundException
	{
		// An already open connection is reused; only a connection opened here sets opened.
		Connection con = jdbcDb.getConnection();
		boolean opened = false;
		if (con == null) {
			// A failed connect becomes an SQLException that carries the database object's error
			// text.
			if (!jdbcDb.connect())
				throw new SQLException(jdbcDb.getErrorString());
			con = jdbcDb.getConnection();
			opened = true;
		}
		try {
			String importSql = pd == null ? null : pd.getImportSql();
			if (importSql != null && importSql.trim().length() != 0) {
				Vector binds = new Vector();
				String sql = bindParameters(importSql, params, binds);
				return query(con, sql, binds, format, false);
			}
			JetUDatabase db = getDatabase(universe, dataSource);
			// Here a null quote becomes an empty string, unlike the catalog form, which falls back
			// to a double quote.
			String sql = buildSelect(db, column, columns, distinct, extraNameChar == null ? "" : extraNameChar,
				quote == null ? "" : quote, keywords == null ? "" : keywords, namePattern);
			return query(con, sql, null, format, false);
		}
		finally {
			// Disconnects only a connection this call opened, and only when keepConnection is
			// false. A connection that was already open is left as it was.
			if (opened && !keepConnection)
				jdbcDb.disconnect();
		}
	}

	private static JetUDatabase getDatabase(JetUUniverse universe, String dataSource) throws SQLException
	{
		JetUDatabase db = universe == null ? null : universe.getDatabase(dataSource);
		if (db == null)
			throw new SQLException("data source " + dataSource);
		return db;
	}

	private static JetUJDBCConnection getJdbcConnection(JetUDatabase db, String dataSource) throws SQLException
	{
		if (!(db.getConnection() instanceof JetUJDBCConnection))
			throw new SQLException("JDBC connection of " + dataSource);
		return (JetUJDBCConnection) db.getConnection();
	}

	private static String[] toArray(Vector v)
	{
		// A null vector gives an empty array; each element is cast to String.
		String[] s = new String[v == null ? 0 : v.size()];
		for (int i = 0; i < s.length; i++)
			s[i] = (String) v.elementAt(i);
		return s;
	}

	/**
	 * SELECT [DISTINCT] column [, show columns] FROM its table; the names are the catalog
	 * fields' real names, quoted as the database needs.
	 */
	private static String buildSelect(JetUDatabase db, String column, String[] columns, boolean distinct,
		String extraNameChar, String quote, String keywords, int namePattern) throws SQLException
	{
		// With distinct and one show column the result is SELECT DISTINCT a, b FROM t, where a and
		// b are the quoted real names of the two fields and t is the qualified name of their
		// table.
		JetUField field = getField(db, column);
		JetUTableView table = field.getTable();
		StringBuffer sb = new StringBuffer("SELECT ");
		if (distinct)
			sb.append("DISTINCT ");
		sb.append(columnName(field, extraNameChar, quote, keywords));
		for (int i = 0; columns != null && i < columns.length; i++) {
			// Blank show columns, and any equal (ignoring case) to the value column, are skipped,
			// so the value column is never selected twice.
			if (columns[i] == null || columns[i].length() == 0 || columns[i].equalsIgnoreCase(column))
				continue;
			JetUField show = getField(db, columns[i]);
			// The SELECT has a single FROM, so every show column must belong to the very same
			// table object as the value column; otherwise an SQLException names the field.
			if (show.getTable() != table)
				throw new SQLException("field " + columns[i]);
			sb.append(", ").append(columnName(show, extraNameChar, quote, keywords));
		}
		// The FROM part is built from the name pattern with the table's qualifier, owner and real
		// name, quoted with the same settings as the columns.
		sb.append(" FROM ").append(PsqlTable.getQaulifiedName(namePattern, table.getQualifier(),
			table.getOwner(), table.getTableName(), table.getResourceName(), extraNameChar, quote, keywords,
			null));
		return sb.toString();
	}

	private static JetUField getField(JetUDatabase db, String name) throws SQLException
	{
		JetUResourceEntity entity = db.getResourceByName(name);
		// The name must resolve to a field attached to a table; a formula, or a field without a
		// table, raises SQLException.
		if (!(entity instanceof JetUField) || ((JetUField) entity).getTable() == null)
			throw new SQLException("field " + name);
		return (JetUField) entity;
	}

	private static String columnName(JetUField field, String extraNameChar, String quote, String keywords)
	{
		return PsqlColumn.getQuotedName(field.getFldName(), field.getResourceName(), extraNameChar, quote,
			keywords, null);
	}

	/**
	 * Replaces each @Name of a known parameter (outside quoted text) with a marker and puts
	 * the parameter's value in binds.
	 */
	static String bindParameters(String sql, Hashtable params, Vector binds)
	{
		// With no parameters the SQL is returned unchanged and binds stays empty, so query runs it
		// as a plain statement with any @Name text left as written.
		if (params == null || params.isEmpty())
			return sql;
		StringBuffer sb = new StringBuffer();
		int n = sql.length();
		// Holds the quote character of the literal being copied, 0 outside one. A doubled quote as
		// in 'it''s' closes and reopens the literal, so the state stays correct.
		char quoted = 0;
		for (int i = 0; i < n; i++) {
			char c = sql.charAt(i);
			if (quoted != 0) {
				if (c == quoted)
					quoted = 0;
				sb.append(c);
				continue;
			}
			if (c == '\'' || c == '"') {
				quoted = c;
				sb.append(c);
				continue;
			}
			// For "id = @Cust and x = '@y'" with a parameter Cust, the result is "id = ? and x =
			// '@y'" with binds holding Cust's value; the quoted @y is left alone.
			if (c == '@') {
				int j = i + 1;
				while (j < n && (Character.isLetterOrDigit(sql.charAt(j)) || sql.charAt(j) == '_'))
					j++;
				ParamDesc p = findParam(params, sql.substring(i + 1, j));
				// An unknown name, or a bare '@', falls through and is copied as written.
				if (p != null) {
					sb.append('?');
					binds.addElement(p.value);
					// Setting i to j - 1 lets the loop's i++ resume on the first character after
					// the name.
					i = j - 1;
					continue;
				}
			}
			sb.append(c);
		}
		return sb.toString();
	}

	private static ParamDesc findParam(Hashtable params, String name)
	{
		if (name.length() == 0)
			return null;
		// Tries the exact name, then its upper-case form, then a case-insensitive scan of the
		// keys. If several keys differ only by case, the scan takes whichever the enumeration
		// yields first. A value that is not a ParamDesc counts as no match.
		Object p = params.get(name);
		if (p == null)
			p = params.get(name.toUpperCase());
		if (p == null) {
			for (Enumeration e = params.keys(); e.hasMoreElements();) {
				Object key = e.nextElement();
				if (key instanceof String && ((String) key).equalsIgnoreCase(name)) {
					p = params.get(key);
					break;
				}
			}
		}
		return p instanceof ParamDesc ? (ParamDesc) p : null;
	}

	private Vector[] query(Connection con, String sql, Vector binds, String format, boolean close)
		throws SQLException
	{
		if (JRLog.isTrace(6))
			JRLog.trace(6, "DataCollection: " + sql);
		Statement stmt = null;
		ResultSet rs = null;
		try {
			// With binds a PreparedStatement is used, and the values are set by setObject at
			// indexes 1, 2 and so on in bind order.
			if (binds == null || binds.isEmpty()) {
				stmt = con.createStatement();
				// The fetch size and row cap must be set before executeQuery to take effect.
				limit(con, stmt);
				rs = stmt.executeQuery(sql);
			}
			else {
				PreparedStatement ps = con.prepareStatement(sql);
				stmt = ps;
				for (int i = 0; i < binds.size(); i++)
					ps.setObject(i + 1, binds.elementAt(i));
				limit(con, ps);
				rs = ps.executeQuery();
			}
			int count = rs.getMetaData().getColumnCount();
			Vector values = new Vector();
			Vector shows = count > 1 ? new Vector() : null;
			int rows = 0;
			// rs.next() runs before the cap check, so when the cap is reached one more row is
			// advanced but not collected. With a cap of 2, rows 0 and 1 are kept and the third
			// next() ends the loop.
			while (rs.next() && (recordsToDisplay <= 0 || rows < recordsToDisplay)) {
				// The first column is the value; a database null stays null in the vector.
				values.addElement(format(rs.getObject(1), format));
				if (shows != null) {
					StringBuffer sb = new StringBuffer();
					// Columns 2 onward are joined by single spaces, with nulls as empty text. The
					// row (7, "Ann", null) gives the value "7" and the shown text "Ann " with a
					// trailing space.
					for (int i = 2; i <= count; i++) {
						if (i > 2)
							sb.append(' ');
						Object o = rs.getObject(i);
						sb.append(o == null ? "" : format(o, format));
					}
					shows.addElement(sb.toString());
				}
				rows++;
			}
			// One selected column gives a one-element array; more columns add the shown texts as a
			// second vector of the same length.
			return shows == null ? new Vector[] {values} : new Vector[] {values, shows};
		}
		finally {
			// The result set is closed before its statement. The connection is closed only when
			// close is true, which no getResultSet here passes.
			if (rs != null)
				rs.close();
			if (stmt != null)
				stmt.close();
			if (close)
				con.close();
		}
	}

	private void limit(Connection con, Statement stmt) throws SQLException
	{
		// With a configuration the fetch size is set unless it is DISABLE_FETCHSIZE, and the row
		// cap only for drivers it marks as supporting max rows. Without one, any positive cap goes
		// to setMaxRows.
		if (jdbcConfig != null) {
			DatabaseMetaData md = con.getMetaData();
			String drv = md.getDriverName();
			String ver = md.getDriverVersion();
			int fetch = jdbcConfig.getFetchSize(drv, ver);
			if (fetch != JdbcDriversConfig.DISABLE_FETCHSIZE)
				stmt.setFetchSize(fetch);
			if (recordsToDisplay > 0 && jdbcConfig.isSupportMaxRows(drv, ver))
				stmt.setMaxRows(recordsToDisplay);
		}
		else if (recordsToDisplay > 0)
			stmt.setMaxRows(recordsToDisplay);
	}

	/**
	 * The value as text: dates and numbers through the format when one is given.
	 */
	static String format(Object o, String format)
	{
		if (o == null)
			return null;
		// The format applies only to dates (java.sql dates and timestamps included, as they extend
		// java.util.Date) and to numbers. 1234.5 with "#,##0.00" gives "1,234.50". Other types,
		// and an empty format, give toString.
		if (format != null && format.length() > 0) {
			try {
				if (o instanceof java.util.Date)
					return new SimpleDateFormat(format).format((java.util.Date) o);
				if (o instanceof Number)
					return new DecimalFormat(format).format(o);
			}
			catch (IllegalArgumentException e) {
				// not a pattern for this value: its plain text
			}
		}
		return o.toString();
	}
}
