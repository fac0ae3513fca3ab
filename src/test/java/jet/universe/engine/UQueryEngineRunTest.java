package jet.universe.engine;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Vector;

import jet.universe.JetUDatabase;
import jet.universe.JetUJDBCConnection;
import jet.universe.JetUQuery;
import jet.universe.JetUUniverse;
import jet.universe.exception.CannotFindEntity;
import jet.universe.exception.CannotFindQuery;
import jet.universe.psql.RptPsqlQuery;

import junit.framework.TestCase;

/**
 * K3: the engine that UQueryEngine.createEngine makes for a catalog query runs it on the
 * database and gives its rows; a query, or a column of a table, the catalog lacks gives the catalog's
 * exception.
 */
public class UQueryEngineRunTest extends TestCase
{
	/**
	 * An in-memory HSQLDB database. The name k3cat keeps it apart from the other tests' databases
	 * in the same JVM.
	 */
	private static final String URL = "jdbc:hsqldb:mem:k3cat";

	/** a catalog (its file name) on the database of the URL, with its tables and the query q of ID and NAME */
	public static JetUUniverse catalog(String file, String url) throws Exception
	{
		// CachedQueryResultTest calls this too. The tables must already exist on the URL, because
		// addTableViews reads them from the database.
		JetUUniverse u = JetUUniverse.BuildDefaultUniverse(file);
		JetUDatabase db = u.getDatabase();
		db.addConnection(new JetUJDBCConnection("conn", "", url, "SA", "", 0, "org.hsqldb.jdbc.JDBCDriver"));
		// The "%" pattern loads every table of schema PUBLIC. ID and NAME below resolve only
		// against tables loaded here.
		u.addTableViews(null, db.getResourceName(), "PUBLIC", "%", 1);
		RptPsqlQuery q = new RptPsqlQuery(u);
		q.setUniverse(u, db.getResourceName());
		q.addUFieldByName("ID");
		q.addUFieldByName("NAME");
		assertTrue(db.addQuery(new JetUQuery("q", q)));
		return u;
	}

	public void testQueryRuns() throws Exception
	{
		// This connection keeps the in-memory database open for the whole test. The tables made
		// with it are the ones the catalog reads.
		Connection c = DriverManager.getConnection(URL, "SA", "");
		Statement st = c.createStatement();
		st.execute("CREATE TABLE CUSTOMERS (ID INTEGER PRIMARY KEY, NAME VARCHAR(40), CITY VARCHAR(40))");
		st.execute("INSERT INTO CUSTOMERS VALUES (1, 'Ann', 'Paris')");
		st.execute("INSERT INTO CUSTOMERS VALUES (2, 'Bob', 'Rome')");
		try
		{
			JetUUniverse u = catalog("k3.cat", URL);
			JetUDatabase db = u.getDatabase();

			Vector fields = new Vector();
			fields.addElement("ID");
			fields.addElement("NAME");
			// The field names are columns of query q.
			UQueryEngine engine = UQueryEngine.createEngine(u, db.getResourceName(), "q", fields, null, null, false);
			assertTrue(engine instanceof UPsqlQueryEngine);
			engine.initialize();
			engine.start();
			ResultSet rs = engine.getResultSet();
			Vector names = new Vector();
			// Column 2 is NAME, since q was built with ID first, then NAME.
			while (rs.next())
				names.addElement(rs.getString(2));
			engine.end();
			assertEquals(2, names.size());
			assertTrue(names.contains("Ann") && names.contains("Bob"));

			try
			{
				UQueryEngine.createEngine(u, db.getResourceName(), "noSuchQuery", new Vector(), null, null, false);
				fail("a query the catalog lacks made an engine");
			}
			catch (CannotFindQuery expected)
			{
			}
			// a column of a table the catalog lacks
			Vector unknown = new Vector();
			unknown.addElement("ORDERS_AMOUNT");
			try
			{
				// The exception may come from createEngine or from initialize; both calls are
				// inside the try.
				UQueryEngine.createEngine(u, db.getResourceName(), "q", unknown, null, null, false).initialize();
				fail("a column of a table the catalog lacks was queried");
			}
			catch (CannotFindEntity expected)
			{
			}
		}
		finally
		{
			// SHUTDOWN drops the in-memory database, so a later run with this name starts empty.
			st.execute("SHUTDOWN");
			c.close();
		}
	}
}
