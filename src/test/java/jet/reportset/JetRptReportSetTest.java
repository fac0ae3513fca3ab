package jet.reportset;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportLogic.objectLogic.ReportSetLogic;

import org.junit.Test;

/**
 * The views of a report set's reports, found by report and view id.
 */
public class JetRptReportSetTest {

	@Test
	public void reportViewOfAnUnknownReportIsNull() {
		ReportSetLogic rsl = ObjectLogicFactory.getReportSetLogic();
		JetRptReportSet rs = rsl.createReportSet(null);
		JetRptReport report = rsl.addReport(rs, rsl.createReport());
		assertNotNull(rs.getReportView(report.getInstName(), ""));
		assertNull(rs.getReportView("NoSuchReport", ""));
	}
}
