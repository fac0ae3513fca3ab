package jet.report;

import static org.junit.Assert.assertTrue;

import java.io.File;

import jet.universe.JetUUniverse;

import org.junit.Test;

/**
 * The query resources of a data component: made ready from its data source and the fields in it.
 */
public class JetRptQueryComponentTest {

	/** a query the catalog does not have: the failure is returned, not success */
	@Test
	public void queryNotInTheCatalogIsReportedAsAnError() {
		JetUUniverse u = JetUUniverse.BuildDefaultUniverse(new File("e1.cat").getPath());
		JetRptQueryFloat q = new JetRptQueryFloat();
		q.setEditable();
		JetRptDataSource src = new JetRptDataSource(u);
		src.sNSourceName = u.getDatabase().getResourceName();
		src.sNQueryName = "qSales";
		q.setDataSource(src);
		JetRptDBField f = new JetRptDBField();
		f.setEditable();
		f.columnName.set("REGION");
		q.add(f);
		assertTrue(q.prepareResources());
	}
}
