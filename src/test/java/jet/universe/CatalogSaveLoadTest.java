/*
 * Round-trips catalogs through a file. Each test builds a default universe on an in-memory HSQLDB
 * database, imports its PUBLIC tables, and adds resources or a query. It then saves with `Save`,
 * reloads with `LoadNoCache`, and finds each part by name in the loaded copy. The first two tests
 * use their own database name and temporary directory, and their finally blocks shut the database
 * down and delete the files. The last test expects loading a missing file to throw
 * `ReadFailureException`.
 */
package jet.universe;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.Vector;

import jet.universe.psql.RptPsqlQuery;

import junit.framework.TestCase;
import toolkit.db.PsqlJoin;
import toolkit.db.PsqlQuery;
import toolkit.db.PsqlSelColumn;

/**
 * K1: a catalog with a JDBC connection to an in-process HSQLDB, its tables and fields, a formula,
 * a parameter and a where portion is saved and loaded back, and each is found by name. The test
 * starts behind JRCatalog's licence check (ReportEnv.checkEnv refuses), at JetUUniverse itself.
 * Staged: runs once jet.jetc, jet.JetObjInspector and jet.util.WildcardMatcher compile.
 */
public class CatalogSaveLoadTest extends TestCase
{
	/**
	 * The join test appends "j" to this URL. That gives it a separate in-memory database, so its
	 * CUSTOMERS and ORDERS tables, which have other columns, never meet this test's tables.
	 */
	private static final String URL = "jdbc:hsqldb:mem:k1cat";

	public void testCatalogRoundTrip() throws Exception
	{
		Connection c = DriverManager.getConnection(URL, "SA", "");
		Statement st = c.createStatement();
		st.execute("CREATE TABLE CUSTOMERS (ID INTEGER PRIMARY KEY, NAME VARCHAR(40), CITY VARCHAR(40))");
		st.execute("CREATE TABLE ORDERS (ORDER_ID INTEGER PRIMARY KEY, CUSTOMER_ID INTEGER, AMOUNT DECIMAL(10,2))");
		// `createTempFile` picks a unique name. Deleting that file and making a directory with the
		// same name gives a fresh, empty directory for the catalog file.
		File dir = File.createTempFile("k1cat", "");
		dir.delete();
		dir.mkdirs();
		File cat = new File(dir, "k1.cat");
		try
		{
			assertTrue(JetUUniverse.canCreateCatalog(cat.getPath()));
			JetUUniverse u = JetUUniverse.BuildDefaultUniverse(cat.getPath());
			JetUDatabase db = u.getDatabase();
			db.addConnection(new JetUJDBCConnection("conn", "", URL, "SA", "", 0, "org.hsqldb.jdbc.JDBCDriver"));
			// Schema PUBLIC with the pattern "%" imports every table of the schema, so the two
			// tables created above give a count of 2.
			Vector added = u.addTableViews(null, db.getResourceName(), "PUBLIC", "%", 1);
			assertEquals(2, added.size());
			assertTrue(db.addResource(new JetUFormula("BigOrder", "@AMOUNT > 100", "")));
			assertTrue(db.addResource(new JetUParameter("pCity", "", "City", "String", "Paris")));
			StringBuffer why = new StringBuffer();
			// The name check writes its reason into `why` when it refuses. Here the name must be
			// accepted before the where portion is added.
			assertTrue(db.IsWherePortionNameOK("wp", why));
			JetUWherePortion wp = new JetUWherePortion("wp", "", "@CITY = :pCity");
			db.addWherePortion(wp);
			RptPsqlQuery q = new RptPsqlQuery(u);
			q.setUniverse(u, db.getResourceName());
			q.addUFieldByName("NAME");
			Vector g = new Vector();
			// Each group is a vector of condition rows. This row compares CITY with the parameter
			// @pCity, and the SQL of the loaded query must end with WHERE (CITY = @pCity).
			g.addElement(new String[] {"", "CITY", "=", "@pCity"});
			Vector groups = new Vector();
			groups.addElement(g);
			q.setSearchConditionGroups(PsqlQuery.scGroup2scExpression(groups));
			assertTrue(db.addQuery(new JetUQuery("qCity", q)));
			u.Save();

			// The lookups below run against the universe read back from the saved file, not the
			// one built in memory.
			JetUUniverse back = JetUUniverse.LoadNoCache(cat.getPath());
			JetUDatabase db2 = back.getDatabase(db.getResourceName());
			JetUTableView t = db2.getConnection().GetTableOrViewByRealName("ORDERS");
			assertNotNull(t);
			assertNotNull(t.getFieldByFieldName("AMOUNT"));
			assertTrue(back.getResourceByName(db.getResourceName(), null, "AMOUNT") instanceof JetUField);
			assertEquals("@AMOUNT > 100", db2.getFormulaByResourceName("BigOrder").getExpression());
			assertNotNull(db2.getParameterByResourceName("pCity"));
			assertEquals("@CITY = :pCity", back.getWherePortion(db.getResourceName(), "wp"));
			// the query keeps its search condition, naming the parameter
			String sql = back.GetQueryByResourceName(db.getResourceName(), "qCity").getSQLString();
			assertTrue(sql, sql.endsWith("WHERE (CITY = @pCity)"));
		}
		finally
		{
			// Runs even when an assertion fails, so the in-memory database and the temporary files
			// never outlive the test.
			st.execute("SHUTDOWN");
			c.close();
			new File(dir, "k1.cat").delete();
			dir.delete();
		}
	}

	/** 15.1, 15.2: a query's join, and a column added after the query joined the catalog, are kept by save and load */
	public void testQueryKeepsJoinAndLaterEditsAfterSaveAndLoad() throws Exception
	{
		Connection c = DriverManager.getConnection(URL + "j", "SA", "");
		Statement st = c.createStatement();
		st.execute("CREATE TABLE CUSTOMERS (CUST_NO INTEGER PRIMARY KEY, NAME VARCHAR(40))");
		st.execute("CREATE TABLE ORDERS (ORDER_ID INTEGER PRIMARY KEY, CUST_REF INTEGER, AMOUNT INTEGER)");
		File dir = File.createTempFile("k1join", "");
		dir.delete();
		dir.mkdirs();
		File cat = new File(dir, "k1j.cat");
		try
		{
			JetUUniverse u = JetUUniverse.BuildDefaultUniverse(cat.getPath());
			JetUDatabase db = u.getDatabase();
			db.addConnection(new JetUJDBCConnection("conn", "", URL + "j", "SA", "", 0, "org.hsqldb.jdbc.JDBCDriver"));
			u.addTableViews(null, db.getResourceName(), "PUBLIC", "%", 1);
			RptPsqlQuery q = new RptPsqlQuery(u);
			q.setUniverse(u, db.getResourceName());
			PsqlSelColumn no = q.addUFieldByName("CUST_NO");
			PsqlSelColumn ref = q.addUFieldByName("CUST_REF");
			// Joins the tables of the two selected columns on CUST_NO = CUST_REF. After loading,
			// the SQL must contain CUSTOMERS.CUST_NO = ORDERS.CUST_REF.
			q.vPsqlJoin.addElement(new PsqlJoin(q.getPsqlTables(), no.getPsqlTable(), ref.getPsqlTable(),
				no.getPsqlTable().getColumnByMappingName("CUST_NO"), ref.getPsqlTable().getColumnByMappingName("CUST_REF"), "="));
			assertTrue(db.addQuery(new JetUQuery("qJoin", q)));
			// AMOUNT is added after `addQuery`. The loaded query must still have AMOUNT, both as a
			// field and in its SQL.
			q.addUFieldByName("AMOUNT");
			u.Save();

			JetUUniverse back = JetUUniverse.LoadNoCache(cat.getPath());
			JetUQuery qBack = back.GetQueryByResourceName(db.getResourceName(), "qJoin");
			assertNotNull(qBack.getFieldByResourceName("AMOUNT"));
			String sql = qBack.getSQLString();
			assertTrue(sql, sql.indexOf("CUSTOMERS.CUST_NO = ORDERS.CUST_REF") > 0);
			assertTrue(sql, sql.indexOf("AMOUNT") > 0);
		}
		finally
		{
			st.execute("SHUTDOWN");
			c.close();
			cat.delete();
			dir.delete();
		}
	}

	public void testMissingCatalogFileGivesCatalogException() throws Exception
	{
		try
		{
			// The temporary directory plus a file name that no test creates, so the load must
			// fail.
			JetUUniverse.LoadNoCache(new File(System.getProperty("java.io.tmpdir"), "no-such-k1.cat").getPath());
			fail("a missing catalog loaded");
		}
		catch (jet.jetc.ReadFailureException expected)
		{
		}
	}
}
