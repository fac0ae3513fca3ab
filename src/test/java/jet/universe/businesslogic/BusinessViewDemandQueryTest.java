package jet.universe.businesslogic;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;

import jet.universe.JetUDatabase;
import jet.universe.JetUDemandQuery;
import jet.universe.JetUJDBCConnection;
import jet.universe.JetUJoinPath;
import jet.universe.JetUUniverse;
import jet.universe.businesslogic.impl.BusinessLogic;
import jet.universe.businesslogic.joinpathtools.JoinPathFinderFactory;
import jet.universe.businesslogic.joinpathtools.JoinPathSetAPI;
import jet.universe.psql.RptPsqlQuery;

import junit.framework.TestCase;
import toolkit.db.PsqlJoin;
import toolkit.db.PsqlSelColumn;

/**
 * K4 (its catalog side): a business view (a dimension and a measure) over a demand query of two
 * tables, and the join path found between the tables of its fields.
 */
public class BusinessViewDemandQueryTest extends TestCase
{
	private static final String URL = "jdbc:hsqldb:mem:k4bv";

	public void testDemandQuery() throws Exception
	{
		Connection c = DriverManager.getConnection(URL, "SA", "");
		Statement st = c.createStatement();
		st.execute("CREATE TABLE CUSTOMERS (ID INTEGER PRIMARY KEY, NAME VARCHAR(40), CITY VARCHAR(40))");
		st.execute("CREATE TABLE ORDERS (ORDER_ID INTEGER PRIMARY KEY, CUSTOMER_ID INTEGER, AMOUNT INTEGER)");
		try
		{
			JetUUniverse u = JetUUniverse.BuildDefaultUniverse("k4.cat");
			JetUDatabase db = u.getDatabase();
			db.addConnection(new JetUJDBCConnection("conn", "", URL, "SA", "", 0, "org.hsqldb.jdbc.JDBCDriver"));
			u.addTableViews(null, db.getResourceName(), "PUBLIC", "%", 1);
			String ds = db.getResourceName();
			RptPsqlQuery q = new RptPsqlQuery(u);
			q.setUniverse(u, ds);
			PsqlSelColumn id = q.addUFieldByName("ID");
			q.addUFieldByName("NAME");
			PsqlSelColumn custId = q.addUFieldByName("CUSTOMER_ID");
			q.addUFieldByName("AMOUNT");
			JetUDemandQuery bv = new JetUDemandQuery("bv", q);
			assertTrue(db.addQuery(bv));
			PsqlJoin j = new PsqlJoin(q.getPsqlTables(), id.getPsqlTable(), custId.getPsqlTable(), id, custId, "=");
			j.name = "j1";
			assertTrue(bv.addJoin(j));
			JetUJoinPath path = new JetUJoinPath("Path1", "");
			path.addJoin("j1");
			assertTrue(bv.addJoinPath(path));

			// the business view: NAME a dimension, AMOUNT a measure
			BusinessLogic bl = new BusinessLogic();
			bv.setBL(bl);
			DataElementInfo dim = (DataElementInfo) bl.getNewNode(bl, JBusinessLogic.DIMENSION);
			dim.setRefMappingName("NAME");
			bl.addNode(bl.getName(), dim);
			DataElementInfo measure = (DataElementInfo) bl.getNewNode(bl, JBusinessLogic.MEASURE);
			measure.setRefMappingName("AMOUNT");
			bl.addNode(bl.getName(), measure);
			assertEquals(1, bl.getDimensions().length);
			assertEquals(1, bl.getMeasures().length);

			String[] fields = new String[] {"NAME", "AMOUNT"};
			JoinPathSetAPI paths = JoinPathFinderFactory.createJoinPathFinder(u, ds, "bv").findJoinPaths(
				new String[] {"Path1"}, fields);
			assertEquals(1, paths.getSectionCount());
			assertEquals("j1", paths.getSections(1).getJoins()[0]);
		}
		finally
		{
			st.execute("SHUTDOWN");
			c.close();
		}
	}
}
