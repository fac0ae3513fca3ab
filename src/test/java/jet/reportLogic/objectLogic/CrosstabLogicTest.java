package jet.reportLogic.objectLogic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.io.File;
import java.sql.Connection;
import java.util.Vector;

import jet.bean.JREngineRunReportTest;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptCTHdDBField;
import jet.report.JetRptCTHdTextField;
import jet.reportLogic.objectInfo.CTHdFldInfo;
import jet.reportLogic.objectInfo.CTSumFldInfo;
import jet.reportLogic.objectInfo.CrosstableInfo;
import jet.reportset.JetRptDataSet;
import jet.reportset.JetRptReportSet;

import org.junit.Test;

/**
 * The sizes the crosstab logic gives a crosstab's fields: the vertical gap lies between the rows
 * an outer row header spans and between the levels a column total text spans.
 */
public class CrosstabLogicTest {

	@Test(timeout = 60000)
	public void headersSpanTheVerticalGap() throws Exception {
		Connection conn = JREngineRunReportTest.salesDb();
		File dir = JREngineRunReportTest.tempDir("ctgeo");
		try {
			JetRptReportSet rs = JREngineRunReportTest.report(JREngineRunReportTest.catalog(dir));
			JetRptDataSet ds = (JetRptDataSet) rs.getDataSets().getChildren().elementAt(0);
			Vector rows = new Vector();
			rows.add(new CTHdFldInfo("REGION", false));
			rows.add(new CTHdFldInfo("PRODUCT", false));
			Vector cols = new Vector();
			cols.add(new CTHdFldInfo("AMOUNT", true));
			Vector sums = new Vector();
			sums.add(new CTSumFldInfo("AMOUNT", "Sum"));
			CrosstabLogic logic = ObjectLogicFactory.getCrosstabLogic();
			JetRptCTCrossTab ct = logic.createCrossTable(new CrosstableInfo(ds, null, rows, cols, sums));
			int[] before = heights(ct);
			ct.vGap.setUnitValue(ct.vGap.getUnit() + 100);
			logic.setCrosstabWidth(ct, ct.width.getUnit());
			int[] after = heights(ct);
			// the outer row header spans two rows, the column total one level
			assertEquals(before[0] + 200, after[0]);
			assertEquals(before[1] + 200, after[1]);
		} finally {
			JREngineRunReportTest.close(conn, dir);
		}
	}

	/** the heights of the outer row header and of the column total text */
	private static int[] heights(JetRptCTCrossTab ct) {
		JetRptCTHdDBField outer = null;
		JetRptCTHdTextField total = null;
		Vector ch = ct.getChildren();
		for (int i = 0; i < ch.size(); i++) {
			Object o = ch.elementAt(i);
			if (o instanceof JetRptCTHdDBField && !((JetRptCTHdDBField) o).isXheader.get() && ((JetRptCTHdDBField) o).depth.get() == 0)
				outer = (JetRptCTHdDBField) o;
			if (o.getClass() == JetRptCTHdTextField.class && ((JetRptCTHdTextField) o).isXheader.get())
				total = (JetRptCTHdTextField) o;
		}
		assertNotNull(outer);
		assertNotNull(total);
		return new int[] { outer.height.getUnit(), total.height.getUnit() };
	}
}
