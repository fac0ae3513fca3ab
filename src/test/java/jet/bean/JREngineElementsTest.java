package jet.bean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import guitools.toolkit.Unit;

import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.File;
import java.sql.Connection;
import java.sql.Statement;
import java.util.Vector;

import javax.swing.DebugGraphics;

import jet.controls.JetBoolean;
import jet.datastream.Communicator;
import jet.dataengine.api.expression.ExpressionFactoryCreator;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.OperatorTypes;
import jet.datastream.DSBarcode;
import jet.datastream.DSDBField;
import jet.datastream.DSField;
import jet.datastream.DSParagraph;
import jet.datastream.DSParagraphText;
import jet.datastream.DSPicture;
import jet.datastream.DSSection;
import jet.datastream.DSShape;
import jet.datastream.DSTableCell;
import jet.datastream.DSTableObject;
import jet.datastream.DSTableRow;
import jet.datastream.DSTabular;
import jet.datastream.DSTabularCell;
import jet.datastream.DSTextBox;
import jet.datastream.FindResult;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.formula.FormulatoJava;
import jet.jetc.ReportLoader;
import jet.report.JRObjectTemplate;
import jet.report.JetLink;
import jet.report.JetRptBarcode;
import jet.report.JetRptDBField;
import jet.report.JetRptDetailPanel;
import jet.report.JetRptLine;
import jet.report.JetRptPicture;
import jet.report.JetRptObject;
import jet.report.JetRptSectionHeader;
import jet.report.JetRptSectionObject;
import jet.report.JetRptTextBox;
import jet.report.paragraph.build.JetRptParagraph;
import jet.report.table.JetRptNewTable;
import jet.report.table.JetRptTableFooter;
import jet.report.tabular.JetRptTabular;
import jet.report.tabular.JetRptTabularCell;
import jet.reportLogic.action.Action;
import jet.reportLogic.builder.CreateOtherObjectActionBuilder;
import jet.reportLogic.builder.CreateTabulaActionBuilder;
import jet.reportLogic.objectInfo.ConditionalFormatInfo;
import jet.reportLogic.objectInfo.DetailInfo;
import jet.reportLogic.objectInfo.DisplayFieldInfo;
import jet.reportLogic.objectInfo.FooterInfo;
import jet.reportLogic.objectInfo.GeometryObjInfo;
import jet.reportLogic.objectInfo.HeaderInfo;
import jet.reportLogic.objectInfo.SectionObjectInfo;
import jet.reportLogic.objectInfo.TableInfo;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportLogic.objectLogic.ParagraphLogic;
import jet.reportLogic.objectLogic.ReportSetLogic;
import jet.reportLogic.service.ActionManager;
import jet.reportset.JetRptDataSet;
import jet.reportset.JetRptReport;
import jet.reportset.JetRptReportSet;
import jet.universe.JetUDatabase;
import jet.universe.JetUFormula;
import jet.universe.JetUQuery;
import jet.universe.JetUSummary;
import jet.universe.JetUUniverse;
import jet.universe.psql.RptPsqlQuery;
import jet.util.expression.ElementFactory;
import jet.util.expression.ExpressionUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Report elements in engine runs on a PARTS table (StockValue = STOCK x UNITCOST: 360, 500, 1400,
 * 1350, 520): each element is made by the report logic, the report is run through JREngine and the
 * element's result is read from the pages.
 */
public class JREngineElementsTest {
	private Connection conn;
	private File dir;
	private JREngine engine;

	@Before
	public void data() throws Exception {
		conn = partsDb();
		dir = JREngineRunReportTest.tempDir("elements");
	}

	/** the database of JREngineRunReportTest, with a PARTS table */
	public static Connection partsDb() throws Exception {
		// The table is created on the connection salesDb returns, so close() with the same dir and
		// connection clears it like the SALES data.
		Connection conn = JREngineRunReportTest.salesDb();
		Statement st = conn.createStatement();
		st.execute("CREATE TABLE PARTS (PNAME VARCHAR(20), STOCK INTEGER, UNITCOST INTEGER)");
		String[] rows = {"'Bolt', 120, 3", "'Nut', 250, 2", "'Gear', 70, 20", "'Shaft', 45, 30", "'Spring', 130, 4"};
		for (int i = 0; i < rows.length; i++)
			st.execute("INSERT INTO PARTS VALUES (" + rows[i] + ")");
		st.close();
		return conn;
	}

	@After
	public void close() throws Exception {
		// engine is null when a test fails or ends before run, and only a started engine is
		// exited.
		if (engine != null)
			engine.exit();
		JREngineRunReportTest.close(conn, dir);
	}

	/** the catalog of JREngineRunReportTest, with the PARTS query qParts, StockValue and its total AllValue */
	public static JetUUniverse catalog(File dir) throws Exception {
		JetUUniverse u = JREngineRunReportTest.catalog(dir);
		JetUDatabase db = u.getDatabase();
		assertTrue(db.addResource(new JetUFormula("StockValue", "@STOCK * @UNITCOST", "")));
		assertTrue(db.addResource(new JetUSummary("AllValue", "", "Sum", "StockValue", "")));
		db.parseFormulas(false);
		// Every summary is cast to JetUFormula, so a summary of any other kind would fail here.
		// Each one's report formula is parsed after parseFormulas(false).
		for (int i = 0; i < db.getSummaries().size(); i++)
			((JetUFormula) db.getSummaries().elementAt(i)).getRptFormula().parseFormula(new FormulatoJava("", null));
		RptPsqlQuery q = new RptPsqlQuery(u);
		q.setUniverse(u, db.getResourceName());
		assertNotNull(q.addUFieldByName("PNAME"));
		assertNotNull(q.addUFieldByName("STOCK"));
		assertNotNull(q.addUFieldByName("UNITCOST"));
		assertTrue(db.addQuery(new JetUQuery("qParts", q)));
		return u;
	}

	/** a report on qParts whose body holds a banded object with the detail fields given */
	public static JetRptReportSet report(JetUUniverse u, String[] detail) {
		ReportSetLogic rsl = ObjectLogicFactory.getReportSetLogic();
		JetRptReportSet rs = rsl.createReportSet(u);
		JetRptDataSet ds = rsl.addDataSet(rs, rsl.createQueryDataSet(u.getFullFileName(), u.getDatabase().getResourceName(), "qParts", null));
		JetRptReport rpt = rsl.addReport(rs, rsl.createReport());
		Vector fields = new Vector();
		for (int i = 0; i < detail.length; i++)
			fields.add(JREngineRunReportTest.field(detail[i], i * 6000, 1440));
		SectionObjectInfo info = new SectionObjectInfo(ds, null, new Vector(), new Vector(), new Vector(), new Vector(),
			JREngineRunReportTest.vector(new DetailInfo(fields, false, false, false)), false);
		info.setInheritDataSet(false);
		JetRptSectionObject so = ObjectLogicFactory.getSectionObjectLogic().createSectionObject(info);
		ObjectLogicFactory.getBasicComponentLogic().add(rpt.getRptBody(), so);
		return rs;
	}

	/** the detail panel of the report's banded object */
	public static JetRptDetailPanel detail(JetRptReportSet rs) {
		return (JetRptDetailPanel) find((JetRptObject) rs.getReports().getChildren().elementAt(0), JetRptDetailPanel.class);
	}

	/** the object's nearest ancestor of the class */
	static JetRptObject find(JetRptObject o, Class c, boolean up) {
		// Walks up through the parents and stops at the first that is not a JetRptObject, giving
		// null when no ancestor has the class. The object itself counts when it already has the
		// class.
		while (o != null && !c.isInstance(o))
			o = o.getParent() instanceof JetRptObject ? (JetRptObject) o.getParent() : null;
		return o;
	}

	static JetRptObject find(JetRptObject o, Class c) {
		// Depth first, the object itself before its children and the children in order, so the
		// first match in that order wins. Children that are not JetRptObjects are skipped.
		if (c.isInstance(o))
			return o;
		Vector ch = o.getChildren();
		for (int i = 0; ch != null && i < ch.size(); i++) {
			if (!(ch.elementAt(i) instanceof JetRptObject))
				continue;
			JetRptObject f = find((JetRptObject) ch.elementAt(i), c);
			if (f != null)
				return f;
		}
		return null;
	}

	/** an object of the code made by its creating action, as the designer makes it */
	public static JetRptObject create(int code) {
		Action a = new CreateOtherObjectActionBuilder(code).build();
		return (JetRptObject) new ActionManager(10).doCreatingAction(a);
	}

	static void place(JRObjectTemplate o, int x, int y, int w, int h) {
		o.x.set(x);
		o.y.set(y);
		o.width.set(w);
		o.height.set(h);
	}

	Communicator run(JetUUniverse u, JetRptReportSet rs) throws Exception {
		// The engine is kept so that close() exits it and html() can export from it.
		engine = run(u, rs, dir);
		return engine.getCommunicator();
	}

	/** the report run through JREngine, in the folder */
	public static JREngine run(JetUUniverse u, JetRptReportSet rs, File dir) throws Exception {
		JREngine engine = JREngineRunReportTest.engine(u, dir, "parts.cls", rs);
		engine.runReport();
		// The stack trace of the thread's error is the failure message, and the run must end with
		// no error.
		assertEquals(JREngineRunReportTest.trace(engine.getThreadError()), null, engine.getThreadError());
		return engine;
	}

	/**
	 * A line under each detail row, attached to the detail at both ends, made by its creating
	 * action and placed by the logic (as the designer draws it), in the banded object.
	 */
	public static JetRptLine lineUnderDetail(JetRptReportSet rs) {
		JetRptDetailPanel d = detail(rs);
		JetRptLine line = (JetRptLine) create(41);
		GeometryObjInfo info = new GeometryObjInfo(5);
		// Both ends lie at y 23 of the detail, so the line is level, running from x 0 to 200.
		info.appendAttachPos(d, 0, 23);
		info.appendAttachPos(d, 200, 23);
		ObjectLogicFactory.getSimpleComponentLogic().resetPropertiesToGeometryObj(line, info);
		// The line is added to the banded object found above the detail, not to the detail panel,
		// while staying attached to the detail at both ends.
		ObjectLogicFactory.getBasicComponentLogic().add((JetRptSectionObject) find(d, JetRptSectionObject.class, true), line);
		return line;
	}

	/** a barcode of PNAME beside the detail fields (in pixels, as the designer places it) */
	public static JetRptBarcode barcode(JetRptReportSet rs) {
		JetRptBarcode bc = (JetRptBarcode) create(48);
		bc.columnName.set("PNAME");
		place(bc, 200, 0, 150, 24);
		ObjectLogicFactory.getBasicComponentLogic().add(detail(rs), bc);
		return bc;
	}

	/** the results of the pages of the class given */
	public static Vector results(Communicator c, Class type) throws Exception {
		Vector v = new Vector();
		// Pages are numbered from 1. collect() adds a result before its children, so the results
		// come in page order.
		for (int p = 1; p <= c.getNumberOfPages(); p++)
			collect(c.getPage(p), type, v);
		return v;
	}

	private static void collect(JRObjectResult r, Class type, Vector v) {
		if (type.isInstance(r))
			v.add(r);
		Vector ch = r.getChildren();
		for (int i = 0; ch != null && i < ch.size(); i++)
			collect((JRObjectResult) ch.elementAt(i), type, v);
	}

	/**
	 * A table alone in the report body (header, detail PNAME/STOCK/StockValue, footer
	 * AllValue) gives a page (the default page) with a table result: rows of cells in their
	 * columns, the values of each record and the total.
	 */
	@Test(timeout = 60000)
	public void tableAloneInTheBody() throws Exception {
		JetUUniverse u = catalog(dir);
		ReportSetLogic rsl = ObjectLogicFactory.getReportSetLogic();
		JetRptReportSet rs = rsl.createReportSet(u);
		JetRptDataSet ds = rsl.addDataSet(rs, rsl.createQueryDataSet(u.getFullFileName(), u.getDatabase().getResourceName(), "qParts", null));
		JetRptReport rpt = rsl.addReport(rs, rsl.createReport());
		Vector head = new Vector();
		String[] titles = {"Part", "Stock", "Value"};
		for (int i = 0; i < 3; i++) {
			DisplayFieldInfo f = new DisplayFieldInfo(null, titles[i], titles[i], null, 6000, 1440, i * 6000, 0);
			f.setFieldType(9);
			head.add(f);
		}
		String[] cols = {"PNAME", "STOCK", "StockValue"};
		Vector fields = new Vector();
		for (int i = 0; i < 3; i++)
			fields.add(JREngineRunReportTest.field(cols[i], i * 6000, 1440));
		TableInfo ti = new TableInfo(ds, null, JREngineRunReportTest.vector(new DetailInfo(fields, false, false, false)), false);
		ti.setHeaderInfos(JREngineRunReportTest.vector(new HeaderInfo(head)));
		ti.setFooterInfos(JREngineRunReportTest.vector(new FooterInfo(JREngineRunReportTest.vector(JREngineRunReportTest.field("AllValue", 0, 1440)))));
		ti.setInheritDataSet(false);
		ObjectLogicFactory.getBasicComponentLogic().add(rpt.getRptBody(), ObjectLogicFactory.getTableLogic().createTable(ti));

		Communicator c = run(u, rs);
		assertEquals(1, c.getNumberOfPages());
		assertEquals(1, results(c, DSTableObject.class).size());
		assertEquals("Part|Stock|Value|Bolt|120|360|Nut|250|500|Gear|70|1400|Shaft|45|1350|Spring|130|520|4130|",
			JREngineRunReportTest.texts(c));
		Vector rows = results(c, DSTableRow.class);
		// Seven rows: the header, one for each of the five parts, and the footer. Row 1 is
		// therefore Bolt's.
		assertEquals(7, rows.size());
		DSTableRow bolt = (DSTableRow) rows.elementAt(1);
		// The last cell ends at the row's right edge, and the second starts after the first, so
		// the cells fill the row side by side.
		assertEquals(bolt.getWidth(), ((DSTableCell) bolt.getChildren().elementAt(2)).getX() + ((DSTableCell) bolt.getChildren().elementAt(2)).getWidth());
		assertTrue(((DSTableCell) bolt.getChildren().elementAt(1)).getX() > 0);
		// the HTML writes the cells of the rows with what they hold
		String html = html();
		assertTrue(html, html.indexOf("Part") > 0 && html.indexOf("Spring") > 0 && html.indexOf("4130") > 0);
	}

	/**
	 * A table footer row suppressed for the record gives no row, and the table's total
	 * (AllValue, 4130) goes into no other row: the last detail row keeps its own values.
	 */
	@Test(timeout = 60000)
	public void suppressedTableFooterLeavesTheLastRowAlone() throws Exception {
		JetUUniverse u = catalog(dir);
		ReportSetLogic rsl = ObjectLogicFactory.getReportSetLogic();
		JetRptReportSet rs = rsl.createReportSet(u);
		JetRptDataSet ds = rsl.addDataSet(rs, rsl.createQueryDataSet(u.getFullFileName(), u.getDatabase().getResourceName(), "qParts", null));
		JetRptReport rpt = rsl.addReport(rs, rsl.createReport());
		Vector fields = new Vector();
		fields.add(JREngineRunReportTest.field("PNAME", 0, 1440));
		fields.add(JREngineRunReportTest.field("StockValue", 6000, 1440));
		fields.add(JREngineRunReportTest.field("AllValue", 12000, 1440));
		TableInfo ti = new TableInfo(ds, null, JREngineRunReportTest.vector(new DetailInfo(fields, false, false, false)), false);
		ti.setFooterInfos(JREngineRunReportTest.vector(new FooterInfo(JREngineRunReportTest.vector(JREngineRunReportTest.field("AllValue", 0, 1440)))));
		ti.setInheritDataSet(false);
		JetRptNewTable table = ObjectLogicFactory.getTableLogic().createTable(ti);
		ObjectLogicFactory.getBasicComponentLogic().add(rpt.getRptBody(), table);
		// Every footer row of the table is marked Suppressed before the run.
		for (int i = 0; i < table.getAllRows().size(); i++)
			if (table.getAllRows().elementAt(i) instanceof JetRptTableFooter)
				((JetBoolean) ((JetRptObject) table.getAllRows().elementAt(i)).nameToProperty("Suppressed")).set(true);

		Communicator c = run(u, rs);
		// Five rows, one per part: there is no header, and the suppressed footer gives none.
		assertEquals(5, results(c, DSTableRow.class).size());
		String texts = JREngineRunReportTest.texts(c);
		// 4130 (360+500+1400+1350+520) must appear nowhere, not even in the AllValue field of the
		// last detail row.
		assertTrue(texts, texts.indexOf("Spring|520|") > 0 && texts.indexOf("4130") < 0);
	}

	/**
	 * A line, a box and a round box in the banded object, attached to the detail,
	 * give a shape of each for each detail row, hanging from that row's section; the HTML draws
	 * the lines and the PDF prints them.
	 */
	@Test(timeout = 60000)
	public void shapesHangFromTheirSections() throws Exception {
		JetUUniverse u = catalog(dir);
		JetRptReportSet rs = report(u, new String[] {"PNAME", "STOCK"});
		lineUnderDetail(rs);
		JetRptDetailPanel d = detail(rs);
		// The first pass builds type 4 and the second type 7, both attached to the detail from
		// (210, 2) to (300, 20).
		for (int type = 4, i = 0; i < 2; type = 7, i++) {
			GeometryObjInfo info = new GeometryObjInfo(type);
			info.appendAttachPos(d, 210, 2);
			info.appendAttachPos(d, 300, 20);
			ObjectLogicFactory.getBasicComponentLogic().add((JetRptSectionObject) find(d, JetRptSectionObject.class, true),
				ObjectLogicFactory.getSimpleComponentLogic().createGeometryObject(info));
		}

		Communicator c = run(u, rs);
		Vector shapes = results(c, DSShape.class);
		// Three shapes for each of the five detail rows.
		assertEquals(15, shapes.size());
		StringBuffer types = new StringBuffer();
		for (int i = 0; i < shapes.size(); i++) {
			DSShape shape = (DSShape) shapes.elementAt(i);
			Vector siblings = ((JRObjectResult) shape.getParent()).getChildren();
			// A shape's attach index names a sibling result, which must be a detail row's section.
			// A shape within one row has the same top and bottom index.
			DSSection row = (DSSection) siblings.elementAt(shape.getTopAttachIndex());
			assertTrue(row.getTemplate() == d);
			assertEquals(shape.getTopAttachIndex(), shape.getBottomAttachIndex());
			if (i < 3)
				types.append(shape.getObjectType()).append('|');
		}
		// The first three shapes are those of the first row, in the order they were added: the
		// line, then the two shapes of the loop.
		assertEquals("22|23|20|", types.toString());
		String html = html();
		// Only the lines are 1px high, one per row.
		assertEquals(5, html.split("height:1px;").length - 1);
		// Two of the lines are 96px apart.
		assertTrue(html.indexOf("top:22px; width:192px;") > 0 && html.indexOf("top:118px; width:192px;") > 0);
		ExportInfo pdf = new ExportInfo();
		pdf.setFileName(new File(dir, "parts.pdf").getPath());
		assertTrue(engine.exportToPDF(pdf, new PDFParameter()));
	}

	/**
	 * A line, a box, a round box and an oval drawn in the report header of the banded
	 * object give a shape of each, hanging from the header's result; the HTML draws the line.
	 */
	@Test(timeout = 60000)
	public void shapesInTheReportHeader() throws Exception {
		JetUUniverse u = catalog(dir);
		ReportSetLogic rsl = ObjectLogicFactory.getReportSetLogic();
		JetRptReportSet rs = rsl.createReportSet(u);
		JetRptDataSet ds = rsl.addDataSet(rs, rsl.createQueryDataSet(u.getFullFileName(), u.getDatabase().getResourceName(), "qParts", null));
		JetRptReport rpt = rsl.addReport(rs, rsl.createReport());
		SectionObjectInfo info = new SectionObjectInfo(ds, null, new Vector(), new Vector(),
			JREngineRunReportTest.vector(new HeaderInfo(JREngineRunReportTest.vector(JREngineRunReportTest.field("PNAME", 0, 1440)))), new Vector(),
			JREngineRunReportTest.vector(new DetailInfo(JREngineRunReportTest.vector(JREngineRunReportTest.field("STOCK", 0, 1440)), false, false, false)), false);
		info.setInheritDataSet(false);
		JetRptSectionObject so = ObjectLogicFactory.getSectionObjectLogic().createSectionObject(info);
		ObjectLogicFactory.getBasicComponentLogic().add(rpt.getRptBody(), so);
		JetRptSectionHeader header = (JetRptSectionHeader) find(so, JetRptSectionHeader.class);
		// The object types must come out in this order: 22, 23, 20 and 19.
		int[] codes = {5, 4, 7, 6};
		for (int i = 0; i < codes.length; i++) {
			GeometryObjInfo g = new GeometryObjInfo(codes[i]);
			g.appendAttachPos(header, 200 + i * 40, 2);
			// The first code's ends share y 2, so that shape is level and the HTML writes it 1px
			// high. The others end at y 20.
			g.appendAttachPos(header, 230 + i * 40, codes[i] == 5 ? 2 : 20);
			ObjectLogicFactory.getBasicComponentLogic().add(header, ObjectLogicFactory.getSimpleComponentLogic().createGeometryObject(g));
		}

		Communicator c = run(u, rs);
		Vector shapes = results(c, DSShape.class);
		StringBuffer types = new StringBuffer();
		for (int i = 0; i < shapes.size(); i++) {
			DSShape shape = (DSShape) shapes.elementAt(i);
			assertTrue(((JRObjectResult) ((JRObjectResult) shape.getParent()).getChildren().elementAt(shape.getTopAttachIndex())).getTemplate() == header);
			types.append(shape.getObjectType()).append('|');
		}
		assertEquals("22|23|20|19|", types.toString());
		assertTrue(html().indexOf("left:192px; top:2px; width:29px; height:1px;") > 0);
	}

	/** a round box's corners scale with the resolution its page is painted at, as its bounds do (the PDF of a zoomed view) */
	@Test(timeout = 60000)
	public void roundBoxCornersScaleWithTheResolution() throws Exception {
		JetUUniverse u = catalog(dir);
		JetRptReportSet rs = report(u, new String[] {"PNAME", "STOCK"});
		JetRptDetailPanel d = detail(rs);
		GeometryObjInfo info = new GeometryObjInfo(7);
		info.appendAttachPos(d, 210, 2);
		info.appendAttachPos(d, 300, 20);
		ObjectLogicFactory.getBasicComponentLogic().add((JetRptSectionObject) find(d, JetRptSectionObject.class, true),
			ObjectLogicFactory.getSimpleComponentLogic().createGeometryObject(info));
		Communicator c = run(u, rs);
		int[] arcs = new int[2];
		for (int i = 0; i < 2; i++) {
			// The second pass paints at twice the resolution, so the arc width recorded must
			// double.
			c.setResolution(Unit.getResolution() * (i + 1));
			c.getPage(1).paint(new Arcs(new BufferedImage(10, 10, BufferedImage.TYPE_INT_RGB).getGraphics(), arcs, i));
		}
		// The resolution is set back so the communicator is left at the default resolution.
		c.setResolution(Unit.getResolution());
		assertTrue(arcs[0] > 0);
		// A delta of 1 allows for rounding of the arc width.
		assertEquals(2 * arcs[0], arcs[1], 1);
	}

	/** a graphics that notes the arc width of the round rectangles drawn with it (or its copies) */
	private static class Arcs extends DebugGraphics {
		private int[] arcs;
		private int k;

		Arcs(Graphics g, int[] arcs, int k) {
			super(g);
			this.arcs = arcs;
			this.k = k;
		}

		/**
		 * Copies made by create() record into the same array at the same index, so shapes painted
		 * on a copy are still seen.
		 */
		public Graphics create() {
			return new Arcs(super.create(), arcs, k);
		}

		public Graphics create(int x, int y, int w, int h) {
			return new Arcs(super.create(x, y, w, h), arcs, k);
		}

		public void drawRoundRect(int x, int y, int w, int h, int aw, int ah) {
			// Only the arc width is recorded and nothing is drawn, so the 10 x 10 image just has
			// to exist.
			arcs[k] = aw;
		}
	}

	/** A picture of a PNG file shows its image in the pages and the HTML. */
	@Test(timeout = 60000)
	public void pictureShowsItsImage() throws Exception {
		JetUUniverse u = catalog(dir);
		JetRptReportSet rs = report(u, new String[] {"PNAME"});
		File png = new File(dir, "logo.png");
		// An 8 x 4 image, whose width of 8 is read back from the first picture result.
		javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(8, 4, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", png);
		JetRptPicture pic = (JetRptPicture) create(45);
		pic.pictureName.set(png.getPath());
		place(pic, 150, 0, 48, 24);
		ObjectLogicFactory.getBasicComponentLogic().add(detail(rs), pic);

		Communicator c = run(u, rs);
		Vector pictures = results(c, DSPicture.class);
		assertEquals(5, pictures.size());
		DSPicture first = (DSPicture) pictures.elementAt(0);
		assertEquals(8, first.getTemplate().getImg(first).getWidth(null));
		// One img tag per record.
		assertEquals(5, html().split("<img").length - 1);
	}

	/** A barcode made by its creating action draws the values of its column as bars. */
	@Test(timeout = 60000)
	public void barcodeOfAColumn() throws Exception {
		JetUUniverse u = catalog(dir);
		JetRptReportSet rs = report(u, new String[] {"STOCK"});
		barcode(rs);

		Communicator c = run(u, rs);
		Vector codes = results(c, DSBarcode.class);
		StringBuffer values = new StringBuffer();
		for (int i = 0; i < codes.size(); i++)
			values.append(((DSBarcode) codes.elementAt(i)).getValue()).append('|');
		assertEquals("Bolt|Nut|Gear|Shaft|Spring|", values.toString());
		// the HTML takes each barcode as an image of its bars
		String html = html();
		assertEquals(5, html.split("<img").length - 1);
		// The detail holds only STOCK, so a part's name could appear in the HTML only through a
		// barcode. It must not appear even once.
		assertTrue(html.indexOf(">Bolt<") < 0 && html.indexOf("Bolt") < 0);
	}

	/** A field linked to a URL of a column links each value to its own page. */
	@Test(timeout = 60000)
	public void fieldLinksToTheUrlOfItsValue() throws Exception {
		JetUUniverse u = catalog(dir);
		JetRptReportSet rs = report(u, new String[] {"PNAME", "STOCK"});
		JetRptDBField name = (JetRptDBField) detail(rs).getChildren().elementAt(0);
		name.link.setLinkType(JetLink.LINK_TYPE_URL);
		// The URL is the prefix, the value of PNAME and ".html", so each record links to a page of
		// its own name.
		name.link.setURLValue("http://parts.example/", "PNAME", null, ".html");

		run(u, rs);
		String html = html();
		assertTrue(html, html.indexOf("href=\"http://parts.example/Bolt.html\"") > 0);
		assertTrue(html.indexOf("href=\"http://parts.example/Spring.html\"") > 0);
	}

	/**
	 * A search of the pages for a whole word finds it inside a longer field text
	 * ("gear" in "Gear wheel"), and a part of a word is not a whole word.
	 */
	@Test(timeout = 60000)
	public void findsAWholeWordInAField() throws Exception {
		Statement st = conn.createStatement();
		st.execute("UPDATE PARTS SET PNAME = 'Gear wheel' WHERE PNAME = 'Gear'");
		st.close();
		JetUUniverse u = catalog(dir);
		Communicator c = run(u, report(u, new String[] {"PNAME"}));
		FindResult found = c.findNext("gear", 1, false, true);
		assertNotNull(found);
		assertEquals("Gear wheel", ((DSField) found.getResult()).getText());
		assertEquals(0, found.getPosition());
		// "whee" is only part of "wheel", so no whole-word match is found.
		assertNull(c.findNext("whee", 1, false, true));
	}

	/**
	 * A tabular of one row in the detail, PNAME and STOCK in its two cells, gives a
	 * tabular of two cells side by side per record, each with its record's value.
	 */
	@Test(timeout = 60000)
	public void tabularInTheDetail() throws Exception {
		JetUUniverse u = catalog(dir);
		JetRptReportSet rs = report(u, new String[0]);
		JetRptTabular tab = (JetRptTabular) new ActionManager(10).doCreatingAction(new CreateTabulaActionBuilder(1, 2).build());
		ObjectLogicFactory.getBasicComponentLogic().add(detail(rs), tab);
		String[] cols = {"PNAME", "STOCK"};
		for (int i = 0; i < 2; i++)
			ObjectLogicFactory.getBasicComponentLogic().add((JetRptTabularCell) tab.getTabularCells().elementAt(i),
				ObjectLogicFactory.getSimpleComponentLogic().createDBField(cols[i]));

		Communicator c = run(u, rs);
		// One tabular per record and two cells in each: 5 and 10.
		assertEquals(5, results(c, DSTabular.class).size());
		assertEquals(10, results(c, DSTabularCell.class).size());
		assertEquals("Bolt|120|Nut|250|Gear|70|Shaft|45|Spring|130|", JREngineRunReportTest.texts(c));
		// the second cell stands beside the first, in the second grid column
		assertTrue(html().indexOf("left:96px;top:0px;width:96px;height:24px;") > 0);
	}

	/**
	 * A tabular with its own data set in the report body (not in a detail) shows its
	 * own records: the two cells PNAME and STOCK of each record, in the pages and the HTML.
	 */
	@Test(timeout = 60000)
	public void tabularWithItsOwnData() throws Exception {
		JetUUniverse u = catalog(dir);
		ReportSetLogic rsl = ObjectLogicFactory.getReportSetLogic();
		JetRptReportSet rs = rsl.createReportSet(u);
		JetRptDataSet ds = rsl.addDataSet(rs, rsl.createQueryDataSet(u.getFullFileName(), u.getDatabase().getResourceName(), "qParts", null));
		JetRptReport rpt = rsl.addReport(rs, rsl.createReport());
		JetRptTabular tab = (JetRptTabular) new ActionManager(10).doCreatingAction(new CreateTabulaActionBuilder(1, 2).build());
		// The tabular does not inherit data, so it reads qParts from its own data set.
		tab.dataInherit.set(false);
		tab.dataSet.setObject(ds);
		ObjectLogicFactory.getBasicComponentLogic().add(rpt.getRptBody(), tab);
		String[] cols = {"PNAME", "STOCK"};
		for (int i = 0; i < 2; i++)
			ObjectLogicFactory.getBasicComponentLogic().add((JetRptTabularCell) tab.getTabularCells().elementAt(i),
				ObjectLogicFactory.getSimpleComponentLogic().createDBField(cols[i]));

		Communicator c = run(u, rs);
		assertEquals("Bolt|120|Nut|250|Gear|70|Shaft|45|Spring|130|", JREngineRunReportTest.texts(c));
		// the HTML writes a grid for each record, one under the other
		String html = html();
		// The grid is 120px high, five records of 24px one under the other.
		assertTrue(html, html.indexOf("left:0px;top:0px;width:192px;height:120px;") > 0);
		int spring = html.indexOf("left:0px;top:96px;width:96px;height:24px;");
		// Spring's cell stands at 96px (4 x 24), and its text lies before that cell's closing div.
		assertTrue(spring > 0 && html.indexOf("Spring", spring) < html.indexOf("</div>", spring));
	}

	/**
	 * In a tabular of 3 rows x 2 columns in the detail, PNAME put in the cell of row 0,
	 * column 1 and STOCK in the cell of row 2, column 0 (by the tabular logic) stand there: PNAME at
	 * the top right, STOCK at the bottom left of each record's tabular.
	 */
	@Test(timeout = 60000)
	public void tabularCellsByRowAndColumn() throws Exception {
		JetUUniverse u = catalog(dir);
		JetRptReportSet rs = report(u, new String[0]);
		JetRptTabular tab = (JetRptTabular) new ActionManager(10).doCreatingAction(new CreateTabulaActionBuilder(3, 2).build());
		ObjectLogicFactory.getBasicComponentLogic().add(detail(rs), tab);
		ObjectLogicFactory.getBasicComponentLogic().add(ObjectLogicFactory.getTabularLogic().getTabularCellByRowAndColumnIndex(tab, 0, 1),
			ObjectLogicFactory.getSimpleComponentLogic().createDBField("PNAME"));
		ObjectLogicFactory.getBasicComponentLogic().add(ObjectLogicFactory.getTabularLogic().getTabularCellByRowAndColumnIndex(tab, 2, 0),
			ObjectLogicFactory.getSimpleComponentLogic().createDBField("STOCK"));

		Communicator c = run(u, rs);
		assertEquals("Bolt|120|Nut|250|Gear|70|Shaft|45|Spring|130|", JREngineRunReportTest.texts(c));
		Vector fields = results(c, DSDBField.class);
		StringBuffer places = new StringBuffer();
		// The first two fields are the first record's, PNAME (row 0) before STOCK (row 2).
		for (int i = 0; i < 2; i++) {
			DSTabularCell cell = (DSTabularCell) ((JRObjectResult) fields.elementAt(i)).getParent();
			// An x over 0 means the cell is in the right column, and a y over 0 means it is below
			// the top row.
			places.append(cell.getX() > 0 ? "right " : "left ").append(cell.getY() > 0 ? "bottom|" : "top|");
		}
		assertEquals("right top|left bottom|", places.toString());
	}

	/**
	 * A paragraph "Part <PNAME> has <STOCK> in stock" in a text box of the detail,
	 * made by the creating actions and the paragraph logic, gives each record's sentence: its
	 * texts and the record's values one after the other on the line, in the pages and the HTML.
	 */
	@Test(timeout = 60000)
	public void paragraphWithDataFields() throws Exception {
		JetUUniverse u = catalog(dir);
		JetRptReportSet rs = report(u, new String[0]);
		partInStock(rs, 400);

		Communicator c = run(u, rs);
		Vector paras = results(c, DSParagraph.class);
		assertEquals(5, paras.size());
		assertTrue(((JRObjectResult) paras.elementAt(0)).getParent() instanceof DSTextBox);
		StringBuffer texts = new StringBuffer();
		int x = 0;
		for (int i = 0; i < paras.size(); i++) {
			Vector items = ((DSParagraph) paras.elementAt(i)).getChildren();
			for (int k = 0; k < items.size(); k++) {
				JRVisiableResult item = (JRVisiableResult) items.elementAt(k);
				texts.append(item instanceof DSParagraphText ? ((DSParagraphText) item).getText() : item.toString()).append('|');
				// one after the other on the line
				assertEquals(k == 0 ? 0 : x, item.getX());
				// An item starts where the one before it in the same paragraph ended. The first of
				// each paragraph is checked against 0 instead.
				x = item.getX() + item.getWidth();
			}
		}
		assertEquals("Part |Bolt| has |120| in stock|Part |Nut| has |250| in stock|Part |Gear| has |70| in stock|"
			+ "Part |Shaft| has |45| in stock|Part |Spring| has |130| in stock|", texts.toString());
		// the HTML writes the text box with its paragraph
		String html = html();
		assertEquals(5, html.split(">Part&nbsp;</div>").length - 1);
		assertEquals(5, html.split(">&nbsp;has&nbsp;</div>").length - 1);
		assertEquals(5, html.split(">&nbsp;in&nbsp;stock</div>").length - 1);
		assertTrue(html.indexOf("Gear") > 0 && html.indexOf("130") > 0);
	}

	/** the paragraph "Part <PNAME> has <STOCK> in stock" in a text box of the detail, as wide as given */
	private void partInStock(JetRptReportSet rs, int width) throws Exception {
		ParagraphLogic logic = ObjectLogicFactory.getParagraphLogic();
		JetRptParagraph para = (JetRptParagraph) create(35);
		// The two double spaces leave room for the fields. Offset 5 lies between "Part " and "
		// has", and offset 10 between " has " and " in stock".
		logic.insertText(para, 0, "Part  has  in stock");
		// STOCK goes in first at offset 10, so inserting PNAME at offset 5 cannot move the place
		// STOCK was meant to take.
		logic.insertReplaceElement(para, 10, ObjectLogicFactory.getSimpleComponentLogic().createDBField("STOCK"));
		logic.insertReplaceElement(para, 5, ObjectLogicFactory.getSimpleComponentLogic().createDBField("PNAME"));
		JetRptTextBox box = (JetRptTextBox) create(50);
		place(box, 0, 0, width, 24);
		ObjectLogicFactory.getBasicComponentLogic().add(detail(rs), box);
		ObjectLogicFactory.getBasicComponentLogic().add(box, para);
	}

	/**
	 * The PDF prints the texts of a paragraph ("Part <PNAME> has <STOCK> in stock"),
	 * not only its fields, and draws the bars of a barcode of PNAME, as the pages hold them.
	 */
	@Test(timeout = 60000)
	public void pdfPrintsParagraphTextsAndBarcodes() throws Exception {
		JetUUniverse u = catalog(dir);
		JetRptReportSet rs = report(u, new String[0]);
		partInStock(rs, 300);
		// The barcode stands at 320, past the 300-wide text box.
		place(barcode(rs), 320, 0, 150, 24);

		run(u, rs);
		ExportInfo info = new ExportInfo();
		info.setFileName(new File(dir, "parts.pdf").getPath());
		assertTrue(engine.exportToPDF(info, new PDFParameter()));
		com.lowagie.text.pdf.PdfReader pdf = new com.lowagie.text.pdf.PdfReader(info.getFileName());
		String text = new com.lowagie.text.pdf.parser.PdfTextExtractor(pdf).getTextFromPage(1);
		// The raw page content is kept to count the fill operators of the barcodes' bars, at least
		// 20 filled rectangles for each of the five.
		String bars = new String(pdf.getPageContent(1), "ISO-8859-1");
		pdf.close();
		// A limit of -1 keeps trailing empty parts, so the count is that of occurrences even when
		// one ends the text.
		assertEquals(text, 5, text.split("Part", -1).length - 1);
		assertEquals(text, 5, text.split(" has ", -1).length - 1);
		assertEquals(text, 5, text.split("in stock", -1).length - 1);
		// the bars of the five barcodes: filled rectangles (the other objects fill none)
		assertTrue(bars.split("\nf\n").length - 1 >= 5 * 20);
	}

	/**
	 * A paragraph in a text box that does not stand at the left of its section lies
	 * inside the box (at its left), in the pages and the HTML.
	 */
	@Test(timeout = 60000)
	public void paragraphInABoxAwayFromTheLeft() throws Exception {
		Vector paras = partNameInABoxAt(0);
		assertEquals(5, paras.size());
		for (int i = 0; i < paras.size(); i++) {
			DSParagraph p = (DSParagraph) paras.elementAt(i);
			assertEquals(0, p.getX());
			assertTrue(p.getWidth() <= ((JRVisiableResult) p.getParent()).getWidth());
		}
		// the HTML writes the paragraph at the left of its box (the box at 144px)
		String html = html();
		assertEquals(5, html.split("left:144px;top:0px;width:192px;height:23px;").length - 1);
		assertEquals(5, html.split("left:0px;top:0px;width:192px;height:15px;overflow:visible;").length - 1);
	}

	/** the paragraphs of the run of "Part <PNAME>" in a text box of the detail at (150, y), 200 x 24 */
	private Vector partNameInABoxAt(int y) throws Exception {
		JetUUniverse u = catalog(dir);
		JetRptReportSet rs = report(u, new String[0]);
		JetRptParagraph para = (JetRptParagraph) create(35);
		ObjectLogicFactory.getParagraphLogic().insertText(para, 0, "Part ");
		ObjectLogicFactory.getParagraphLogic().insertReplaceElement(para, 5, ObjectLogicFactory.getSimpleComponentLogic().createDBField("PNAME"));
		JetRptTextBox box = (JetRptTextBox) create(50);
		place(box, 150, y, 200, 24);
		ObjectLogicFactory.getBasicComponentLogic().add(detail(rs), box);
		ObjectLogicFactory.getBasicComponentLogic().add(box, para);
		return results(run(u, rs), DSParagraph.class);
	}

	/**
	 * A paragraph in a text box that stands below the top of its section lies inside
	 * the box (at its top), in the pages, the HTML and the PDF.
	 */
	@Test(timeout = 60000)
	public void paragraphInABoxBelowTheTop() throws Exception {
		Vector paras = partNameInABoxAt(15);
		assertEquals(5, paras.size());
		for (int i = 0; i < paras.size(); i++) {
			DSParagraph p = (DSParagraph) paras.elementAt(i);
			assertEquals(0, p.getY());
			assertTrue(p.getHeight() <= ((JRVisiableResult) p.getParent()).getHeight());
		}
		// the HTML writes the paragraph at the top of its box (the box at 14px)
		String html = html();
		assertEquals(5, html.split("left:144px;top:14px;width:192px;height:23px;").length - 1);
		assertEquals(5, html.split("left:0px;top:0px;width:192px;height:15px;overflow:visible;").length - 1);
		// the PDF prints the first row's "Part " (the highest) on the box's first line: below the box's
		// top (10.8pt under the row's top, 36pt under the page's top), above the line's bottom (10.8pt more)
		ExportInfo info = new ExportInfo();
		info.setFileName(new File(dir, "parts.pdf").getPath());
		assertTrue(engine.exportToPDF(info, new PDFParameter()));
		com.lowagie.text.pdf.PdfReader pdf = new com.lowagie.text.pdf.PdfReader(info.getFileName());
		// Each piece before a "(Part )Tj" ends with the text matrix that positions that "Part ".
		String[] texts = new String(pdf.getPageContent(1), "ISO-8859-1").split("\\(Part \\)Tj");
		float below = pdf.getPageSize(1).getHeight() - 36;
		pdf.close();
		float baseline = 0;
		for (int i = 0; i < texts.length - 1; i++) {
			// The last operand before Tm is the y of the text. PDF y grows upward, so the largest
			// y is the highest "Part ", that of the first row.
			String[] tm = texts[i].substring(0, texts[i].lastIndexOf(" Tm")).split("\\s+");
			baseline = Math.max(baseline, Float.parseFloat(tm[tm.length - 1]));
		}
		// below becomes the distance from 36pt under the page's top down to that baseline.
		below -= baseline;
		assertTrue("" + below, below > 10.8f && below < 21.6f);
	}

	/**
	 * A conditional format "StockValue > 1000: red, bold" on the StockValue field
	 * colours the values over 1000 red and bold, the others stay black, in the pages and the HTML.
	 */
	@Test(timeout = 60000)
	public void conditionalFormatColoursTheValues() throws Exception {
		JetUUniverse u = catalog(dir);
		assertEquals("360|500|1400 red bold|1350 red bold|520|", colours(run(u, redOver1000(u, null))));
		assertEquals(2, html().split("color:#ff0000;font-weight:bold;").length - 1);
	}

	/**
	 * The same report saved and run by its name: the format still colours the values over 1000
	 * (the other fields' lists, empty, made the formats' class fail to compile, so none was red)
	 */
	@Test(timeout = 60000)
	public void savedReportKeepsItsConditionalFormat() throws Exception {
		JetUUniverse u = catalog(dir);
		JetRptReportSet rs = redOver1000(u, null);
		// The catalog is saved first, so the engine run by name below finds its formulas and query
		// on disk.
		u.Save();
		ReportLoader.save(rs, rs.getInstName(), new File(dir, "saved.cls").getPath());
		engine = new JREngine();
		engine.setReportHome(dir.getPath());
		engine.setCatName(new File(u.getFullFileName()).getName());
		engine.setReportName("saved.cls");
		engine.runReport();
		assertEquals(JREngineRunReportTest.trace(engine.getThreadError()), null, engine.getThreadError());
		assertEquals("360|500|1400 red bold|1350 red bold|520|", colours(engine.getCommunicator()));
	}

	/**
	 * A format that also gives a background (yellow) to the values over 1000 of a field
	 * left transparent: those take it and the others stay transparent, and the PDF export succeeds
	 * (the format's text, "0xFFFF00" or "Transparent", was kept as text, the field's own value being null)
	 */
	@Test(timeout = 60000)
	public void conditionalFormatGivesABackground() throws Exception {
		JetUUniverse u = catalog(dir);
		Vector fields = results(run(u, redOver1000(u, java.awt.Color.yellow)), DSDBField.class);
		StringBuffer backs = new StringBuffer();
		// Odd indexes are the StockValue fields, since each record gives PNAME and then
		// StockValue.
		for (int i = 1; i < fields.size(); i += 2) {
			Object back = ((DSDBField) fields.elementAt(i)).getPropertyByName("Background").getObject();
			// A null background is the field's own transparent one; any colour other than yellow
			// is written as it is.
			backs.append(((DSDBField) fields.elementAt(i)).getValue()).append(back == null ? "|" : " " + (java.awt.Color.yellow.equals(back) ? "yellow" : back) + "|");
		}
		assertEquals("360|500|1400 yellow|1350 yellow|520|", backs.toString());
		assertEquals(2, html().split("background-color:#ffff00;").length - 1);
		ExportInfo info = new ExportInfo();
		info.setFileName(new File(dir, "parts.pdf").getPath());
		assertTrue(engine.exportToPDF(info, new PDFParameter()));
	}

	/** PNAME and StockValue, with the format "StockValue > 1000: red, bold" (and the background back) on StockValue */
	private static JetRptReportSet redOver1000(JetUUniverse u, java.awt.Color back) throws Exception {
		JetRptReportSet rs = report(u, new String[] {"PNAME", "StockValue"});
		// Child 1 of the detail is the StockValue field.
		redOver((JetRptDBField) detail(rs).getChildren().elementAt(1), "1000", back);
		return rs;
	}

	/** the format "column > over: red, bold" (and the background back) on the field of the column */
	static void redOver(JetRptDBField value, String over, java.awt.Color back) throws Exception {
		Vector cond = new Vector();
		// The condition names the field's column, not the field.
		cond.add(ElementFactory.createElement(32769, value.columnName.get()));
		cond.add(ElementFactory.createElement(OperatorTypes.MORE_THAN));
		cond.add(ElementFactory.createElement(32770, over));
		IExpression more = ExpressionUtil.getFilterExpression(cond, ExpressionFactoryCreator.getIExpressionFactory());
		// The field's own top is passed for all four line positions. The boolean after the font
		// size sets bold.
		int line = value.top.intValue();
		ObjectLogicFactory.getConditionalFormattingLogic().setConditionalFormatting(value, JREngineRunReportTest.vector(
			new ConditionalFormatInfo(more, line, line, line, line, value.fontName.get(), value.fontSize.getUnit(), true, false, false, java.awt.Color.red, back)));
	}

	/** each StockValue of the pages, with " red" and " bold" when it is so */
	private static String colours(Communicator c) throws Exception {
		return colours(c, 2);
	}

	/** each step-th field value of the pages, with " red" and " bold" when it is so */
	static String colours(Communicator c, int step) throws Exception {
		StringBuffer colours = new StringBuffer();
		Vector fields = results(c, DSDBField.class);
		// Starts at step - 1 and takes every step-th field, so a step of 2 gives the second field
		// of each record.
		for (int i = step - 1; i < fields.size(); i += step) {
			DSDBField f = (DSDBField) fields.elementAt(i);
			colours.append(f.getValue()).append(f.getTemplate().getForeground(f).equals(java.awt.Color.red) ? " red" : "")
				.append(f.getTemplate().getBold(f) ? " bold|" : "|");
		}
		return colours.toString();
	}

	/** the HTML export of the run, in one file */
	String html() throws Exception {
		ExportInfo info = new ExportInfo();
		File f = new File(dir, "parts.html");
		info.setFileName(f.getPath());
		HtmlParameter oneFile = new HtmlParameter();
		oneFile.setIsExportToMultiFiles(false);
		// A single-file export to parts.html, which each call overwrites.
		assertTrue(engine.exportToHtml(info, oneFile));
		return new String(java.nio.file.Files.readAllBytes(f.toPath()), "UTF-8");
	}
}
