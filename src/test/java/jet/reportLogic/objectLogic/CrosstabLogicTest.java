/*
 * Builds crosstabs over the first data set of the sales report with CrosstabLogic and checks the
 * sizes and settings the logic gives their fields. One test widens the vertical gap and lays the
 * crosstab out again; one inserts a Count measure after a conditional format is set on a cell; one
 * wraps five measures after two. Each test opens its own in-memory sales database and temporary
 * folder and closes both in finally.
 */
package jet.reportLogic.objectLogic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.sql.Connection;
import java.util.Vector;

import jet.bean.JREngineRunReportTest;
import jet.dataengine.api.expression.ExpressionFactoryCreator;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.OperatorTypes;
import jet.report.JetRptCTAggField;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptCTHdDBField;
import jet.report.JetRptCTHdTextField;
import jet.report.conditionalFormatting.JetRptConditionalFormat;
import jet.reportLogic.objectInfo.ConditionalFormatInfo;
import jet.reportLogic.objectInfo.CTHdFldInfo;
import jet.reportLogic.objectInfo.CTSumFldInfo;
import jet.reportLogic.objectInfo.CrosstableInfo;
import jet.reportset.JetRptDataSet;
import jet.reportset.JetRptReportSet;
import jet.util.expression.ElementFactory;
import jet.util.expression.ExpressionUtil;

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
			// REGION, listed first, is the row header at depth 0 that heights takes as the outer
			// one, and PRODUCT is the inner one.
			JetRptCTCrossTab ct = logic.createCrossTable(new CrosstableInfo(ds, null, rows, cols, sums));
			int[] before = heights(ct);
			// vGap is raised by 100 units, then setCrosstabWidth with the unchanged width makes
			// the logic size the fields again, so the new gap reaches their heights.
			ct.vGap.setUnitValue(ct.vGap.getUnit() + 100);
			logic.setCrosstabWidth(ct, ct.width.getUnit());
			int[] after = heights(ct);
			// the outer row header spans two rows, the column total one level
			assertEquals(before[0] + 200, after[0]);
			// Both heights are expected to grow by 200 units, twice the 100 added to the gap.
			assertEquals(before[1] + 200, after[1]);
		} finally {
			JREngineRunReportTest.close(conn, dir);
		}
	}

	/**
	 * A conditional format "AMOUNT > 90" on the cells of a crosstab (a plain field, as the format
	 * editor offers it), then a Count measure inserted after the Sum: the edit is done, the format kept.
	 */
	@Test(timeout = 60000)
	public void editKeepsAConditionalFormatOnAField() throws Exception {
		// The URL names a separate in-memory database, and catalog is pointed at the same one.
		Connection conn = JREngineRunReportTest.salesDb("jdbc:hsqldb:mem:ctcf");
		File dir = JREngineRunReportTest.tempDir("ctcf");
		try {
			JetRptReportSet rs = JREngineRunReportTest.report(JREngineRunReportTest.catalog(dir, "jdbc:hsqldb:mem:ctcf"));
			JetRptDataSet ds = (JetRptDataSet) rs.getDataSets().getChildren().elementAt(0);
			CrosstabLogic logic = ObjectLogicFactory.getCrosstabLogic();
			JetRptCTCrossTab ct = logic.createCrossTable(new CrosstableInfo(ds, null, JREngineRunReportTest.vector(new CTHdFldInfo("REGION", false)),
				JREngineRunReportTest.vector(new CTHdFldInfo("PRODUCT", true)), JREngineRunReportTest.vector(new CTSumFldInfo("AMOUNT", "Sum"))));
			JetRptCTAggField cell = null;
			// Keeps the last child that is an aggregation field with both depths equal to 1; if
			// none matches, cell stays null.
			for (int i = 0; i < ct.getChildren().size(); i++)
				if (ct.getChildren().elementAt(i) instanceof JetRptCTAggField && ((JetRptCTAggField) ct.getChildren().elementAt(i)).xdepth.get() == 1
						&& ((JetRptCTAggField) ct.getChildren().elementAt(i)).ydepth.get() == 1)
					cell = (JetRptCTAggField) ct.getChildren().elementAt(i);
			Vector cond = new Vector();
			cond.add(ElementFactory.createElement(32769, "AMOUNT"));
			cond.add(ElementFactory.createElement(OperatorTypes.MORE_THAN));
			cond.add(ElementFactory.createElement(32770, "90"));
			IExpression more = ExpressionUtil.getFilterExpression(cond, ExpressionFactoryCreator.getIExpressionFactory());
			// All four position values are the cell's top, and the font name and size are taken
			// from the cell itself, with red as the colour.
			int line = cell.top.intValue();
			ObjectLogicFactory.getConditionalFormattingLogic().setConditionalFormatting(cell, JREngineRunReportTest.vector(
				new ConditionalFormatInfo(more, line, line, line, line, cell.fontName.get(), cell.fontSize.getUnit(), false, false, false, java.awt.Color.red, null)));

			// Index 1 puts Count after the existing Sum, which the next lines confirm by reading
			// the summary fields back in order.
			logic.insertAggregation2(ct, new CTSumFldInfo("AMOUNT", "Count"), 1);
			Vector sums = CrosstableInfo.getCrosstableInfo(ct).getSummaryFldInfos();
			assertEquals("Sum Count", ((CTSumFldInfo) sums.elementAt(0)).get_aggFunc() + " " + ((CTSumFldInfo) sums.elementAt(1)).get_aggFunc());
			// The cell object found before the insert must still carry the format whose expression
			// prints the same as more.
			assertTrue(cell.hasConditionalFormat());
			assertEquals(more.toExpString(), ((JetRptConditionalFormat) cell.getConditionalFormatList().getChildren().elementAt(0)).getIExpression(false).toExpString());
		} finally {
			JREngineRunReportTest.close(conn, dir);
		}
	}

	/**
	 * Five measures wrapped after two, side by side (horizontal): the column header is as wide as
	 * the two cells of a row under it.
	 */
	@Test(timeout = 60000)
	public void columnHeaderSpansTheWrappedMeasures() throws Exception {
		Connection conn = JREngineRunReportTest.salesDb("jdbc:hsqldb:mem:ctsplit");
		File dir = JREngineRunReportTest.tempDir("ctsplit");
		try {
			JetRptReportSet rs = JREngineRunReportTest.report(JREngineRunReportTest.catalog(dir, "jdbc:hsqldb:mem:ctsplit"));
			JetRptDataSet ds = (JetRptDataSet) rs.getDataSets().getChildren().elementAt(0);
			Vector sums = new Vector();
			String[] functions = { "Sum", "Count", "Max", "Min", "Average" };
			for (int i = 0; i < functions.length; i++)
				sums.add(new CTSumFldInfo("AMOUNT", functions[i]));
			CrosstableInfo info = new CrosstableInfo(ds, null, JREngineRunReportTest.vector(new CTHdFldInfo("REGION", false)),
				JREngineRunReportTest.vector(new CTHdFldInfo("PRODUCT", true)), sums);
			// Horizontal places the measures side by side, and a boundary of 2 wraps them after
			// every two, so five measures fill rows of two, two and one.
			info.setHorizontal(true);
			info.setBoundary(2);
			JetRptCTCrossTab ct = ObjectLogicFactory.getCrosstabLogic().createCrossTable(info);
			int header = 0, cells = 0;
			for (int i = 0; i < ct.getChildren().size(); i++) {
				Object o = ct.getChildren().elementAt(i);
				// The column header's width comes from the last matching field. The cells summed
				// are those with both depths equal to 1 and measure index 0 or 1, the two cells of
				// the first wrapped row.
				if (o instanceof JetRptCTHdDBField && ((JetRptCTHdDBField) o).isXheader.get())
					header = ((JetRptCTHdDBField) o).width.getUnit();
				else if (o instanceof JetRptCTAggField && ((JetRptCTAggField) o).index.get() < 2 && ((JetRptCTAggField) o).xdepth.get() == 1
						&& ((JetRptCTAggField) o).ydepth.get() == 1)
					cells += ((JetRptCTAggField) o).width.getUnit();
			}
			assertEquals(cells, header);
		} finally {
			JREngineRunReportTest.close(conn, dir);
		}
	}

	/** the heights of the outer row header and of the column total text */
	private static int[] heights(JetRptCTCrossTab ct) {
		// The outer row header is the row-side database field at depth 0; the total text is
		// matched by exact class, so subclasses of JetRptCTHdTextField are not taken.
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
		// Both fields must be found, or the height comparison would have nothing to measure.
		assertNotNull(outer);
		assertNotNull(total);
		return new int[] { outer.height.getUnit(), total.height.getUnit() };
	}
}
