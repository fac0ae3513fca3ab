/*
 * Fills an in-memory table of three customers, two of them in Paris, and asks `DataCollection` for
 * parameter value lists. It checks the distinct values of one field, then values with a show
 * column under a row limit and a format. It then runs a parameter's import SQL with another
 * parameter's value bound into it. It ends by expecting a `SQLException` for a field the catalog
 * lacks.
 */
package jet.universe;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.Hashtable;
import java.util.Vector;

import jet.formula.ParamDesc;

import junit.framework.TestCase;

/**
 * The value list of a parameter bound to a catalog column: the distinct values of the field,
 * with the values of a show column beside them, and the rows of an import SQL that names
 * another parameter (bound as a value, not written into the SQL).
 */
public class DataCollectionTest extends TestCase
{
	private static final String URL = "jdbc:hsqldb:mem:dccat";

	public void testValueLists() throws Exception
	{
		Connection c = DriverManager.getConnection(URL, "SA", "");
		Statement st = c.createStatement();
		st.execute("CREATE TABLE CUSTOMERS (ID INTEGER PRIMARY KEY, NAME VARCHAR(40), CITY VARCHAR(40))");
		st.execute("INSERT INTO CUSTOMERS VALUES (1, 'Ann', 'Paris')");
		st.execute("INSERT INTO CUSTOMERS VALUES (2, 'Bob', 'Rome')");
		st.execute("INSERT INTO CUSTOMERS VALUES (3, 'Cid', 'Paris')");
		try
		{
			JetUUniverse u = JetUUniverse.BuildDefaultUniverse("dc.cat");
			JetUDatabase db = u.getDatabase();
			db.addConnection(new JetUJDBCConnection("conn", "", URL, "SA", "", 0, "org.hsqldb.jdbc.JDBCDriver"));
			u.addTableViews(null, db.getResourceName(), "PUBLIC", "%", 1);
			String ds = db.getResourceName();

			DataCollection dc = new DataCollection();
			// With `true` the three CITY rows collapse to their two distinct values. A null show
			// list gives a single vector.
			Vector[] cities = dc.getResultSet(u, ds, "CITY", null, true, null);
			assertEquals(1, cities.length);
			assertEquals(2, cities[0].size());
			assertTrue(cities[0].contains("Paris") && cities[0].contains("Rome"));

			Vector show = new Vector();
			show.addElement("NAME");
			dc.setRecordsToDisplay(2);
			// The show list adds a second vector of NAME values, the same length as the IDs. The
			// limit of 2 cuts the three rows to two. The pattern "000" turns each ID into a
			// three-character string.
			Vector[] ids = dc.getResultSet(u, ds, "ID", show, false, "000");
			assertEquals(2, ids.length);
			assertEquals(2, ids[0].size());
			assertEquals(ids[0].size(), ids[1].size());
			assertTrue(((String) ids[0].elementAt(0)).length() == 3);

			ParamDesc city = new ParamDesc("pCity", "String", "", new Vector(), new Vector(), null, 0, -1);
			// The value holds quotes and an OR clause. Zero rows are expected, so it is compared
			// as one literal string rather than changing the query.
			city.value = "Paris' OR '1'='1";
			ParamDesc names = new ParamDesc("pName", "String", "", new Vector(), new Vector(), null, 0, -1);
			names.setDataSource(ds);
			names.setImportSql("SELECT NAME FROM CUSTOMERS WHERE CITY = @pCity ORDER BY NAME");
			Hashtable params = new Hashtable();
			// The parameter map is keyed by the upper-case name, while the SQL writes @pCity.
			params.put("PCITY", city);
			// Resets the limit of 2 that was set for the ID list.
			dc.setRecordsToDisplay(0);
			assertEquals(0, dc.getResultSet(u, names, params)[0].size());
			city.value = "Paris";
			Vector[] byCity = dc.getResultSet(u, names, params);
			assertEquals(2, byCity[0].size());
			// Ann and Cid live in Paris, and ORDER BY NAME puts Ann first.
			assertEquals("Ann", byCity[0].elementAt(0));

			try
			{
				dc.getResultSet(u, ds, "NO_SUCH_FIELD", null, true, null);
				fail("a field the catalog lacks gave values");
			}
			catch (java.sql.SQLException expected)
			{
			}
		}
		finally
		{
			st.execute("SHUTDOWN");
			c.close();
		}
	}
}
