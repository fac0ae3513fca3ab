package jet.universe.businesslogic;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;

import jet.connect.DbDate;
import jet.connect.DbTime;
import jet.dataengine.api.DataEngineFactory;
import jet.dataengine.api.JDataEngine;
import jet.dataengine.api.query.JDemandQuery;
import jet.dataengine.api.query.JQuery;
import jet.dataengine.api.query.ParameterValueList;
import jet.dataengine.api.query.RawDataQueryOption;
import jet.dataengine.api.query.SpecialFields;
import jet.dataengine8.core.queryengine.sqltoolkit.DataEngineV8NameFinder;
import jet.dataengine8.core.queryengine.sqltoolkit.IExpressionBuilder4WhereString;
import jet.dataengine8.core.queryengine.sqltoolkit.ResourceContainer;
import jet.dataengine8.olap.core.JavaFormulaImpl;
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
 * K4: a business view (a dimension, a measure and a filter) over a demand query of two tables:
 * the join path found between the tables of its fields, and the filtered rows of the joined run.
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
		st.execute("INSERT INTO CUSTOMERS VALUES (1, 'Ann', 'NY'), (2, 'Bob', 'LA')");
		st.execute("INSERT INTO ORDERS VALUES (10, 1, 100), (11, 1, 50), (12, 2, 70)");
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
			// joined on the tables' columns, as a loaded join has them
			PsqlJoin j = new PsqlJoin(q.getPsqlTables(), id.getPsqlTable(), custId.getPsqlTable(),
				id.getPsqlTable().getColumnByMappingName("ID"), custId.getPsqlTable().getColumnByMappingName("CUSTOMER_ID"), "=");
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

			// the business view's filter (AMOUNT > 60) on a demand query run over the join
			FilterInfo filter = (FilterInfo) bl.getNewNode(bl, JBusinessLogic.BCFILTER);
			bl.addNode(bl.getName(), filter);
			ResourceContainer rc = new ResourceContainer(u, ds, new ParameterValueList());
			IExpressionBuilder4WhereString where = new IExpressionBuilder4WhereString(rc);
			where.parser(new DataEngineV8NameFinder(null), "AMOUNT > 60");
			filter.setFilter(where.getAllExpression());
			JDataEngine engine = DataEngineFactory.createDataEngine();
			JDemandQuery dq = engine.createDemandQuery(1);
			dq.setCatalog(u);
			dq.setDataSourceName(ds);
			dq.setQueryName("bv");
			dq.setMappingNames(fields);
			dq.setFilters(filter.getFilter());
			dq.setParameterValues(new ParameterValueList());
			SpecialFields special = new SpecialFields();
			special.setModifiedDate(new DbDate(new java.sql.Date(0L)));
			special.setModifiedTime(new DbTime(new java.sql.Time(0L)));
			dq.setSpecialFields(special);
			dq.setOption(new RawDataQueryOption());
			dq.setJavaFormula(new JavaFormulaImpl());
			engine.prepareQuery(new JQuery[] {dq});
			ResultSet rs = engine.getResultSet(1);
			StringBuffer rows = new StringBuffer();
			while (rs.next())
				rows.append(rs.getString(1)).append('=').append(rs.getInt(2)).append(';');
			engine.close();
			// joined: Ann's order of 100 and Bob's of 70 (not the 6 pairs of a Cartesian product)
			assertEquals("Ann=100;Bob=70;", rows.toString());
		}
		finally
		{
			st.execute("SHUTDOWN");
			c.close();
		}
	}
}
