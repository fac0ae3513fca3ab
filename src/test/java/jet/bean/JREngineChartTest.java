package jet.bean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import guitools.toolkit.Unit;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.File;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Vector;

import chart.ChartDefinition;
import chart.ChartLabel;
import chart.ChartLegend;
import chart.ChartPlatform;
import chart.graphics.ChartColorPattern;
import chart.properties.ChartGraphProperties;
import chart.util.ChartHtmlMapExport;
import chart.util.ChartImageExport;
import jet.datastream.Communicator;
import jet.datastream.DSChartPlatform;
import jet.datastream.JRObjectResult;
import jet.report.JetRptDBField;
import jet.report.JetRptSection;
import jet.report.JetRptSectionObject;
import jet.report.chart.JetRptChartLabel;
import jet.report.table.JetRptNewTable;
import jet.report.table.JetRptTableCell;
import jet.report.chart.JetRptChartPaper;
import jet.report.chart.JetRptChartPlatform;
import jet.reportLogic.action.ChartAction;
import jet.reportLogic.action.OtherObjectAction;
import jet.reportLogic.objectInfo.DetailInfo;
import jet.reportLogic.objectInfo.DisplayFieldInfo;
import jet.reportLogic.objectInfo.FooterInfo;
import jet.reportLogic.objectInfo.GroupInfo;
import jet.reportLogic.objectInfo.HeaderInfo;
import jet.reportLogic.objectInfo.SectionObjectInfo;
import jet.reportLogic.objectInfo.TableInfo;
import jet.reportLogic.objectLogic.BasicComponentLogic;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportLogic.objectLogic.ReportSetLogic;
import jet.reportset.JetRptDataSet;
import jet.thinviewer.JReportChartPlatform;
import jet.reportset.JetRptReport;
import jet.reportset.JetRptReportSet;
import jet.universe.JetUSummary;
import jet.universe.JetUUniverse;
import jet.util.TreeIterater;
import jet.viewerchart1.ChartAppletPropertiesLoader;

import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * A report with a bar chart of the sum of AMOUNT by REGION (the catalog of JREngineRunReportTest,
 * its summary RegionTotal) in the report header of a banded object, run through JREngine: the
 * chart result gets the regions as its categories and their sums as its values, and paints the
 * East bar taller than the West one.
 */
public class JREngineChartTest {
	private Connection conn;
	private File dir;

	@Before
	public void data() throws Exception {
		// Each test gets a fresh sales database and temporary folder; close releases both after
		// the test.
		conn = JREngineRunReportTest.salesDb();
		dir = JREngineRunReportTest.tempDir("chartrun");
	}

	@After
	public void close() throws Exception {
		JREngineRunReportTest.close(conn, dir);
	}

	private static JetRptReportSet report(JetUUniverse u) {
		return report(u, false);
	}

	/**
	 * inherited: the chart (of ProductTotal by PRODUCT) inherits its data and stands in the header
	 * of a REGION group of the banded object, else in its report header
	 */
	private static JetRptReportSet report(JetUUniverse u, boolean inherited) {
		// Defaults to one data set: RegionTotal, or ProductTotal when inherited, under the
		// "Clustered Bar 2-D" key.
		ChartDefinition def = new ChartDefinition();
		def.getY1Datasets().put("Clustered Bar 2-D", list(inherited ? "ProductTotal" : "RegionTotal"));
		return report(u, inherited, def);
	}

	/**
	 * A copy in an ArrayList, because Arrays.asList is fixed-size and callers add a second summary
	 * to the list.
	 */
	private static List list(String value) {
		return new ArrayList(Arrays.asList(new String[] {value}));
	}

	/** a chart of the definition's data sets by REGION, or by PRODUCT when inherited */
	private static JetRptReportSet report(JetUUniverse u, boolean inherited, ChartDefinition def) {
		ReportSetLogic rsl = ObjectLogicFactory.getReportSetLogic();
		JetRptReportSet rs = rsl.createReportSet(u);
		// Every report runs the catalog's query qSales.
		JetRptDataSet ds = rsl.addDataSet(rs, rsl.createQueryDataSet(u.getFullFileName(), u.getDatabase().getResourceName(), "qSales", null));
		JetRptReport rpt = rsl.addReport(rs, rsl.createReport());

		def.setCategory(inherited ? "PRODUCT" : "REGION");
		ChartAction action = new ChartAction();
		// An inherited chart is given no data set of its own (null) and takes its data from the
		// group it stands in.
		action.prepareToCreate(def, null, null, inherited ? null : ds.getInstName(), true, true);
		JetRptChartPlatform chart = (JetRptChartPlatform) action.getCreation();
		// the chart stands in the report header of a banded object that lists the records
		Vector title = new Vector();
		DisplayFieldInfo t = new DisplayFieldInfo(null, "Sales", "Sales", null);
		t.setFieldType(9);
		title.add(t);
		Vector detail = new Vector();
		String[] cols = {"REGION", "PRODUCT", "AMOUNT"};
		for (int i = 0; i < cols.length; i++) {
			// The three detail fields sit side by side, 120 wide: at x 0, 120 and 240.
			DisplayFieldInfo f = new DisplayFieldInfo(null, cols[i], cols[i], null, 120, 20, i * 120, 0);
			f.setFieldType(10);
			detail.add(f);
		}
		DetailInfo details = new DetailInfo(detail, false, false, false);
		GroupInfo group = new GroupInfo(null, "REGION", 0);
		group.setHeaderInfos(JREngineRunReportTest.vector(new HeaderInfo(new Vector())));
		group.addChild(details);
		SectionObjectInfo info = new SectionObjectInfo(ds, null, new Vector(), new Vector(), JREngineRunReportTest.vector(new HeaderInfo(title)),
			new Vector(), JREngineRunReportTest.vector(inherited ? (Object) group : details), false);
		info.setInheritDataSet(false);
		JetRptSectionObject so = ObjectLogicFactory.getSectionObjectLogic().createSectionObject(info);
		BasicComponentLogic bcl = ObjectLogicFactory.getBasicComponentLogic();
		bcl.add(rpt.getRptBody(), so);
		// Inherited charts go in the first header of the REGION group, others in the first child
		// of the banded object. Either way the section is made 300 high to hold the chart.
		JetRptSection header = (JetRptSection) (inherited ? so.getPage().nextBreakContainer().getHeaders() : so.getChildren()).elementAt(0);
		header.height.set(300);
		bcl.add(header, chart);
		// a title label the user puts on the chart, above its paper
		OtherObjectAction label = new OtherObjectAction();
		label.prepareToCreate(38);
		label.create();
		JetRptChartLabel chartTitle = (JetRptChartLabel) label.getCreation();
		chartTitle.text.set("Sales by region");
		// These bounds, x 20, width 260 and height 20, are the rectangle
		// chartGetsGroupSumsOfTheRun scans for the title's pixels.
		chartTitle.x.set(20);
		chartTitle.width.set(260);
		chartTitle.height.set(20);
		bcl.add(chart, chartTitle);
		return rs;
	}

	/**
	 * Returns the first chart result found depth first, or null when r or all of its subtree holds
	 * none.
	 */
	private static DSChartPlatform find(JRObjectResult r) {
		if (r == null)
			return null;
		if (r instanceof DSChartPlatform)
			return (DSChartPlatform) r;
		Vector ch = r.getChildren();
		for (int i = 0; ch != null && i < ch.size(); i++) {
			DSChartPlatform c = find((JRObjectResult) ch.elementAt(i));
			if (c != null)
				return c;
		}
		return null;
	}

	@Test
	public void chartGetsGroupSumsOfTheRun() throws Exception {
		JetUUniverse u = JREngineRunReportTest.catalog(dir);
		JREngine engine = JREngineRunReportTest.engine(u, dir, "chart.cls", report(u));
		engine.runReport();
		assertEquals(JREngineRunReportTest.trace(engine.getThreadError()), null, engine.getThreadError());
		Communicator c = engine.getCommunicator();
		DSChartPlatform chart = null;
		// Pages are numbered from 1, and the chart may stand on any of them.
		for (int p = 1; chart == null && p <= c.getNumberOfPages(); p++)
			chart = find(c.getPage(p));
		assertNotNull("pages: " + c.getNumberOfPages(), chart);
		// The categories come in group order, East then West; the first block's first series holds
		// their sums, 30 and 5.
		assertEquals(Arrays.asList(new Object[] {"East", "West"}), chart.getCategories());
		List block = (List) chart.getDataCube().get(0);
		assertEquals(Arrays.asList(new Object[] {new Double(30), new Double(5)}), block.get(0));

		// painted at the screen's resolution, as an exporter sets it (the run lays out in units)
		c.setResolution(guitools.toolkit.Unit.getResolution());
		chart.init();
		BufferedImage img = (BufferedImage) new ChartImageExport(chart.getChartPlatform(), 0).getResult();
		// the areas of the bars (rectangles with a link or the category; the axis labels are
		// polygons), East's first
		List map = chart.getHtmlDrilldownMap();
		Vector heights = new Vector();
		Integer bar = null;
		for (int i = 0; i < map.size(); i++) {
			HashMap area = (HashMap) map.get(i);
			// Skips areas that are not rectangles, and those with neither a link nor an x value.
			if (area.get(ChartHtmlMapExport.LINK) == null && area.get(ChartHtmlMapExport.XVALUE) == null
					|| !"rect".equals(area.get(ChartHtmlMapExport.SHAPE)))
				continue;
			// COORDS is "x1,y1,x2,y2": a bar's height is y2 - y1, and x is its middle.
			String[] xy = ((String) area.get(ChartHtmlMapExport.COORDS)).split(",");
			int top = (int) Float.parseFloat(xy[1]), bottom = (int) Float.parseFloat(xy[3]);
			heights.add(new Integer(bottom - top));
			int x = (int) ((Float.parseFloat(xy[0]) + Float.parseFloat(xy[2])) / 2);
			// the bar is painted: its middle differs from the paper just above it
			assertTrue(img.getRGB(x, (top + bottom) / 2) != img.getRGB(x, Math.max(0, top - 3)));
			// A pixel 3 above the top, clamped to row 0, is compared so a bar at the image's edge
			// is not read out of bounds. The last bar's colour is kept, since one series paints
			// every bar alike.
			bar = new Integer(img.getRGB(x, (top + bottom) / 2) & 0xFFFFFF);
		}
		assertEquals(heights.toString(), 2, heights.size());
		int east = ((Integer) heights.get(0)).intValue(), west = ((Integer) heights.get(1)).intValue();
		// East's 30 must give a taller bar than West's 5, and neither may be flat.
		assertTrue(heights.toString(), east > west && west > 0);
		// the title and the legend (its one series, in the colour of the bars) are drawn
		assertTrue(colours(img, new Rectangle(20, 0, 260, 20)).size() > 1);
		// The title's rectangle must hold more than one colour, so something is drawn over the
		// background.
		ChartLegend legend = chart.getChartPlatform().getChartLegend();
		assertEquals(1, legend.getComponentCount());
		// The legend's one entry must show the bars' colour.
		assertTrue(colours(img, legend.getBounds()).contains(bar));
	}

	@Test
	public void inheritedChartInGroupHeaderGetsItsGroupsSums() throws Exception {
		JetUUniverse u = JREngineRunReportTest.catalog(dir);
		// ProductTotal is added to the catalog and its formula parsed before the report is built,
		// as the chart names it.
		JetUSummary sum = new JetUSummary("ProductTotal", "", "Sum", "AMOUNT", "PRODUCT");
		assertTrue(u.getDatabase().addResource(sum));
		sum.getRptFormula().parseFormula(new jet.formula.FormulatoJava("", null));
		JREngine engine = JREngineRunReportTest.engine(u, dir, "chart2.cls", report(u, true));
		engine.runReport();
		assertEquals(JREngineRunReportTest.trace(engine.getThreadError()), null, engine.getThreadError());
		Communicator c = engine.getCommunicator();
		Vector charts = new Vector();
		for (int p = 1; p <= c.getNumberOfPages(); p++)
			findAll(c.getPage(p), charts);
		// One chart for each REGION group header, East's first.
		assertEquals(2, charts.size());
		DSChartPlatform east = (DSChartPlatform) charts.get(0), west = (DSChartPlatform) charts.get(1);
		// Each chart gets only its own region's products: East has Apples 10 and Pears 20 (30 in
		// all), West has Plums 5.
		assertEquals(Arrays.asList(new Object[] {"Apples", "Pears"}), east.getCategories());
		assertEquals(Arrays.asList(new Object[] {new Double(10), new Double(20)}), ((List) east.getDataCube().get(0)).get(0));
		assertEquals(Arrays.asList(new Object[] {"Plums"}), west.getCategories());
		assertEquals(Arrays.asList(new Object[] {new Double(5)}), ((List) west.getDataCube().get(0)).get(0));
	}

	/**
	 * the bars of a 3-D bar chart of two values take the first two colours of the chart's list,
	 * whether the values are series of one data set or two data sets (on Y1 and Y2)
	 */
	@Test(timeout = 60000)
	public void barsOf3DChartTakeTheirSeriesColours() throws Exception {
		JetUUniverse u = JREngineRunReportTest.catalog(dir);
		assertTrue(u.getDatabase().addResource(new JetUSummary("RegionCount", "", "Count", "AMOUNT", "REGION")));
		for (int sets = 1; sets <= 2; sets++) {
			ChartDefinition def = new ChartDefinition();
			// The map keeps this same list, so adding RegionCount after put still makes it a
			// second series of the one Y1 data set. With sets 2 it goes on Y2 instead.
			List values = list("RegionTotal");
			def.getY1Datasets().put("Clustered Bar 3-D", values);
			if (sets == 1)
				values.add("RegionCount");
			else
				def.getY2Datasets().put("Clustered Bar 3-D", list("RegionCount"));
			JREngine engine = JREngineRunReportTest.engine(u, dir, "chart3d" + sets + ".cls", report(u, false, def));
			engine.runReport();
			assertEquals(JREngineRunReportTest.trace(engine.getThreadError()), null, engine.getThreadError());
			Communicator c = engine.getCommunicator();
			c.setResolution(guitools.toolkit.Unit.getResolution());
			DSChartPlatform chart = find(c.getPage(1));
			chart.init();
			BufferedImage img = (BufferedImage) new ChartImageExport(chart.getChartPlatform(), 0).getResult();
			// the colours on the paper (left of the legend)
			HashSet colours = colours(img, new Rectangle(0, 0, chart.getChartPlatform().getChartLegend().getBounds().x, img.getHeight()));
			// Only the part left of the legend is scanned, so the legend's swatches cannot stand
			// in for bars.
			for (int i = 0; i < 2; i++) {
				java.awt.Color bar = ((ChartColorPattern) chart.getChartPlatform().getFillPatternForLegend(i)).getColor();
				assertTrue(sets + " sets, colour " + i, colours.contains(new Integer(bar.getRGB() & 0xFFFFFF)));
			}
			// Each engine exits before the next run starts.
			engine.exit();
		}
	}

	/**
	 * The legend names the series the bars are drawn in, in their colours: a chart of
	 * two summaries by REGION its two summaries, a chart of one summary its one series (not the
	 * regions, in colours no bar has)
	 */
	@Test(timeout = 60000)
	public void legendNamesTheSeriesOfTheBars() throws Exception {
		JetUUniverse u = JREngineRunReportTest.catalog(dir);
		assertTrue(u.getDatabase().addResource(new JetUSummary("RegionCount", "", "Count", "AMOUNT", "REGION")));
		// Two summaries first, then one.
		for (int sums = 2; sums >= 1; sums--) {
			ChartDefinition def = new ChartDefinition();
			List values = list("RegionTotal");
			if (sums == 2)
				values.add("RegionCount");
			def.getY1Datasets().put("Clustered Bar 2-D", values);
			JREngine engine = JREngineRunReportTest.engine(u, dir, "legend" + sums + ".cls", report(u, false, def));
			engine.runReport();
			assertEquals(JREngineRunReportTest.trace(engine.getThreadError()), null, engine.getThreadError());
			Communicator c = engine.getCommunicator();
			c.setResolution(Unit.getResolution());
			DSChartPlatform chart = find(c.getPage(1));
			chart.init();
			BufferedImage img = (BufferedImage) new ChartImageExport(chart.getChartPlatform(), 0).getResult();
			ChartLegend legend = chart.getChartPlatform().getChartLegend();
			HashSet paper = colours(img, new Rectangle(0, 0, legend.getBounds().x, img.getHeight()));
			StringBuffer entries = new StringBuffer();
			for (int i = 0; i < legend.getComponentCount(); i++) {
				ChartLabel label = (ChartLabel) legend.getComponent(i);
				Integer colour = new Integer(((ChartColorPattern) chart.getChartPlatform().getFillPatternForLegend(i)).getColor().getRGB() & 0xFFFFFF);
				// An entry passes only if its colour shows both in its label's area, clipped to
				// the image, and on the paper left of the legend. Otherwise a note is added to the
				// expected text.
				entries.append(label.getText().trim()).append(colours(img, label.getBounds().intersection(new Rectangle(img.getWidth(), img.getHeight()))).contains(colour) && paper.contains(colour) ? "|" : " (no bar of its colour)|");
			}
			assertEquals(sums == 2 ? "RegionTotal|RegionCount|" : "RegionTotal|", entries.toString());
			engine.exit();
		}
	}

	/** the paper's pie gaps and plot margins are drawn at the chart's resolution, as its bar depth is */
	@Test(timeout = 60000)
	public void paperGapsAndMarginsScaleWithTheResolution() throws Exception {
		JetUUniverse u = JREngineRunReportTest.catalog(dir);
		JetRptReportSet rs = report(u);
		TreeIterater it = new TreeIterater(rs.getCurReport(), false);
		// Every chart paper is given 10 for its margins and gaps, so each scaled length is above
		// zero.
		for (Object o = it.next(); o != null; o = it.next())
			if (o instanceof JetRptChartPaper) {
				JetRptChartPaper paper = (JetRptChartPaper) o;
				paper.horizontalMargin.set(10);
				paper.verticalMargin.set(10);
				paper.pieGap.set(10);
				paper.sectionExplodeGap.set(10);
			}
		JREngine engine = JREngineRunReportTest.engine(u, dir, "chartres.cls", rs);
		engine.runReport();
		assertEquals(JREngineRunReportTest.trace(engine.getThreadError()), null, engine.getThreadError());
		Communicator c = engine.getCommunicator();
		DSChartPlatform chart = find(c.getPage(1));
		int[][] lengths = new int[2][];
		for (int i = 0; i < 2; i++) {
			// Resolution 1x, then 2x; init rebuilds the chart's properties at the resolution set.
			c.setResolution(Unit.getResolution() * (i + 1));
			chart.init();
			ChartGraphProperties g = chart.getChartPlatform().getChartCoordinatePaper().getProperties().getGraphProperties();
			lengths[i] = new int[] {g.getDepth(), g.getHorizonalMargin(), g.getVerticalMargin(), g.getPieGap(), (int) g.getPieExplodeDistance()};
		}
		// The screen resolution is set back before the result is checked and the engine exits.
		c.setResolution(Unit.getResolution());
		// Each length at 2x must be exactly twice the one at 1x: a margin of 13 at the screen
		// resolution must be 26 at double it.
		for (int k = 0; k < 5; k++)
			assertEquals("length " + k + " of " + lengths[0][k], 2 * lengths[0][k], lengths[1][k]);
		engine.exit();
	}

	/** the result viewer shows the chart of the run: its view paints the bars in the chart's colour */
	@Test(timeout = 60000)
	public void viewerDrawsTheChart() throws Exception {
		JetUUniverse u = JREngineRunReportTest.catalog(dir);
		JREngine engine = JREngineRunReportTest.engine(u, dir, "chartview.cls", report(u));
		engine.runReport();
		final Communicator c = engine.getCommunicator();
		final Object[] got = new Object[1];
		// The viewer is built and painted on the event thread. The colours come out through got,
		// and the frame is disposed even if painting throws.
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				JRResultViewer viewer = new JRResultViewer();
				Frame frame = new Frame("chart");
				try {
					frame.add(viewer);
					frame.setSize(700, 600);
					frame.setVisible(true);
					viewer.setCommunicator(c);
					viewer.runReport();
					frame.validate();
					// Paints the first chart view into an image, so no screen capture is needed.
					Component view = find(frame, JReportChartPlatform.class);
					BufferedImage img = new BufferedImage(view.getWidth(), view.getHeight(), BufferedImage.TYPE_INT_RGB);
					view.paint(img.getGraphics());
					got[0] = colours(img, new Rectangle(0, 0, img.getWidth(), img.getHeight()));
				} finally {
					frame.dispose();
				}
			}
		});
		// The colour is read from the first legend pattern of the run's own chart result.
		java.awt.Color bar = ((ChartColorPattern) find(c.getPage(1)).getChartPlatform().getFillPatternForLegend(0)).getColor();
		assertTrue(String.valueOf(got[0]), ((HashSet) got[0]).contains(new Integer(bar.getRGB() & 0xFFFFFF)));
		engine.exit();
	}

	/**
	 * Returns the first match depth first, or null; the children of a match are not searched.
	 */
	private static Component find(Container parent, Class type) {
		Component[] ch = parent.getComponents();
		for (int i = 0; i < ch.length; i++) {
			if (type.isInstance(ch[i]))
				return ch[i];
			Component c = ch[i] instanceof Container ? find((Container) ch[i], type) : null;
			if (c != null)
				return c;
		}
		return null;
	}

	/** the colours of the pixels of the image in the rectangle */
	private static HashSet colours(BufferedImage img, Rectangle r) {
		// Alpha is masked off so pixels compare with Color.getRGB() & 0xFFFFFF. The rectangle must
		// lie inside the image, or getRGB throws.
		HashSet colours = new HashSet();
		for (int x = r.x; x < r.x + r.width; x++)
			for (int y = r.y; y < r.y + r.height; y++)
				colours.add(new Integer(img.getRGB(x, y) & 0xFFFFFF));
		return colours;
	}

	/**
	 * Collects every chart result in tree order; a null r adds nothing.
	 */
	private static void findAll(JRObjectResult r, Vector out) {
		if (r instanceof DSChartPlatform)
			out.add(r);
		Vector ch = r == null ? null : r.getChildren();
		for (int i = 0; ch != null && i < ch.size(); i++)
			findAll((JRObjectResult) ch.elementAt(i), out);
	}

	/**
	 * HTML with the default parameters (the chart as an applet) holds the chart with the data of
	 * the run; as an image, the chart's image map is linked to its image
	 */
	@Test(timeout = 60000)
	public void chartExportsToHtml() throws Exception {
		JetUUniverse u = JREngineRunReportTest.catalog(dir);
		JREngine engine = JREngineRunReportTest.engine(u, dir, "charthtml.cls", report(u));
		engine.runReport();
		String html = html(engine, "applet", new HtmlParameter());
		// The default parameters export the chart as an applet; its chartValue parameter must
		// carry the run's data.
		assertTrue(html, html.indexOf("<applet") > 0 && html.indexOf("name=\"chartValue\" value=\"AAAA") > 0);
		HtmlParameter image = new HtmlParameter();
		// As an image, the name of the map must be used by usemap="#name".
		image.setIsExportAppletChart(false);
		html = html(engine, "image", image);
		java.util.regex.Matcher map = java.util.regex.Pattern.compile("<map name=\"([^\"]+)\"").matcher(html);
		assertTrue(html, map.find() && html.indexOf("usemap=\"#" + map.group(1) + "\"") > 0);
		// the chart applet draws the chart from the properties the result hands it
		DSChartPlatform chart = find(engine.getCommunicator().getPage(1));
		// The applet's loader rebuilds a chart from the result's applet properties alone; the
		// chart is painted into a 400x300 image.
		ChartPlatform applet = new ChartAppletPropertiesLoader(chart.getAppletProperties()).getChartPlatform();
		BufferedImage img = new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB);
		applet.paint(img.createGraphics());
		java.awt.Color bar = ((ChartColorPattern) applet.getFillPatternForLegend(0)).getColor();
		assertTrue(colours(img, applet.getChartLegend().getBounds()).contains(new Integer(bar.getRGB() & 0xFFFFFF)));
		engine.exit();
	}

	/** the text of the HTML files the engine exports the result to (name.html in the folder) */
	private String html(JREngine engine, String name, HtmlParameter p) throws Exception {
		ExportInfo info = new ExportInfo();
		info.setFileName(new File(dir, name + ".html").getPath());
		assertTrue(engine.exportToHtml(info, p));
		// Joins every HTML file the export wrote, in the engine's order, since the chart may be in
		// any of them.
		StringBuffer html = new StringBuffer();
		for (int i = 0; i < engine.getAllHtmlFile().size(); i++)
			html.append(jet.export.ExportResults.read(new File((String) engine.getAllHtmlFile().elementAt(i))));
		return html.toString();
	}

	/**
	 * 21.61: a chart of RegionTotal by REGION in the body is offered the table that shows the
	 * total in its REGION group footer, in a cell beside the region's name
	 */
	@Test
	public void chartBindsToATableShowingItsValueInACellOfTwoFields() throws Exception {
		JetUUniverse u = JREngineRunReportTest.catalog(dir);
		ReportSetLogic rsl = ObjectLogicFactory.getReportSetLogic();
		JetRptReportSet rs = rsl.createReportSet(u);
		JetRptDataSet ds = rsl.addDataSet(rs, rsl.createQueryDataSet(u.getFullFileName(), u.getDatabase().getResourceName(), "qSales", null));
		JetRptReport rpt = rsl.addReport(rs, rsl.createReport());
		GroupInfo group = new GroupInfo(null, "REGION", 0);
		// The group footer shows RegionTotal and the detail shows AMOUNT, each at x 0 and 300
		// wide.
		group.setFooterInfos(JREngineRunReportTest.vector(new FooterInfo(JREngineRunReportTest.vector(JREngineRunReportTest.field("RegionTotal", 0, 300)))));
		group.addChild(new DetailInfo(JREngineRunReportTest.vector(JREngineRunReportTest.field("AMOUNT", 0, 300)), false, false, false));
		TableInfo ti = new TableInfo(ds, null, JREngineRunReportTest.vector(group), false);
		ti.setInheritDataSet(false);
		JetRptNewTable table = ObjectLogicFactory.getTableLogic().createTable(ti);
		BasicComponentLogic bcl = ObjectLogicFactory.getBasicComponentLogic();
		bcl.add(rpt.getRptBody(), table);
		// the region's name put in the cell of the total, before it
		Vector fields = new Vector();
		bcl.getAllPosterityComponentByClass(table, JetRptDBField.class, fields);
		JetRptDBField total = null;
		for (int i = 0; i < fields.size(); i++)
			if ("RegionTotal".equalsIgnoreCase(((JetRptDBField) fields.elementAt(i)).columnName.get()))
				total = (JetRptDBField) fields.elementAt(i);
		JetRptTableCell cell = (JetRptTableCell) total.getParent();
		// Index 0 puts REGION before the total in the same cell, so that cell holds two fields.
		bcl.add(cell, ObjectLogicFactory.getSimpleComponentLogic().createSimpleField("REGION", null, 10, 0), 0);

		ChartDefinition def = new ChartDefinition();
		def.getY1Datasets().put("Clustered Bar 2-D", list("RegionTotal"));
		def.setCategory("REGION");
		ChartAction action = new ChartAction();
		action.prepareToCreate(def, null, null, ds.getInstName(), true, true);
		JetRptChartPlatform chart = (JetRptChartPlatform) action.getCreation();
		bcl.add(rpt.getRptBody(), chart);
		// The table must be among the containers the chart can take its data from.
		assertTrue(ObjectLogicFactory.getReportLogic().getBindChartDataContainerList(rpt, chart).contains(table));
	}
}
