package jet.rptservice.design;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.Types;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;
import java.util.regex.Pattern;

import jet.bean.JREngine;
import jet.bean.JREngineRunReportTest;
import jet.dataengine.api.expression.ExpressionFactoryCreator;
import jet.dataengine.api.expression.IExpressionFactory;
import jet.dataengine.api.expression.OperatorTypes;
import jet.dataengine.api.expression.variable.IConstant;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.datastream.Communicator;
import jet.datastream.DSDBField;
import jet.datastream.JRObjectResult;
import jet.formula.ParamDesc;
import jet.jetc.ReportLoader;
import jet.report.JetLink;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptCTHdDBField;
import jet.report.JetRptDBField;
import jet.report.JetRptField;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptDataContainer;
import jet.report.JetRptSection;
import jet.reportLogic.objectInfo.CTHdFldInfo;
import jet.reportLogic.objectInfo.CTSumFldInfo;
import jet.reportLogic.objectInfo.CrosstableInfo;
import jet.report.JetRptObject;
import jet.report.JetRptSectionObject;
import jet.report.JetRptSort;
import jet.report.JetRptSortContainer;
import jet.report.table.JetRptNewTable;
import jet.reportLogic.objectInfo.DetailInfo;
import jet.reportLogic.objectInfo.TableInfo;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportLogic.objectLogic.ReportSetLogic;
import jet.reportset.JetRptDataSet;
import jet.reportset.JetRptReport;
import jet.reportset.JetRptReportSet;
import jet.rptservice.api.DesignServiceFactory;
import jet.rptservice.api.design.BrowseInfo;
import jet.rptservice.api.design.LinkRecordInfo;
import jet.rptservice.manager.EngineManager;
import jet.universe.JetUDatabase;
import jet.universe.businesslogic.BLNode;
import jet.universe.businesslogic.DimensionInfo;
import jet.universe.businesslogic.impl.BusinessLogic;
import jet.universe.businesslogic.DataElementInfo;
import jet.universe.businesslogic.JBusinessLogic;
import jet.universe.JetUFormula;
import jet.universe.JetUParameter;
import jet.universe.JetUQuery;
import jet.universe.JetUUniverse;
import jet.universe.psql.RptPsqlQuery;
import jet.util.EngineRuntimeInfo;
import jet.util.LinkPar;
import jet.util.RuntimeInfo;

import toolkit.db.PsqlQuery;

import com.mirevo.security.api.SecurityService;
import com.mirevo.security.control.JRCubeAuthorizeManager;
import com.mirevo.validation.ValidationException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * E2: the interactive service opens a report (catalog on an in-process HSQLDB, made as in
 * JREngineRunReportTest), exports it, sorts its section object by a doAction, and the re-run
 * exports with the sorted values; a report that needs parameters (in a formula and in its query's
 * condition) asks for them and runs with the values given.
 */
public class DesignServiceTest {
	/** the texts of the report of JREngineRunReportTest */
	private static final String ALL = "Sales|East|Apples|10|20|Pears|20|40|30|West|Plums|5|10|5|35|";
	private Connection conn;
	private File dir;
	private DesignServiceImpl service;
	private JetRptReportSet rs;
	private String id, rptName, section;
	private RuntimeInfo runtime;

	/**
	 * Each test gets its own sales database and temporary folder, both closed in close().
	 */
	@Before
	public void data() throws Exception {
		conn = JREngineRunReportTest.salesDb();
		dir = JREngineRunReportTest.tempDir("e2design");
	}

	@After
	public void close() throws Exception {
		JREngineRunReportTest.close(conn, dir);
	}

	@Test(timeout = 120000)
	public void opensReportAndSortsBySortAction() throws Exception {
		JetUUniverse u = JREngineRunReportTest.catalog(dir);
		// The service is given the catalog by file name, so the catalog is saved before the report
		// is opened.
		u.Save();
		open(u, null);
		assertTrue(exported("e2.pdf").length() > 0);

		// The arguments of sort() ask for a descending sort on AMOUNT.
		ReportRst sorted = service.doAction(73, sort(section, "AMOUNT"));
		assertNotNull(sorted);
		assertNull(JREngineRunReportTest.trace(sorted.getException()), sorted.getException());

		// The sort is kept on the section object: one sort, on AMOUNT, descending.
		JetRptSortContainer sc = service.getSortContainerForBrowseAction(id, rptName, null, section);
		assertEquals(1, sc.size());
		assertEquals("AMOUNT", ((JetRptSort) sc.elementAt(0)).getColumn());
		assertFalse(((JetRptSort) sc.elementAt(0)).isAsc());

		// the re-run after the sort exports (waiting for its end) with the details by AMOUNT
		// descending within each region
		String s = exportedTexts();
		// The whole report reads Sales, then East with Apples 10 and 20 (AMOUNT and Doubled) and
		// Pears 20 and 40, East's total 30, West with Plums 5 and 10 and its total 5, and 35
		// overall. Sorted, Pears 20 comes before Apples 10 in East.
		assertTrue(s, s.indexOf("East|Pears|20|40|Apples|10|20|30|West|Plums|5|10|5|35|") >= 0);
	}

	/**
	 * An action passes on a catalog without security settings, for a report opened without a
	 * user; once the catalog sets a permission on a column, an action on it is refused.
	 */
	@Test(timeout = 120000)
	public void actionPassesWithoutSecuritySettingsAndASetPermissionRefuses() throws Exception {
		JetUUniverse u = JREngineRunReportTest.catalog(dir);
		u.Save();
		open(u, null);
		ReportRst sorted = service.doAction(73, sort(section, "PRODUCT"));
		assertNull(JREngineRunReportTest.trace(sorted.getException()), sorted.getException());
		assertEquals(0, sorted.getErrorCode());

		// the catalog's settings give PRODUCT to no one
		JRCubeAuthorizeManager m = (JRCubeAuthorizeManager) SecurityService.getInstance().getCubeAuthorizeManager(u.getFullFileName());
		// The three array slots are left null.
		m.setPermissions(JRCubeAuthorizeManager.DESINGER_OPERATOR, "PRODUCT", new Hashtable[3]);
		ReportRst refused = service.doAction(73, sort(section, "PRODUCT"));
		// The refusal is -1 with a ValidationException. The sort on AMOUNT still passes, so only
		// the column that was set is refused.
		assertEquals(-1, refused.getErrorCode());
		assertTrue(String.valueOf(refused.getException()), refused.getException() instanceof ValidationException);
		assertEquals(0, service.doAction(73, sort(section, "AMOUNT")).getErrorCode());
	}

	/**
	 * A browse filter is set, cleared with no expression, and the steps are undone and redone; undo
	 * with nothing to undo is refused in the result.
	 */
	@Test(timeout = 120000)
	public void filterIsSetClearedUndoneAndRedone() throws Exception {
		JetUUniverse u = JREngineRunReportTest.catalog(dir);
		u.Save();
		open(u, null);
		// A report just opened has nothing to undo or redo, so both return -1.
		ReportRst none = service.undo(id);
		assertEquals(-1, none.getErrorCode());
		assertEquals(-1, service.redo(id).getErrorCode());

		Hashtable filter = args(section);
		IExpressionFactory f = ExpressionFactoryCreator.getIExpressionFactory();
		IConstant east = f.createConstant("East");
		// The constant is typed VARCHAR, as REGION holds text.
		east.setDataType(Types.VARCHAR);
		filter.put("filter_expression", f.createBinaryConditionExp(ExpressionFactoryCreator.getIOperatorFactory()
				.createBinaryConditionOp(OperatorTypes.EQUALS), f.createReference("REGION"), east));
		// With filter_expression, 47 sets the filter. Without it (a few lines down), 47 clears it.
		assertEquals(0, service.doAction(47, filter).getErrorCode());
		// Only East's rows remain: its total is 30 and the grand total is 30.
		String eastOnly = "Sales|East|Apples|10|20|Pears|20|40|30|30|";
		assertEquals(eastOnly, exportedTexts());
		assertEquals(0, service.doAction(47, args(section)).getErrorCode());
		assertEquals(ALL, exportedTexts());
		// Undo steps back from the clear to the filter, then to no filter. Redo sets the filter
		// again.
		assertEquals(0, service.undo(id).getErrorCode());
		assertEquals(eastOnly, exportedTexts());
		assertEquals(0, service.undo(id).getErrorCode());
		assertEquals(ALL, exportedTexts());
		assertEquals(0, service.redo(id).getErrorCode());
		assertEquals(eastOnly, exportedTexts());
	}

	/** a field removed from the banded object (74) leaves the re-run; undo gives it back */
	@Test(timeout = 120000)
	public void fieldIsRemovedAndUndone() throws Exception {
		JetUUniverse u = JREngineRunReportTest.catalog(dir);
		u.Save();
		open(u, null);
		Hashtable remove = args(section);
		// field_names takes the instance names of report fields, not column names.
		remove.put("field_names", new String[] { fieldName("PRODUCT") });
		ReportRst removed = service.doAction(74, remove);
		assertNull(JREngineRunReportTest.trace(removed.getException()), removed.getException());
		// The PRODUCT texts are gone and the numbers and totals stay.
		assertEquals("Sales|East|10|20|20|40|30|West|5|10|5|35|", exportedTexts());
		assertEquals(0, service.undo(id).getErrorCode());
		assertEquals(ALL, exportedTexts());
	}

	/** the group of a header leaves the banded object (63), its details staying; undone, it is back */
	@Test(timeout = 120000)
	public void groupIsRemovedAndUndone() throws Exception {
		JetUUniverse u = JREngineRunReportTest.catalog(dir);
		u.Save();
		open(u, null);
		Hashtable remove = args(section);
		// header_name is the instance name of the REGION field's parent, its group header.
		remove.put("header_name", ((JetRptObject) fieldOf("REGION").getParent()).getInstName());
		ReportRst removed = service.doAction(63, remove);
		assertNull(JREngineRunReportTest.trace(removed.getException()), removed.getException());
		// The region headers and region totals go, leaving the three rows and 35.
		assertEquals("Sales|Apples|10|20|Pears|20|40|Plums|5|10|35|", exportedTexts());
		assertEquals(0, service.undo(id).getErrorCode());
		assertEquals(ALL, exportedTexts());
	}

	/**
	 * A group by PRODUCT goes inside the region group (27) and, after undo, round it (26); a drill
	 * (34) groups the region group by PRODUCT instead.
	 */
	@Test(timeout = 120000)
	public void groupIsAddedAndDrilledToAnotherColumn() throws Exception {
		JetUUniverse u = JREngineRunReportTest.catalog(dir);
		u.Save();
		open(u, null);
		Hashtable group = args(section);
		group.put("group_name", "PRODUCT");
		ReportRst grouped = service.doAction(27, group);
		assertNull(JREngineRunReportTest.trace(grouped.getException()), grouped.getException());
		// "?" stands for the name field of the new PRODUCT group, whose text is left open.
		assertTexts("Sales|East|?|Apples|10|20|?|Pears|20|40|30|West|?|Plums|5|10|5|35|", exportedTexts());
		assertEquals(0, service.undo(id).getErrorCode());
		// Undone first, then 26 puts the PRODUCT group round the region group, so each product has
		// its region rows and a product total (10, 20, 5).
		assertEquals(0, service.doAction(26, group).getErrorCode());
		assertTexts("Sales|?|East|Apples|10|20|10|?|East|Pears|20|40|20|?|West|Plums|5|10|5|35|", exportedTexts());
		assertEquals(0, service.undo(id).getErrorCode());

		Hashtable drill = args(section);
		drill.put("drill_source", fieldName("REGION"));
		drill.put("drill_destination", "PRODUCT");
		// The drill source is the REGION field's instance name and the destination the column to
		// group by instead.
		assertEquals(0, service.doAction(34, drill).getErrorCode());
		assertEquals("Sales|East|Apples|10|20|10|East|Pears|20|40|20|West|Plums|5|10|5|35|", exportedTexts());
	}

	/**
	 * A measure's fields leave the banded object (61); the groups by a dimension leave it (62) and
	 * a group by it comes round the details (25).
	 */
	@Test(timeout = 120000)
	public void measuresAndDimensionsAreRemovedAndDimensionAdded() throws Exception {
		JetUUniverse u = JREngineRunReportTest.catalog(dir);
		u.Save();
		open(u, null);
		Hashtable measure = args(section);
		// measure_name names formulas. Removing Doubled drops 20, 40 and 10.
		measure.put("measure_name", new String[] { "Doubled" });
		ReportRst done = service.doAction(61, measure);
		assertNull(JREngineRunReportTest.trace(done.getException()), done.getException());
		assertEquals("Sales|East|Apples|10|Pears|20|30|West|Plums|5|5|35|", exportedTexts());

		Hashtable dimension = args(section);
		dimension.put("dimension_names", new String[] { "REGION" });
		// With the REGION group gone, the report is a list with only the grand total 35.
		assertEquals(0, service.doAction(62, dimension).getErrorCode());
		assertEquals("Sales|Apples|10|Pears|20|Plums|5|35|", exportedTexts());
		// 25 adds a group by REGION round the details again, its name field shown as "?".
		assertEquals(0, service.doAction(25, dimension).getErrorCode());
		assertTexts("Sales|?|Apples|10|Pears|20|?|Plums|5|35|", exportedTexts());
	}

	/** a field of a measure the query lacks (24) comes into the details with its values; undone, it goes */
	@Test(timeout = 120000)
	public void measureIsAdded() throws Exception {
		JetUUniverse u = JREngineRunReportTest.catalog(dir);
		// Tripled is in the catalog but not in the report's query. It is parsed before the save so
		// 24 can add it: 30, 60, 15.
		assertTrue(u.getDatabase().addResource(new JetUFormula("Tripled", "@AMOUNT * 3", "")));
		u.getDatabase().parseFormulas(false);
		u.Save();
		open(u, null);
		Hashtable measure = args(section);
		measure.put("measure_name", new String[] { "Tripled" });
		ReportRst added = service.doAction(24, measure);
		assertNull(JREngineRunReportTest.trace(added.getException()), added.getException());
		assertEquals("Sales|East|Apples|10|20|30|Pears|20|40|60|30|West|Plums|5|10|15|5|35|", exportedTexts());
		assertEquals(0, service.undo(id).getErrorCode());
		assertEquals(ALL, exportedTexts());
	}

	/** a column leaves a table (76); undone, it is back */
	@Test(timeout = 120000)
	public void tableColumnIsRemovedAndUndone() throws Exception {
		JetUUniverse u = JREngineRunReportTest.catalog(dir);
		u.Save();
		ReportSetLogic rsl = ObjectLogicFactory.getReportSetLogic();
		JetRptReportSet rs = rsl.createReportSet(u);
		JetRptDataSet ds = rsl.addDataSet(rs, rsl.createQueryDataSet(u.getFullFileName(), u.getDatabase().getResourceName(), "qSales", null));
		JetRptReport rpt = rsl.addReport(rs, rsl.createReport());
		// PRODUCT at x 0 and AMOUNT at 6000, both 1440 wide.
		Vector fields = JREngineRunReportTest.vector(JREngineRunReportTest.field("PRODUCT", 0, 1440));
		fields.add(JREngineRunReportTest.field("AMOUNT", 6000, 1440));
		TableInfo info = new TableInfo(ds, null, JREngineRunReportTest.vector(new DetailInfo(fields, false, false, false)), false);
		// The table uses ds itself and does not take a data set from its container.
		info.setInheritDataSet(false);
		JetRptNewTable table = ObjectLogicFactory.getTableLogic().createTable(info);
		ObjectLogicFactory.getBasicComponentLogic().add(rpt.getRptBody(), table);
		open(u, rs, "e2.cls", null, null);
		Hashtable column = args(table.getInstName());
		// column_index is given as a string. Column 0 is PRODUCT.
		column.put("column_index", "0");
		ReportRst removed = service.doAction(76, column);
		assertNull(JREngineRunReportTest.trace(removed.getException()), removed.getException());
		// Only the amounts remain, with no totals since the table has no groups.
		assertEquals("10|20|5|", exportedTexts());
		assertEquals(0, service.undo(id).getErrorCode());
		assertEquals("Apples|10|Pears|20|Plums|5|", exportedTexts());
	}

	/**
	 * A browse filter on a crosstab (REGION by PRODUCT) in the banded object's header: the re-run
	 * takes the banded object's query again as it was (reused) and filters the crosstab.
	 */
	@Test(timeout = 120000)
	public void crosstabIsFilteredTheBandedObjectReused() throws Exception {
		JetUUniverse u = JREngineRunReportTest.catalog(dir);
		u.Save();
		JetRptReportSet rs = JREngineRunReportTest.report(u);
		JetRptSectionObject so = (JetRptSectionObject) rs.getCurReport().nameToObject(sectionObjectName(rs));
		JetRptCTCrossTab ct = ObjectLogicFactory.getCrosstabLogic().createCrossTable(new CrosstableInfo(
				(JetRptDataSet) ObjectLogicFactory.getDataContainerLogic().getUsedDataSet(so), null,
				JREngineRunReportTest.vector(new CTHdFldInfo("REGION", false)), JREngineRunReportTest.vector(new CTHdFldInfo("PRODUCT", true)),
				JREngineRunReportTest.vector(new CTSumFldInfo("AMOUNT", "Sum"))));
		// The crosstab goes into the first page header of the section object.
		ObjectLogicFactory.getBasicComponentLogic().add((JetRptSection) so.getPage().getHeaders().elementAt(0), ct);
		open(u, rs, "e2.cls", null, null);
		Hashtable filter = args(ct.getInstName());
		IExpressionFactory f = ExpressionFactoryCreator.getIExpressionFactory();
		IConstant east = f.createConstant("East");
		east.setDataType(Types.VARCHAR);
		filter.put("filter_expression", f.createBinaryConditionExp(ExpressionFactoryCreator.getIOperatorFactory()
				.createBinaryConditionOp(OperatorTypes.EQUALS), f.createReference("REGION"), east));
		ReportRst filtered = service.doAction(47, filter);
		assertNull(JREngineRunReportTest.trace(filtered.getException()), filtered.getException());
		// the crosstab has East's cells only (its totals' labels are "?"), the banded object all rows
		assertTexts("Sales|Apples|Pears|?|East|10|20|30|?|10|20|30|" + ALL.substring("Sales|".length()), exportedTexts());
	}

	/** the business view of a report's data set shows a user only the nodes the catalog's settings give */
	@Test(timeout = 120000)
	public void businessViewHidesWhatThePermissionsRefuse() throws Exception {
		JetUUniverse u = JREngineRunReportTest.catalog(dir);
		String dsName = u.getDatabase().getResourceName();
		BusinessLogic bl = new BusinessLogic();
		u.GetQueryByResourceName(dsName, "qSales").setBL(bl);
		String[] columns = { "REGION", "PRODUCT" };
		for (int i = 0; i < columns.length; i++) {
			DataElementInfo dim = (DataElementInfo) bl.getNewNode(bl, JBusinessLogic.DIMENSION);
			dim.setRefMappingName(columns[i]);
			bl.addNode(bl.getName(), dim);
		}
		u.Save();
		JetRptReportSet rs = JREngineRunReportTest.listReport(u, "qSales", bl.getName(), new String[] { "REGION", "PRODUCT" }, null);
		// Opened with a user name, so the permissions apply to that user.
		open(u, rs, "e2.cls", "anna", null);
		String dataSet = ((JetRptDataSet) ObjectLogicFactory.getDataContainerLogic().getUsedDataSet(
				(JetRptDataContainer) rs.getCurReport().nameToObject(sectionObjectName(rs)))).getName();
		DimensionInfo[] all = service.getBusinessLogic(id, rptName, null, dataSet).getDimensions();
		assertEquals(2, all.length);
		// the catalog's settings give the second dimension to no one
		JRCubeAuthorizeManager m = (JRCubeAuthorizeManager) SecurityService.getInstance().getCubeAuthorizeManager(u.getFullFileName());
		// The permission is set on the qualified name of the second dimension, and the next call
		// shows only the first.
		m.setPermissions(JRCubeAuthorizeManager.DESINGER_OPERATOR, all[1].getBLQualifyName(), new Hashtable[3]);
		DimensionInfo[] shown = service.getBusinessLogic(id, rptName, null, dataSet).getDimensions();
		assertEquals(1, shown.length);
		assertEquals(all[0].getBLQualifyName(), shown[0].getBLQualifyName());
	}

	/**
	 * A crosstab (REGION by PRODUCT) on a business view, in the footer of a banded object: its
	 * row header drills to another dimension (37), PRODUCT; undone, it is back.
	 */
	@Test(timeout = 120000)
	public void crosstabHeaderDrillsToAnotherDimension() throws Exception {
		JetUUniverse u = JREngineRunReportTest.catalog(dir);
		String dsName = u.getDatabase().getResourceName();
		BusinessLogic bl = new BusinessLogic();
		u.GetQueryByResourceName(dsName, "qSales").setBL(bl);
		String[] columns = { "REGION", "PRODUCT", "AMOUNT" };
		String[] names = new String[3];
		for (int i = 0; i < columns.length; i++) {
			DataElementInfo dim = (DataElementInfo) bl.getNewNode(bl, i < 2 ? JBusinessLogic.DIMENSION : JBusinessLogic.MEASURE);
			dim.setRefMappingName(columns[i]);
			bl.addNode(bl.getName(), dim);
			// Qualified names are kept because the crosstab headers and the drill destination name
			// nodes by them.
			names[i] = ((BLNode) dim).getBLQualifyName();
		}
		u.Save();
		// The GrandTotal gives the section object a footer to hold the crosstab.
		JetRptReportSet rs = JREngineRunReportTest.listReport(u, "qSales", bl.getName(), new String[] { "REGION" }, new String[] { "GrandTotal" });
		JetRptSectionObject so = (JetRptSectionObject) rs.getCurReport().nameToObject(sectionObjectName(rs));
		JetRptDataSet ds = (JetRptDataSet) ObjectLogicFactory.getDataContainerLogic().getUsedDataSet(so);
		CTHdFldInfo row = new CTHdFldInfo("REGION", false);
		row.set_blColumnName(names[0]);
		CTHdFldInfo column = new CTHdFldInfo("PRODUCT", true);
		column.set_blColumnName(names[1]);
		JetRptCTCrossTab ct = ObjectLogicFactory.getCrosstabLogic().createCrossTable(new CrosstableInfo(ds, null,
				JREngineRunReportTest.vector(row), JREngineRunReportTest.vector(column), JREngineRunReportTest.vector(new CTSumFldInfo("AMOUNT", "Sum"))));
		// The crosstab goes into every footer section of the section object.
		for (int i = 0; i < so.getChildren().size(); i++)
			if (so.getChildren().elementAt(i) instanceof jet.report.JetRptSectionFooter)
				ObjectLogicFactory.getBasicComponentLogic().add((JetRptSection) so.getChildren().elementAt(i), ct);
		open(u, rs, "e2.cls", null, null);
		String before = exportedTexts();
		assertTexts("East|East|West|35|Apples|Pears|Plums|?|East|10|20|30|West|5|5|?|10|20|5|35|", before);
		Hashtable drill = args(ct.getInstName());
		// The row header is the header field that is not an x header. If there are several, the
		// last one found is taken.
		for (int i = 0; i < ct.getChildren().size(); i++)
			if (ct.getChildren().elementAt(i) instanceof JetRptCTHdDBField && !((JetRptCTHdDBField) ct.getChildren().elementAt(i)).isXheader.get())
				drill.put("drill_source", ((JetRptCTHdDBField) ct.getChildren().elementAt(i)).getInstName());
		drill.put("drill_destination", names[1]);
		ReportRst drilled = service.doAction(37, drill);
		assertNull(JREngineRunReportTest.trace(drilled.getException()), drilled.getException());
		// the rows are the products, each with its amount in its own column
		assertTexts("East|East|West|35|Apples|Pears|Plums|?|Apples|10|10|Pears|20|20|Plums|5|5|?|10|20|5|35|", exportedTexts());
		assertEquals(0, service.undo(id).getErrorCode());
		assertEquals(before, exportedTexts());
	}

	/** actions lacking what they work on are refused in their result, the report staying as it was */
	@Test(timeout = 120000)
	public void actionsLackingTheirObjectAreRefusedInTheResult() throws Exception {
		JetUUniverse u = JREngineRunReportTest.catalog(dir);
		u.Save();
		open(u, null);
		// 63 without header_name, 76 on a section object rather than a table, and 97 without its
		// arguments all return -1.
		assertEquals(-1, service.doAction(63, args(section)).getErrorCode());
		Hashtable column = args(section);
		column.put("column_index", "0");
		assertEquals(-1, service.doAction(76, column).getErrorCode());
		assertEquals(-1, service.doAction(97, args(section)).getErrorCode());
		assertEquals(ALL, exportedTexts());
	}

	/** an action on a report set that was closed is refused in its result */
	@Test(timeout = 120000)
	public void actionOnClosedReportIsRefused() throws Exception {
		JetUUniverse u = JREngineRunReportTest.catalog(dir);
		u.Save();
		open(u, null);
		service.closeReport(id);
		// The set was closed, so the action finds no report: -1 and an exception.
		ReportRst sorted = service.doAction(73, sort(section, "AMOUNT"));
		assertEquals(-1, sorted.getErrorCode());
		assertNotNull(sorted.getException());
	}

	/** a sort whose run fails (on a column the data lacks) leaves the report refused until it is undone */
	@Test(timeout = 120000)
	public void undoAfterAFailedRunBringsTheReportBack() throws Exception {
		JetUUniverse u = JREngineRunReportTest.catalog(dir);
		u.Save();
		open(u, null);
		// The sort on a column the data lacks makes the re-run fail. Exports are refused (-1)
		// until undo.
		service.doAction(73, sort(section, "NOSUCH"));
		Hashtable export = new Hashtable();
		export.put("rpt_set_id", id);
		export.put("export_type", "2");
		export.put("runtime_info", runtime);
		export.put("export_file_name", new File(dir, "e2failed.pdf").getPath());
		assertEquals(-1, service.exportTo(export).getErrorCode());
		assertEquals(0, service.undo(id).getErrorCode());
		assertEquals(ALL, exportedTexts());
	}

	/**
	 * the first export (PDF, RTF, PostScript, XML) after an action whose run fails is refused with
	 * the run's error (enough rows that the export starts while the run still groups them)
	 */
	@Test(timeout = 120000)
	public void exportRightAfterAFailedRunIsRefused() throws Exception {
		JetUUniverse u = JREngineRunReportTest.catalog(dir);
		u.Save();
		open(u, null);
		// Adds 199,996 rows of North and Figs, enough that the export starts before the run ends.
		PreparedStatement ps = conn.prepareStatement("INSERT INTO SALES VALUES (?, 'North', 'Figs', 1)");
		for (int i = 4; i < 200000; i++) {
			ps.setInt(1, i);
			ps.addBatch();
		}
		ps.executeBatch();
		String[] types = { "2", "4", "3", "7" }; // PDF, RTF, PostScript, XML
		// Each type is preceded by a failing action of its own, so every export is the first one
		// after a failure.
		for (int i = 0; i < types.length; i++) {
			service.doAction(73, sort(section, "NOSUCH"));
			ReportRst first = exportTo("e2first" + i, types[i]);
			assertEquals(types[i], -1, first.getErrorCode());
			String error = JREngineRunReportTest.trace(first.getException());
			// The trace must hold the run's error, checked by its number.
			assertTrue(error, error.indexOf("225023") >= 0);
		}
	}

	/**
	 * after an action whose run fails, another sheet made current (activeReportSheet) and the
	 * re-run of a sheet on a limit on its records export their results
	 */
	@Test(timeout = 120000)
	public void reRunsAfterAFailedRunAreNotRefused() throws Exception {
		JetUUniverse u = JREngineRunReportTest.catalog(dir);
		u.Save();
		JetRptReportSet set = JREngineRunReportTest.report(u);
		// Two sheets, grouped and list, with grouped made current again before the report is
		// opened.
		String grouped = set.getCurReportId();
		JREngineRunReportTest.list(set, u, "qSales", new String[] { "PRODUCT", "AMOUNT" }, null);
		String list = set.getCurReportId();
		set.setCurReportId(grouped);
		open(u, set, "e2sheets.cls", null, null);
		service.doAction(73, sort(section, "NOSUCH"));
		assertEquals(-1, exportTo("e2failed.pdf").getErrorCode());
		assertEquals(0, service.activeReportSheet(id, list).getErrorCode());
		// rptName moves to the list sheet, so exportedTexts reads it.
		rptName = list;
		assertEquals("Apples|10|Pears|20|Plums|5|", exportedTexts());
		// the grouped sheet fails again, the list stays current
		Hashtable failing = sort(section, "NOSUCH");
		// rpt_name sends the failing sort to the grouped sheet while the list stays current.
		failing.put("rpt_name", grouped);
		service.doAction(73, failing);
		rptName = grouped;
		assertEquals(-1, exportTo("e2failed.pdf").getErrorCode());
		rptName = list;
		assertEquals(list, service.getJREngine(id).getReportSet().getCurReportId());
		// A limit of 1 re-runs the list on its first row: Apples 10.
		assertEquals(0, service.setLimitedRecords(id, 1).getErrorCode());
		assertEquals("Apples|10|", exportedTexts());
	}

	/** an export with other output settings leaves the report the style group it was opened with */
	@Test(timeout = 120000)
	public void exportWithOtherSettingsKeepsTheStyleGroup() throws Exception {
		JetUUniverse u = JREngineRunReportTest.catalog(dir);
		u.Save();
		open(u, null, "Blue");
		RuntimeInfo opened = runtime;
		// The export's settings differ from those given at open (high precision flipped, another
		// export style group), and the engine keeps "Blue".
		runtime = EngineRuntimeInfo.createDefaultRuntimeInfo();
		runtime.setHighPrecision(!opened.isHighPrecision());
		runtime.setExportStyleGroup("Print");
		exported("e2other.pdf");
		assertEquals("Blue", service.getJREngine(id).getStyleGroup());
	}

	/** a limit on the records re-runs the report on the first records only */
	@Test(timeout = 120000)
	public void limitedRecordsReRunOnTheFirstRecords() throws Exception {
		JetUUniverse u = JREngineRunReportTest.catalog(dir);
		u.Save();
		open(u, null);
		ReportRst limited = service.setLimitedRecords(id, 2);
		assertNull(JREngineRunReportTest.trace(limited.getException()), limited.getException());
		assertEquals(0, limited.getErrorCode());
		// A limit of 2 keeps Apples and Pears, both East, so East's total and the grand total are
		// both 30 and West is gone.
		assertEquals("Sales|East|Apples|10|20|Pears|20|40|30|30|", exportedTexts());
	}

	@Test
	public void reportWithParameterAsksForIt() throws Exception {
		JetUUniverse u = JREngineRunReportTest.catalog(dir);
		JetUDatabase db = u.getDatabase();
		// the detail formula of the report takes a factor the user gives
		assertTrue(db.addResource(new JetUParameter("pFactor", "", "Factor", "Integer", "2")));
		((JetUFormula) db.getResourceByName("Doubled")).setExpression("@AMOUNT * @pFactor");
		db.parseFormulas(false);
		// and its query takes only the rows of the region the user gives
		assertTrue(db.addResource(new JetUParameter("pRegion", "", "Region", "String", "West")));
		JetUQuery q = u.GetQueryByResourceName(db.getResourceName(), "qSales");
		Vector g = new Vector();
		g.addElement(new String[] { "", "REGION", "=", "@pRegion" });
		Vector groups = new Vector();
		groups.addElement(g);
		q.getPsqlQuery().setSearchConditionGroups(PsqlQuery.scGroup2scExpression(groups));
		u.Save();
		// A service of its own, apart from the fields used by open().
		DesignServiceImpl service = (DesignServiceImpl) DesignServiceFactory.createDesignService();
		Hashtable args = new Hashtable();
		args.put("report_set", JREngineRunReportTest.report(u));
		args.put("cat_name", u.getFullFileName());
		args.put("rpt_set_name", new File(dir, "e2p.cls").getPath());
		// Parameters are asked for before the report is opened: both, in either order.
		Vector params = service.getParameter(args);
		assertNotNull(params);
		assertEquals(2, params.size());
		String names = ((ParamDesc) params.elementAt(0)).getName() + "," + ((ParamDesc) params.elementAt(1)).getName();
		assertTrue(names, names.equals("pRegion,pFactor") || names.equals("pFactor,pRegion"));

		// the answer: the report runs with the values given
		String id = service.getReportId();
		args.put("rpt_set_id", id);
		Properties answer = new Properties();
		answer.put("pFactor", "3");
		answer.put("pRegion", "East");
		args.put("param_properties", answer);
		ReportRst opened = service.openReport(args);
		assertNull(JREngineRunReportTest.trace(opened.getException()), opened.getException());
		Communicator c = service.getCommunicator(id, ((JetRptReportSet) args.get("report_set")).getCurReportId());
		// Waits at most 100 × 50 ms = 5 s for the run to end.
		for (int i = 0; i < 100 && !c.isEngineFinished(); i++)
			Thread.sleep(50);
		assertNull(JREngineRunReportTest.trace(service.getJREngine(id).getThreadError()), service.getJREngine(id).getThreadError());
		String s = JREngineRunReportTest.texts(c);
		// pFactor 3 gives 10 to 30 and 20 to 60. pRegion East leaves out West.
		assertTrue(s, s.indexOf("East|Apples|10|30|Pears|20|60|30|30|") >= 0);
		assertTrue(s, s.indexOf("West") < 0);
	}

	/**
	 * A link from a field of a report grouped by CID to the orders report (qOrders, on the
	 * parameter pCust; the link gives it CID): the clicked field (Birch's name) opens the orders
	 * of Birch.
	 */
	@Test(timeout = 120000)
	public void linkFromClickedFieldCarriesItsGroupValue() throws Exception {
		JetUUniverse u = JREngineRunReportTest.ordersCatalog(conn, dir);
		JetRptReportSet orders = JREngineRunReportTest.list(u, "qOrders", new String[] {"OID", "OCUST", "AMOUNT"}, null);
		ReportLoader.save(orders, orders.getInstName(), new File(dir, "orders.cls").getPath());
		JetRptReportSet customers = JREngineRunReportTest.list(u, "qCust", new String[] {"CNAME"}, "CID");
		rs = customers;
		// the orders' total has no column here
		ObjectLogicFactory.getBasicComponentLogic().remove(fieldOf("ORDERTOTAL"));
		// The link is the report prefix plus "orders.cls;" plus a LinkPar that gives CID to pCust.
		fieldOf("CNAME").link.set(JetLink.RPTPREFIX + "orders.cls;" + new LinkPar("CID", "", 0, "pCust", ""));
		open(u, customers, "e2cust.cls", null, null);
		// Birch is customer 102, with orders 5003 to 5005.
		assertEquals("5003|102|15|5004|102|25|5005|102|35|", linkedTexts("Birch"));
	}

	/** a second click on a link through the same service opens the orders of the customer clicked */
	@Test(timeout = 120000)
	public void secondLinkClickOpensItsOwnCustomer() throws Exception {
		JetUUniverse u = JREngineRunReportTest.ordersCatalog(conn, dir);
		JetRptReportSet orders = JREngineRunReportTest.list(u, "qOrders", new String[] {"OID", "OCUST", "AMOUNT"}, null);
		ReportLoader.save(orders, orders.getInstName(), new File(dir, "orders.cls").getPath());
		rs = JREngineRunReportTest.list(u, "qCust", new String[] {"CNAME"}, "CID");
		ObjectLogicFactory.getBasicComponentLogic().remove(fieldOf("ORDERTOTAL"));
		fieldOf("CNAME").link.set(JetLink.RPTPREFIX + "orders.cls;" + new LinkPar("CID", "", 0, "pCust", ""));
		open(u, rs, "e2cust.cls", null, null);
		assertEquals("5003|102|15|5004|102|25|5005|102|35|", linkedTexts("Birch"));
		// The second click gives Alder's orders (customer 101), not Birch's again.
		assertEquals("5001|101|10|5002|101|20|", linkedTexts("Alder"));
	}

	/** a link from a detail field of a list without groups opens the orders of the clicked row's customer */
	@Test(timeout = 120000)
	public void linkFromDetailFieldOfListWithoutGroups() throws Exception {
		JetUUniverse u = JREngineRunReportTest.ordersCatalog(conn, dir);
		JetRptReportSet orders = JREngineRunReportTest.list(u, "qOrders", new String[] {"OID", "OCUST", "AMOUNT"}, null);
		ReportLoader.save(orders, orders.getInstName(), new File(dir, "orders.cls").getPath());
		rs = JREngineRunReportTest.list(u, "qCust", new String[] {"CNAME", "CID"}, null);
		fieldOf("CNAME").link.set(JetLink.RPTPREFIX + "orders.cls;" + new LinkPar("CID", "", 0, "pCust", ""));
		open(u, rs, "e2cust.cls", null, null);
		assertEquals("5003|102|15|5004|102|25|5005|102|35|", linkedTexts("Birch"));
	}

	/**
	 * The link from the field of an outer group's header (REGION, with a group by PRODUCT inside
	 * it) to a report on the region given (pRegion) carries the outer group's value.
	 */
	@Test(timeout = 120000)
	public void linkFromOuterGroupHeaderCarriesItsGroupValue() throws Exception {
		JetUUniverse u = JREngineRunReportTest.catalog(dir);
		JetUDatabase db = u.getDatabase();
		assertTrue(db.addResource(new JetUParameter("pRegion", "", "Region", "String", "East")));
		RptPsqlQuery q = new RptPsqlQuery(u);
		q.setUniverse(u, db.getResourceName());
		assertNotNull(q.addUFieldByName("PRODUCT"));
		Vector g = new Vector();
		g.addElement(new String[] { "", "REGION", "=", "@pRegion" });
		Vector groups = new Vector();
		groups.addElement(g);
		q.setSearchConditionGroups(PsqlQuery.scGroup2scExpression(groups));
		assertTrue(db.addQuery(new JetUQuery("qRegion", q)));
		u.Save();
		JetRptReportSet region = JREngineRunReportTest.listReport(u, "qRegion", new String[] {"PRODUCT"}, null);
		ReportLoader.save(region, region.getInstName(), new File(dir, "region.cls").getPath());
		rs = JREngineRunReportTest.report(u);
		fieldOf("REGION").link.set(JetLink.RPTPREFIX + "region.cls;" + new LinkPar("REGION", "", 0, "pRegion", ""));
		open(u, rs, "e2.cls", null, null);
		Hashtable group = args(section);
		group.put("group_name", "PRODUCT");
		// Group 27 puts PRODUCT inside REGION. The link from West must still carry West, which
		// gives Plums only.
		assertEquals(0, service.doAction(27, group).getErrorCode());
		assertEquals("Plums|", linkedTexts("West"));
	}

	/** the texts of the report the link of the field showing the value opens (after an export, which waits for the run) */
	private String linkedTexts(String value) throws Exception {
		// The export waits for the run, so the pages are complete before they are searched.
		exported("e2link.pdf");
		DSDBField clicked = field(service.getCommunicator(id, rptName), value);
		assertNotNull(clicked);
		Hashtable link = new Hashtable();
		link.put("rpt_set_id", id);
		link.put("rpt_name", rptName);
		link.put("link_info", clicked);
		ReportRst linked = service.openLinkReport(link);
		assertNull(JREngineRunReportTest.trace(linked.getException()), linked.getException());
		Communicator c = service.getCommunicator(linked.getReportId(), linked.getRptSheetName());
		for (int i = 0; i < 100 && !c.isEngineFinished(); i++)
			Thread.sleep(50);
		return JREngineRunReportTest.texts(c);
	}

	/** the field of the pages that shows the value given */
	private static DSDBField field(Communicator c, String value) throws Exception {
		// Pages count from 1. Children are appended to the list being walked, so the loop goes
		// breadth first through the page.
		for (int p = 1; p <= c.getNumberOfPages(); p++) {
			Vector results = new Vector();
			results.add(c.getPage(p));
			for (int i = 0; i < results.size(); i++) {
				JRObjectResult r = (JRObjectResult) results.elementAt(i);
				// Compared through String.valueOf, so a numeric value matches its text.
				if (r instanceof DSDBField && value.equals(String.valueOf(((DSDBField) r).getValue())))
					return (DSDBField) r;
				if (r.getChildren() != null)
					results.addAll(r.getChildren());
			}
		}
		return null;
	}

	/** the group names of the section come from its first group tree (a position, not a query id) */
	@Test(timeout = 120000)
	public void listsTheGroupNamesOfTheSection() throws Exception {
		JetUUniverse u = JREngineRunReportTest.catalog(dir);
		u.Save();
		open(u, null);
		exported("e2.pdf");
		BrowseInfo[] names = service.getAllGroupNames(id, rptName, null, section);
		assertEquals(2, names.length);
		// The section has two group names, and the second ends with ".REGION".
		assertTrue(names[1].getGroupName(), names[1].getGroupName().endsWith(".REGION"));
	}

	/**
	 * a detail report opened from the master's CID field: its orders of that customer, with the
	 * customer given to its parameter (named in mixed case) by the master, not asked for
	 */
	@Test(timeout = 120000)
	public void detailReportTakesItsParameterFromTheMasterRecord() throws Exception {
		JetUUniverse u = JREngineRunReportTest.ordersCatalog(conn, dir);
		JetRptReportSet orders = JREngineRunReportTest.list(u, "qOrders", new String[] { "OID", "AMOUNT" }, null);
		ReportLoader.save(orders, orders.getInstName(), new File(dir, "orders.cls").getPath());
		rs = JREngineRunReportTest.list(u, "qCust", new String[] { "CNAME", "CID" }, null);
		final JetRptDBField cid = fieldOf("CID");
		// The detail is orders.cls, joined on CID = OCUST, with the master's CID given to pCust.
		cid.detailRpt.set(JetRptField.assembleRptName("orders.cls", "", ""));
		cid.masterJoin.set("CID");
		cid.joinOp.set("=");
		cid.detailJoin.set("OCUST");
		cid.paraValInMaster.set("CID");
		cid.paraInDetail.set("pCust");
		open(u, rs, "e2.cls", null, null);
		exported("e2.pdf");
		// On page 1, the field showing CID 102 (Birch).
		final DSDBField birch = dbField(service.getCommunicator(id, rptName).getPage(1), "102");
		Hashtable args = new Hashtable();
		args.put("rpt_set_id", id);
		args.put("rpt_name", rptName);
		args.put("real_path", dir.getPath());
		// The clicked object is the CID field with its record. Group tree 0 is used, with no group
		// node indexes.
		args.put("link_info", new LinkRecordInfo() {
			public String getObjectName() { return cid.getInstName(); }
			public JRecord getRecord() { return birch.getRecord(); }
			public int getGroupTreeIndex() { return 0; }
			public int[][] getGroupNodeIndex() { return null; }
		});
		ReportRst detail = service.openDetailReport(args);
		assertNull(JREngineRunReportTest.trace(detail.getException()), detail.getException());
		Communicator c = detail.getCommunicator();
		for (int i = 0; i < 100 && !c.isEngineFinished(); i++)
			Thread.sleep(50);
		// Birch's three orders, shown with no OCUST column.
		assertEquals("5003|15|5004|25|5005|35|", JREngineRunReportTest.texts(c));
	}

	/**
	 * Depth first: the first DSDBField below r whose value reads as given, or null.
	 */
	private static DSDBField dbField(JRObjectResult r, String value) {
		if (r instanceof DSDBField && value.equals(String.valueOf(((DSDBField) r).getValue())))
			return (DSDBField) r;
		Vector ch = r.getChildren();
		for (int i = 0; ch != null && i < ch.size(); i++) {
			DSDBField f = dbField((JRObjectResult) ch.elementAt(i), value);
			if (f != null)
				return f;
		}
		return null;
	}

	/** the report of JREngineRunReportTest on the catalog, opened in a new service for the user given */
	private void open(JetUUniverse u, String user) throws Exception {
		open(u, user, null);
	}

	/** with the style group given */
	private void open(JetUUniverse u, String user, String style) throws Exception {
		open(u, JREngineRunReportTest.report(u), "e2.cls", user, style);
	}

	/** the report set given, as the file name given in the folder */
	private void open(JetUUniverse u, JetRptReportSet set, String file, String user, String style) throws Exception {
		// rs is kept, so fieldOf and sectionObjectName read the set that was opened.
		rs = set;
		service = (DesignServiceImpl) DesignServiceFactory.createDesignService();
		id = service.getReportId();
		Hashtable args = new Hashtable();
		args.put("rpt_set_id", id);
		args.put("report_set", rs);
		args.put("cat_name", u.getFullFileName());
		args.put("rpt_set_name", new File(dir, file).getPath());
		if (user != null)
			args.put("user_name", user);
		if (style != null)
			args.put("style_group", style);
		// the client's output settings, per report: exportTo compares its own with them
		runtime = EngineRuntimeInfo.createDefaultRuntimeInfo();
		HashMap runtimes = new HashMap();
		String[] reports = rs.getAllReportsName();
		for (int i = 0; i < reports.length; i++)
			runtimes.put(reports[i], runtime);
		args.put("runtime_info", runtimes);
		ReportRst opened = service.openReport(args);
		assertNotNull(opened);
		assertNull(JREngineRunReportTest.trace(opened.getException()), opened.getException());
		// rptName and section come from the current report of the set opened.
		rptName = rs.getCurReportId();
		section = sectionObjectName(rs);
	}

	/** the arguments of a sort (73, descending) of the component by the fields */
	private Hashtable sort(String comp, String field) {
		Hashtable sort = args(comp);
		sort.put("field_names", new String[] { field });
		sort.put("is_asc", "false");
		return sort;
	}

	private Hashtable args(String comp) {
		Hashtable args = new Hashtable();
		args.put("rpt_set_id", id);
		args.put("comp_name", comp);
		return args;
	}

	/** exports the report to PDF (waiting for the run's end) */
	private File exported(String name) {
		ReportRst exported = exportTo(name);
		assertNull(JREngineRunReportTest.trace(exported.getException()), exported.getException());
		assertEquals(0, exported.getErrorCode());
		return new File(dir, name);
	}

	/** the result of an export of the report to PDF, in the file named */
	private ReportRst exportTo(String name) {
		return exportTo(name, "2");
	}

	/** the result of an export of the report of the export_type (2 PDF, 3 PS, 4 RTF, 7 XML) */
	private ReportRst exportTo(String name, String type) {
		Hashtable export = new Hashtable();
		export.put("rpt_set_id", id);
		export.put("rpt_name", rptName);
		export.put("export_type", type);
		export.put("runtime_info", runtime);
		export.put("export_file_name", new File(dir, name).getPath());
		return service.exportTo(export);
	}

	/** the texts of the pages the export wrote */
	private String exportedTexts() throws Exception {
		exported("e2x.pdf");
		return JREngineRunReportTest.texts(service.getCommunicator(id, rptName));
	}

	/** the texts, where a "?" of expected is the text of a new group's name field, whatever it is */
	private static void assertTexts(String expected, String actual) {
		// The -1 keeps trailing empty parts, so a "?" at the end still adds its pattern. For
		// example, "a|?|b" becomes quote("a|"), then [^|]*, then quote("|b"), and it must match
		// the whole text.
		String[] parts = expected.split("\\?", -1);
		StringBuffer re = new StringBuffer(Pattern.quote(parts[0]));
		for (int i = 1; i < parts.length; i++)
			re.append("[^|]*").append(Pattern.quote(parts[i]));
		assertTrue(actual, actual.matches(re.toString()));
	}

	/** the name of the report's field of the column */
	private String fieldName(String column) {
		return fieldOf(column).getInstName();
	}

	private JetRptDBField fieldOf(String column) {
		Vector fields = new Vector();
		ObjectLogicFactory.getBasicComponentLogic().getAllPosterityComponentByClass(rs.getCurReport(), JetRptDBField.class, fields);
		// The first report field on the column, or null if there is none.
		for (int i = 0; i < fields.size(); i++)
			if (column.equals(((JetRptDBField) fields.elementAt(i)).columnName.get()))
				return (JetRptDBField) fields.elementAt(i);
		return null;
	}

	/**
	 * the parameters asked for: a parameter's import named after one the catalog lacks still
	 * brings in its other imports
	 */
	@Test(timeout = 120000)
	public void asksForImportedParameters() throws Exception {
		JetUUniverse u = JREngineRunReportTest.catalog(dir);
		JetUDatabase db = u.getDatabase();
		JetUParameter factor = new JetUParameter("pFactor", "", "Factor", "Integer", "2");
		assertTrue(db.addResource(factor));
		((JetUFormula) db.getResourceByName("Doubled")).setExpression("@AMOUNT * @pFactor");
		db.parseFormulas(false);
		JetUParameter region = new JetUParameter("pRegion", "", "Region", "String", "West");
		assertTrue(db.addResource(region));
		ParamDesc pd = factor.getParamDesc();
		Vector imports = new Vector();
		// pGone is not in the catalog. pRegion is still brought in, so two parameters are asked
		// for.
		imports.addElement("pGone");
		imports.addElement("pRegion");
		pd.setImportParams(imports);
		factor.setParameter(pd);
		u.Save();
		DesignServiceImpl service = (DesignServiceImpl) DesignServiceFactory.createDesignService();
		Hashtable args = new Hashtable();
		args.put("report_set", JREngineRunReportTest.report(u));
		args.put("cat_name", u.getFullFileName());
		args.put("rpt_set_name", new File(dir, "e2i.cls").getPath());
		Vector params = service.getParameter(args);
		assertNotNull(params);
		assertEquals(2, params.size());
		String names = ((ParamDesc) params.elementAt(0)).getName() + "," + ((ParamDesc) params.elementAt(1)).getName();
		assertTrue(names, names.equals("pRegion,pFactor") || names.equals("pFactor,pRegion"));
	}

	/** a linked report, drilled into from a report run with parameter values, runs with them */
	@Test(timeout = 120000)
	public void linkedReportRunsWithTheParameterValuesOfItsMaster() throws Exception {
		JetUUniverse u = JREngineRunReportTest.catalog(dir);
		JetUDatabase db = u.getDatabase();
		assertTrue(db.addResource(new JetUParameter("pFactor", "", "Factor", "Integer", "2")));
		((JetUFormula) db.getResourceByName("Doubled")).setExpression("@AMOUNT * @pFactor");
		db.parseFormulas(false);
		u.Save();
		JetRptReportSet rs = JREngineRunReportTest.report(u);
		JREngine master = JREngineRunReportTest.engine(u, dir, "e2link.cls", rs);
		Properties values = new Properties();
		values.put("pFactor", "3");
		// The master runs with pFactor 3. The linked engine must take that value, giving 30 and
		// 60, not the default 2.
		master.setParamValues(values);
		master.runReport();
		assertNull(JREngineRunReportTest.trace(master.getThreadError()), master.getThreadError());
		String rpt = rs.getCurReportId();
		String view = rs.getCurReport().getCurViewName();
		JetLink link = new JetLink();
		link.set(JetLink.RPTPREFIX + JetRptField.assembleRptName("e2link.cls", rpt, view));
		JREngine linked = EngineManager.createLinkedReportEngine(JREngineRunReportTest.report(u), master, rpt, view,
			sectionObjectName(rs), link, new Vector(), EngineRuntimeInfo.createDefaultRuntimeInfo());
		assertNotNull(linked);
		assertNull(JREngineRunReportTest.trace(linked.getThreadError()), linked.getThreadError());
		linked.runReport();
		assertNull(JREngineRunReportTest.trace(linked.getThreadError()), linked.getThreadError());
		String s = JREngineRunReportTest.texts(linked.getCommunicator());
		assertTrue(s, s.indexOf("East|Apples|10|30|Pears|20|60|30|") >= 0);
		// Both engines are ended, the linked one first.
		linked.exit();
		master.exit();
	}

	private static String sectionObjectName(JetRptReportSet rs) {
		// The first section object among the body's direct children, or null if there is none.
		Vector ch = rs.getCurReport().getRptBody().getChildren();
		for (int i = 0; i < ch.size(); i++)
			if (ch.elementAt(i) instanceof JetRptSectionObject)
				return ((JetRptSectionObject) ch.elementAt(i)).getInstName();
		return null;
	}
}
