package jet.bean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.Statement;
import java.util.Vector;

import jet.dataengine.api.expression.ExpressionFactoryCreator;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.OperatorTypes;
import jet.datastream.Communicator;
import jet.datastream.DSCTField;
import jet.datastream.JRObjectResult;
import jet.report.JetRptCTAggField;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptCTHdDBField;
import jet.report.JetRptCTHdTextField;
import jet.report.JetRptField;
import jet.report.JetRptSection;
import jet.report.JetRptSectionObject;
import jet.reportLogic.objectInfo.CTHdFldInfo;
import jet.reportLogic.objectInfo.CTSumFldInfo;
import jet.reportLogic.objectInfo.ConditionalFormatInfo;
import jet.reportLogic.objectInfo.CrosstableInfo;
import jet.reportLogic.objectInfo.DetailInfo;
import jet.reportLogic.objectInfo.HeaderInfo;
import jet.reportLogic.objectInfo.SectionObjectInfo;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportLogic.objectLogic.ReportSetLogic;
import jet.reportset.JetRptDataSet;
import jet.reportset.JetRptReport;
import jet.reportset.JetRptReportSet;
import jet.universe.JetUQuery;
import jet.universe.JetUUniverse;
import jet.universe.psql.RptPsqlQuery;
import jet.util.expression.ElementFactory;
import jet.util.expression.ExpressionUtil;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Sheet;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Crosstabs made with the crosstab logic (REGION down, QUARTER across, a measure of AMOUNT) in the
 * report header of a banded object, run through JREngine: the pages hold the cells with their
 * row, column and grand totals.
 */
public class JREngineCrossTabTest {
	private Connection conn;
	private File dir;
	/** a condition that colours the crosstab's cells red, or none */
	private IExpression red;
	/** the condition colours the row header fields instead of the cells */
	private boolean redRowHeaders;
	/** a condition that colours the crosstab's Total captions red, or none */
	private IExpression redCaptions;

	/** SALES of JREngineRunReportTest with a QUARTER: 3 regions x 4 quarters, four empty cells */
	@Before
	public void data() throws Exception {
		conn = JREngineRunReportTest.salesDb();
		dir = JREngineRunReportTest.tempDir("ctrun");
		Statement st = conn.createStatement();
		// QUARTER is added and every row already in SALES is deleted, so the crosstab counts only
		// the nine rows below: North 100+50 in Q1, 85 in Q2 and 40 in Q4 (275); South 60, 105 and
		// 25 (190); West 100 and 80 (180); 645 in all, with Q3 of North, Q2 of South and Q1 and Q4
		// of West left empty.
		st.execute("ALTER TABLE SALES ADD COLUMN QUARTER VARCHAR(2)");
		st.execute("DELETE FROM SALES");
		String[] rows = { "North,Q1,Apples,100", "North,Q1,Pears,50", "North,Q2,Apples,85", "North,Q4,Pears,40",
				"South,Q1,Pears,60", "South,Q3,Apples,105", "South,Q4,Apples,25", "West,Q2,Pears,100", "West,Q3,Apples,80" };
		for (int i = 0; i < rows.length; i++) {
			String[] r = rows[i].split(",");
			// ID is the row's index, 0 to 8, which conditionalFormatNamingTheOtherMeasure reads
			// back as UNITS = ID + 1. No value holds a comma or a quote, so the split and the
			// plain concatenation hold.
			st.execute("INSERT INTO SALES (ID, REGION, QUARTER, PRODUCT, AMOUNT) VALUES (" + i + ", '" + r[0] + "', '"
				+ r[1] + "', '" + r[2] + "', " + r[3] + ")");
		}
		st.close();
	}

	@After
	public void close() throws Exception {
		JREngineRunReportTest.close(conn, dir);
	}

	/**
	 * A run of a crosstab of funcs(AMOUNT) (or of the field a func names: "Sum UNITS") by the row
	 * fields and QUARTER: the texts of its fields on the pages, the text of the HTML export and the
	 * rows of the Excel export (a cell a column)
	 */
	private String[] run(String[] rowFields, String[] funcs) throws Exception {
		JetUUniverse u = JREngineRunReportTest.catalog(dir);
		// a query of just the crosstab's columns (the fields a report uses lead the query)
		RptPsqlQuery q = new RptPsqlQuery(u);
		q.setUniverse(u, u.getDatabase().getResourceName());
		Vector rows = new Vector();
		for (int i = 0; i < rowFields.length; i++) {
			rows.add(new CTHdFldInfo(rowFields[i], false));
			assertNotNull(q.addUFieldByName(rowFields[i]));
		}
		assertNotNull(q.addUFieldByName("QUARTER"));
		assertNotNull(q.addUFieldByName("AMOUNT"));
		Vector sums = new Vector();
		for (int i = 0; i < funcs.length; i++) {
			// A func is read as its name and then the field it names, with AMOUNT appended as the
			// default: "Sum" gives {Sum, AMOUNT} and "Sum UNITS" gives {Sum, UNITS, AMOUNT}, so
			// f[1] is always the measured field.
			String[] f = (funcs[i] + " AMOUNT").split(" ");
			sums.add(new CTSumFldInfo(f[1], f[0]));
			// AMOUNT is already in the query, so only the field of another measure is added, and
			// that field must exist in the catalog.
			assertTrue(f[1].equals("AMOUNT") || q.addUFieldByName(f[1]) != null);
		}
		assertTrue(u.getDatabase().addQuery(new JetUQuery("qCT", q)));

		ReportSetLogic rsl = ObjectLogicFactory.getReportSetLogic();
		JetRptReportSet rs = rsl.createReportSet(u);
		JetRptDataSet ds = rsl.addDataSet(rs, rsl.createQueryDataSet(u.getFullFileName(), u.getDatabase().getResourceName(), "qCT", null));
		JetRptReport rpt = rsl.addReport(rs, rsl.createReport());
		SectionObjectInfo info = new SectionObjectInfo(ds, null, JREngineRunReportTest.vector(new HeaderInfo(new Vector())),
			new Vector(), new Vector(), new Vector(),
			JREngineRunReportTest.vector(new DetailInfo(JREngineRunReportTest.vector(JREngineRunReportTest.field("REGION", 0, 1440)), false, false, false)), false);
		// Without this the banded object would not read the qCT data set given in its info.
		info.setInheritDataSet(false);
		JetRptSectionObject so = ObjectLogicFactory.getSectionObjectLogic().createSectionObject(info);
		ObjectLogicFactory.getBasicComponentLogic().add(rpt.getRptBody(), so);
		JetRptCTCrossTab ct = ObjectLogicFactory.getCrosstabLogic().createCrossTable(new CrosstableInfo(ds, null, rows,
			JREngineRunReportTest.vector(new CTHdFldInfo("QUARTER", true)), sums));
		// The crosstab goes into the first header of the banded object's page, so it is printed
		// once, above the REGION details.
		ObjectLogicFactory.getBasicComponentLogic().add((JetRptSection) so.getPage().getHeaders().elementAt(0), ct);
		for (int i = 0; i < ct.getChildren().size(); i++) {
			Object o = ct.getChildren().elementAt(i);
			// Captions are matched by their exact class, so subclasses of JetRptCTHdTextField fall
			// to the other branch. With redRowHeaders the condition goes to the row header fields
			// (not the QUARTER header) and the cells get none; otherwise it goes to the aggregate
			// cells.
			IExpression e = o.getClass() == JetRptCTHdTextField.class ? redCaptions : (redRowHeaders ? o instanceof JetRptCTHdDBField
				&& !((JetRptCTHdDBField) o).bNIsXHeader : o instanceof JetRptCTAggField) ? red : null;
			if (e != null) {
				JetRptField cell = (JetRptField) o;
				// The field's own top is passed for all four line positions of the format.
				int line = cell.top.intValue();
				ObjectLogicFactory.getConditionalFormattingLogic().setConditionalFormatting(cell, JREngineRunReportTest.vector(new ConditionalFormatInfo(
					e, line, line, line, line, cell.fontName.get(), cell.fontSize.getUnit(), false, false, false, java.awt.Color.red, null)));
			}
		}

		JREngine engine = JREngineRunReportTest.engine(u, dir, "ct.cls", rs);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		StringBuffer pages = new StringBuffer();
		try {
			engine.runReport();
			// The stack trace of the thread's error is the failure message, so a failed run shows
			// its cause and not just a non-null value.
			assertEquals(JREngineRunReportTest.trace(engine.getThreadError()), null, engine.getThreadError());
			Communicator c = engine.getCommunicator();
			// Pages are numbered from 1 through getNumberOfPages inclusive.
			for (int p = 1; p <= c.getNumberOfPages(); p++)
				cells(c.getPage(p), pages);
			ExportInfo html = new ExportInfo();
			html.setFileName(new File(dir, "ct.html").getPath());
			HtmlParameter oneFile = new HtmlParameter();
			oneFile.setIsExportToMultiFiles(false);
			assertTrue(engine.exportToHtml(html, oneFile));
			ExportInfo xls = new ExportInfo();
			xls.setStream(out);
			assertTrue(engine.exportToXls(xls, new ExcelParameter()));
		} finally {
			// The engine is exited even when a run or an export fails, so no engine outlives its
			// test.
			engine.exit();
		}
		// The HTML file stays in dir after exit, so it can be read here.
		String text = new String(Files.readAllBytes(new File(dir, "ct.html").toPath()), "UTF-8");
		StringBuffer sheet = new StringBuffer();
		Sheet sh = new HSSFWorkbook(new ByteArrayInputStream(out.toByteArray())).getSheetAt(0);
		for (int r = sh.getFirstRowNum(); r <= sh.getLastRowNum(); r++) {
			// Rows POI did not write come back null and add just a line break, and missing cells
			// add an empty text. An empty crosstab cell therefore shows as "||", as the Excel
			// expectations need.
			for (int k = 0; sh.getRow(r) != null && k < sh.getRow(r).getLastCellNum(); k++)
				sheet.append(sh.getRow(r).getCell(k) == null ? "" : sh.getRow(r).getCell(k).toString()).append('|');
			sheet.append('\n');
		}
		// Tags and &nbsp; become spaces and any run of whitespace collapses to one, so check() can
		// find a crosstab's texts with indexOf whatever the markup between them.
		return new String[] {pages.toString(), text.replaceAll("<[^>]*>|&nbsp;", " ").replaceAll("\\s+", " "), sheet.toString()};
	}

	/** the texts of the crosstab's fields, in their order (a red one marked *) */
	private static void cells(JRObjectResult r, StringBuffer sb) {
		// Only crosstab fields are written, in page order, each marked * when its foreground is
		// red.
		if (r instanceof DSCTField)
			sb.append(((DSCTField) r).getText()).append(java.awt.Color.red.equals(r.getPropertyByName("Foreground").getObject()) ? "*|" : "|");
		Vector ch = r.getChildren();
		for (int i = 0; ch != null && i < ch.size(); i++)
			cells((JRObjectResult) ch.elementAt(i), sb);
	}

	/** the condition field op value, a plain field as the format editor offers it */
	private static IExpression condition(String field, int op, String value) throws Exception {
		Vector cond = new Vector();
		cond.add(ElementFactory.createElement(32769, field));
		cond.add(ElementFactory.createElement(op));
		cond.add(ElementFactory.createElement(32770, value));
		return ExpressionUtil.getFilterExpression(cond, ExpressionFactoryCreator.getIExpressionFactory());
	}

	/** the texts that the HTML export of the last run shows in red */
	private String redsInTheHtml() throws Exception {
		String html = new String(Files.readAllBytes(new File(dir, "ct.html").toPath()), "UTF-8");
		StringBuffer reds = new StringBuffer();
		// Each match takes the first word after a red style, so a red text is listed once per
		// element, in the order of the HTML.
		for (java.util.regex.Matcher m = java.util.regex.Pattern.compile("color:#ff0000[^>]*>\\s*(\\w+)").matcher(html); m.find();)
			reds.append(m.group(1)).append('|');
		return reds.toString();
	}

	/**
	 * The pages must match in full, while the HTML need only contain the text and the Excel rows
	 * need only begin with it.
	 */
	private static void check(String[] got, String pages, String html, String xls) {
		assertEquals(pages, got[0]);
		assertTrue(got[1], got[1].indexOf(html) >= 0);
		assertTrue(got[2], got[2].startsWith(xls));
	}

	@Test(timeout = 60000)
	public void sumWithRowAndColumnTotals() throws Exception {
		// Each row and column total is the sum of its cells: North 150+85+40 = 275, Q1 150+60 =
		// 210, and the grand total 645. The pages skip the empty cells, while the Excel sheet
		// keeps them as empty columns.
		check(run(new String[] {"REGION"}, new String[] {"Sum"}),
			"Q1|Q2|Q3|Q4|Total|North|150|85|40|275|South|60|105|25|190|West|100|80|180|Total|210|185|185|65|645|",
			"Q1 Q2 Q3 Q4 Total North 150 85 40 275 South 60 105 25 190 West 100 80 180 Total 210 185 185 65 645 ",
			"|Q1|Q2|Q3|Q4|Total|\nNorth|150.0|85.0||40.0|275.0|\nSouth|60.0||105.0|25.0|190.0|\nWest||100.0|80.0||180.0|\n"
				+ "Total|210.0|185.0|185.0|65.0|645.0|\n");
	}

	@Test(timeout = 60000)
	public void twoRowLevels() throws Exception {
		check(run(new String[] {"REGION", "PRODUCT"}, new String[] {"Sum"}),
			"Q1|Q2|Q3|Q4|Total|North|Apples|100|85|185|North|Pears|50|40|90|North|Total|150|85|40|275|South|Apples|105|25|130|"
				+ "South|Pears|60|60|South|Total|60|105|25|190|West|Apples|80|80|West|Pears|100|100|West|Total|100|80|180|Total|210|185|185|65|645|",
			"North Total 150 85 40 275 South Apples 105 25 130 ",
			"||Q1|Q2|Q3|Q4|Total|\nNorth|Apples|100.0|85.0|||185.0|\nNorth|Pears|50.0|||40.0|90.0|\nNorth|Total|150.0|85.0||40.0|275.0|\n"
				+ "South|Apples|||105.0|25.0|130.0|\nSouth|Pears|60.0||||60.0|\nSouth|Total|60.0||105.0|25.0|190.0|\n"
				+ "West|Apples|||80.0||80.0|\nWest|Pears||100.0|||100.0|\nWest|Total||100.0|80.0||180.0|\nTotal||210.0|185.0|185.0|65.0|645.0|\n");
	}

	/** Count, and Average: its count and sum are the cell's own */
	@Test(timeout = 60000)
	public void countAndAverage() throws Exception {
		// Count and Average share each column: North in Q1 gives 2 and (100+50)/2 = 75.00, North's
		// total 4 and 275/4 = 68.75, and the grand total 9 and 645/9 = 71.67. Excel holds the
		// numbers unformatted (75.0).
		check(run(new String[] {"REGION"}, new String[] {"Count", "Average"}),
			"Q1|Q1|Q2|Q2|Q3|Q3|Q4|Q4|Total|Total|North|2|75.00|1|85.00|1|40.00|4|68.75|South|1|60.00|1|105.00|1|25.00|3|63.33|"
				+ "West|1|100.00|1|80.00|2|90.00|Total|3|70.00|2|92.50|2|92.50|2|32.50|9|71.67|",
			"West 1 100.00 1 80.00 2 90.00 Total 3 70.00 2 92.50 2 92.50 2 32.50 9 71.67 ",
			"|Q1|Q1|Q2|Q2|Q3|Q3|Q4|Q4|Total|Total|\nNorth|2.0|75.0|1.0|85.0|||1.0|40.0|4.0|68.75|\n");
	}

	/** A conditional format AMOUNT > 90 (a plain field, as the format editor offers it) on the cells: those over 90 are red */
	@Test(timeout = 60000)
	public void conditionalFormatOnTheCells() throws Exception {
		red = condition("AMOUNT", OperatorTypes.MORE_THAN, "90");
		String[] got = run(new String[] {"REGION"}, new String[] {"Sum"});
		// Only the cells over 90 are red: 85, 40, 60, 80, 25 and Q4's 65 are not.
		assertEquals("Q1|Q2|Q3|Q4|Total|North|150*|85|40|275*|South|60|105*|25|190*|West|100*|80|180*|Total|210*|185*|185*|65|645*|", got[0]);
		assertEquals("150|275|105|190|100|180|210|185|185|645|", redsInTheHtml());
	}

	/**
	 * The same format AMOUNT > 90 on the cells of a Sum of UNITS too, which names the other measure:
	 * each UNITS cell reads the AMOUNT of its own cell
	 */
	@Test(timeout = 60000)
	public void conditionalFormatNamingTheOtherMeasure() throws Exception {
		Statement st = conn.createStatement();
		st.execute("ALTER TABLE SALES ADD COLUMN UNITS INTEGER");
		st.execute("UPDATE SALES SET UNITS = ID + 1");
		st.close();
		red = condition("AMOUNT", OperatorTypes.MORE_THAN, "90");
		// UNITS run 1 to 9, so North in Q1 is 1+2 = 3 and North's total is 1+2+3+4 = 10. A UNITS
		// cell is red exactly when its AMOUNT beside it is over 90: 3* next to 150*, but 3 next to
		// 85.
		assertEquals("Q1|Q1|Q2|Q2|Q3|Q3|Q4|Q4|Total|Total|North|150*|3*|85|3|40|4|275*|10*|South|60|5|105*|6*|25|7|190*|18*|"
			+ "West|100*|8*|80|9|180*|17*|Total|210*|8*|185*|11*|185*|15*|65|11|645*|45*|", run(new String[] {"REGION"}, new String[] {"Sum", "Sum UNITS"})[0]);
	}

	/** A format REGION = "South" on the row header field: the South header is red, in the pages and the HTML */
	@Test(timeout = 60000)
	public void conditionalFormatOnAHeader() throws Exception {
		red = condition("REGION", OperatorTypes.EQUALS, "South");
		redRowHeaders = true;
		assertEquals("Q1|Q2|Q3|Q4|Total|North|150|85|40|275|South*|60|105|25|190|West|100|80|180|Total|210|185|185|65|645|",
			run(new String[] {"REGION"}, new String[] {"Sum"})[0]);
		assertEquals("South|", redsInTheHtml());
	}

	/**
	 * A format AMOUNT > 200 on the Total captions beside REGION = "South" on the row headers: the
	 * captions of the totals over 200 (North's, the grand totals) are red, in the pages and the HTML
	 */
	@Test(timeout = 60000)
	public void conditionalFormatOnTheTotalCaptions() throws Exception {
		red = condition("REGION", OperatorTypes.EQUALS, "South");
		redRowHeaders = true;
		redCaptions = condition("AMOUNT", OperatorTypes.MORE_THAN, "200");
		// The captions over 200 are the QUARTER total's Total (645), North's Total (275) and the
		// grand Total (645), but not South's (190) or West's (180). South's PRODUCT headers are
		// red too, being row header fields whose REGION is South.
		assertEquals("Q1|Q2|Q3|Q4|Total*|North|Apples|100|85|185|North|Pears|50|40|90|North|Total*|150|85|40|275|South*|Apples*|105|25|130|"
			+ "South*|Pears*|60|60|South*|Total|60|105|25|190|West|Apples|80|80|West|Pears|100|100|West|Total|100|80|180|Total*|210|185|185|65|645|",
			run(new String[] {"REGION", "PRODUCT"}, new String[] {"Sum"})[0]);
		assertEquals("Total|Total|South|Apples|South|Pears|South|Total|", redsInTheHtml());
	}

	/**
	 * A format REGION = "North" on the Total captions and the cells: North's cells and Total are red,
	 * the grand Totals (their nodes have no REGION, read as null) and the others not, in the pages and the HTML
	 */
	@Test(timeout = 60000)
	public void conditionalFormatNamingAKey() throws Exception {
		// The same expression colours both captions and cells. The grand Total caption is not red,
		// since its REGION reads as null.
		red = redCaptions = condition("REGION", OperatorTypes.EQUALS, "North");
		assertEquals("Q1|Q2|Q3|Q4|Total|North|Apples|100*|85*|185*|North|Pears|50*|40*|90*|North|Total*|150*|85*|40*|275*|South|Apples|105|25|130|"
			+ "South|Pears|60|60|South|Total|60|105|25|190|West|Apples|80|80|West|Pears|100|100|West|Total|100|80|180|Total|210|185|185|65|645|",
			run(new String[] {"REGION", "PRODUCT"}, new String[] {"Sum"})[0]);
		assertEquals("100|85|185|50|40|90|Total|150|85|40|275|", redsInTheHtml());
	}
}
