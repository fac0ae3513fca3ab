package jet.universe.psql;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Vector;

import jet.universe.JetUDatabase;
import jet.universe.JetUJDBCConnection;
import jet.universe.JetUParameter;
import jet.universe.JetUQuery;
import jet.universe.JetUUniverse;

import junit.framework.TestCase;
import toolkit.db.PsqlJoin;
import toolkit.db.PsqlQuery;
import toolkit.db.PsqlSelColumn;

/**
 * K2: a query built over a catalog of two joined tables, with a where clause on a parameter,
 * gives its SQL text: the columns, the join and the condition.
 */
public class RptPsqlQueryBuildTest extends TestCase
{
	/**
	 * Its own database name, so its tables do not meet the other tests' CUSTOMERS.
	 */
	private static final String URL = "jdbc:hsqldb:mem:k2cat";

	public void testSqlOfQuery() throws Exception
	{
		Connection c = DriverManager.getConnection(URL, "SA", "");
		Statement st = c.createStatement();
		st.execute("CREATE TABLE CUSTOMERS (ID INTEGER PRIMARY KEY, NAME VARCHAR(40), CITY VARCHAR(40))");
		st.execute("CREATE TABLE ORDERS (ORDER_ID INTEGER PRIMARY KEY, CUSTOMER_ID INTEGER, AMOUNT DECIMAL(10,2))");
		try
		{
			JetUUniverse u = JetUUniverse.BuildDefaultUniverse("k2.cat");
			JetUDatabase db = u.getDatabase();
			db.addConnection(new JetUJDBCConnection("conn", "", URL, "SA", "", 0, "org.hsqldb.jdbc.JDBCDriver"));
			u.addTableViews(null, db.getResourceName(), "PUBLIC", "%", 1);
			// A String parameter pCity with value "Paris". The text from getSQL carries this
			// value, while the catalog query keeps @pCity.
			assertTrue(db.addResource(new JetUParameter("pCity", "", "City", "String", "Paris")));

			RptPsqlQuery q = new RptPsqlQuery(u);
			q.setUniverse(u, db.getResourceName());
			PsqlSelColumn id = q.addUFieldByName("ID");
			PsqlSelColumn name = q.addUFieldByName("NAME");
			PsqlSelColumn custId = q.addUFieldByName("CUSTOMER_ID");
			PsqlSelColumn amount = q.addUFieldByName("AMOUNT");
			assertNotNull(name);
			assertNotNull(amount);
			// The join ID = CUSTOMER_ID. Without it Ann would pair with both orders, and the last
			// check would see two rows.
			q.vPsqlJoin.addElement(new PsqlJoin(q.getPsqlTables(), id.getPsqlTable(), custId.getPsqlTable(), id,
				custId, "="));
			Vector groups = new Vector();
			Vector g = new Vector();
			// One condition row: logic (empty for the first row), column, operator and value.
			// "@pCity" names the parameter.
			g.addElement(new String[] {"", "CITY", "=", "@pCity"});
			groups.addElement(g);
			q.setSearchConditionGroups(PsqlQuery.scGroup2scExpression(groups));
			// Builds the where clause text before getSQL reads it.
			q.prepareWhereClauseString(false);

			String text = q.getSQL();
			// Upper-cased so the checks hold whatever case the builder uses; that is why the check
			// looks for 'PARIS' rather than 'Paris'.
			String sql = text.toUpperCase();
			assertTrue(sql, sql.startsWith("SELECT"));
			assertTrue(sql, sql.indexOf("NAME") > 0 && sql.indexOf("AMOUNT") > 0);
			assertTrue(sql, sql.indexOf("CUSTOMERS") > 0 && sql.indexOf("ORDERS") > 0);
			assertTrue(sql, sql.indexOf("CUSTOMER_ID") > 0);
			int where = sql.indexOf("WHERE");
			assertTrue(sql, where > 0 && sql.indexOf("CITY", where) > 0);
			// the parameter stands in the condition with its value
			assertTrue(sql, sql.indexOf("'PARIS'", where) > 0);
			// the catalog query's SQL text names the parameter: its value goes in when the query runs
			JetUQuery uq = new JetUQuery("qCity", q);
			assertTrue(db.addQuery(uq));
			// The city condition comes after the join condition, joined by AND.
			assertTrue(uq.getSQLString(), uq.getSQLString().endsWith(" AND (CITY = @pCity)"));
			// and the text runs: only the order of the customer in Paris
			st.execute("INSERT INTO CUSTOMERS VALUES (1, 'Ann', 'Paris')");
			st.execute("INSERT INTO CUSTOMERS VALUES (2, 'Bob', 'Rome')");
			st.execute("INSERT INTO ORDERS VALUES (10, 1, 5.00)");
			st.execute("INSERT INTO ORDERS VALUES (11, 2, 7.00)");
			// Runs the original text, not the upper-cased copy: 'Paris' must match the stored
			// value's case.
			ResultSet rs = st.executeQuery(text);
			assertTrue(rs.next());
			// Column 2 is NAME; column 1 is ID.
			assertEquals("Ann", rs.getString(2));
			assertFalse(rs.next());
			rs.close();
		}
		finally
		{
			st.execute("SHUTDOWN");
			c.close();
		}
	}
}
