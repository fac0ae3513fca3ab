package jet.universe.businesslogic;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Vector;

import jet.dataengine.api.DataEngineFactory;
import jet.dataengine.api.JDataEngine;
import jet.dataengine.api.query.JDemandQuery;
import jet.dataengine.api.query.JQuery;
import jet.dataengine.api.query.RawDataQueryOption;
import jet.universe.JetUDatabase;
import jet.universe.JetUDemandQuery;
import jet.universe.JetUJDBCConnection;
import jet.universe.JetUJoinPath;
import jet.universe.JetUUniverse;
import jet.universe.businesslogic.joinpathtools.JoinPathFinderFactory;
import jet.universe.businesslogic.joinpathtools.JoinPathSetAPI;
import jet.universe.psql.RptPsqlQuery;

import junit.framework.TestCase;
import toolkit.db.PsqlJoin;
import toolkit.db.PsqlSelColumn;

/**
 * K4: a demand query over two tables finds the join path between them and gives the joined rows
 * of the fields asked for.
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
		st.execute("INSERT INTO CUSTOMERS VALUES (1, 'Ann', 'Paris')");
		st.execute("INSERT INTO CUSTOMERS VALUES (2, 'Bob', 'Rome')");
		st.execute("INSERT INTO ORDERS VALUES (10, 1, 5)");
		st.execute("INSERT INTO ORDERS VALUES (11, 2, 7)");
		st.execute("INSERT INTO ORDERS VALUES (12, 1, 9)");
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

			String[] fields = new String[] {"NAME", "AMOUNT"};
			JoinPathSetAPI paths = JoinPathFinderFactory.createJoinPathFinder(u, ds, "bv").findJoinPaths(
				new String[] {"Path1"}, fields);
			assertEquals(1, paths.getSectionCount());
			assertEquals("j1", paths.getSections(1).getJoins()[0]);

			JDataEngine engine = DataEngineFactory.createDataEngine();
			JDemandQuery dq = engine.createDemandQuery(1);
			dq.setCatalog(u);
			dq.setDataSourceName(ds);
			dq.setQueryName("bv");
			dq.setMappingNames(fields);
			dq.setJoinList(new String[] {"j1"});
			RawDataQueryOption option = new RawDataQueryOption();
			option.setMaxRecords(-1);
			option.setSingleThread(true);
			dq.setOption(option);
			dq.setJavaFormula(u.loadJavaFormula(ds));
			engine.prepareQuery(new JQuery[] {dq});
			ResultSet rs = engine.getResultSet(1);
			Vector rows = new Vector();
			while (rs.next())
				rows.addElement(rs.getString(1) + ":" + rs.getInt(2));
			engine.close();
			assertEquals(3, rows.size());
			assertTrue(rows.toString(), rows.contains("Ann:5") && rows.contains("Ann:9") && rows.contains("Bob:7"));
		}
		finally
		{
			st.execute("SHUTDOWN");
			c.close();
		}
	}
}
