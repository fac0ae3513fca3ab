/*
 * Edits report tables through ActionManager and TableLogic, checking both the results and their
 * undo. One test creates a report and a three-column table, inserts a column, merges two detail
 * cells, adds and undoes a group, then sets a column width and undoes and redoes it. The others
 * build a table from a TableInfo whose group has an empty range, and edit a table's width through
 * a PropertyAction. One drops an undo group that gains a table creation, and the last removes a
 * group header from a report built on JREngineRunReportTest's sales database.
 */
package jet.reportLogic.builder;

import static org.junit.Assert.*;

import java.util.Vector;

import java.io.File;
import java.sql.Connection;

import jet.bean.JREngineRunReportTest;
import jet.report.JetRptGroupHeaderPanel;
import jet.report.JetRptGroupPanel;
import jet.report.JetRptSectionObject;
import jet.report.table.JetRptNewTable;
import jet.report.table.JetRptTableCell;
import jet.report.table.JetRptTableGroup;
import jet.report.table.JetRptTableRowObject;
import jet.dataengine.groupengine.RangGroupBreaker;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.PropertyAction;
import jet.reportLogic.objectInfo.DetailInfo;
import jet.reportLogic.objectInfo.GroupInfo;
import jet.reportLogic.objectInfo.SpecifieldDesc;
import jet.reportLogic.objectInfo.SpecifieldOption;
import jet.reportLogic.objectInfo.TableInfo;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportLogic.objectLogic.TableLogic;
import jet.reportLogic.service.ActionManager;
import jet.reportset.JetRptReport;
import jet.reportset.JetRptReportSet;

import org.junit.Test;

/**
 * Report editing through the action builders and the action manager: a report and a table are
 * created, the table logic inserts a column and merges cells, and an edit is undone and redone.
 */
public class TableEditingTest {

	@Test
	public void createInsertMergeUndoRedo() {
		// Each test makes its own manager, so undo history never crosses from one test to another.
		ActionManager manager = new ActionManager(10);
		JetRptReport report = (JetRptReport) manager.doCreatingAction(
				new CreateReportActionBuilder("Orders", "Orders report").build());
		assertNotNull(report);

		// doCreatingAction returns the object it made, cast here to the type the builder produces.
		JetRptNewTable table = (JetRptNewTable) manager.doCreatingAction(new CreateTableActionBuilder(3).build());
		// The table and its inner tabular grid must agree on the column count, both here and after
		// the insert.
		assertEquals(3, table.getColumNum());
		assertNotNull(table.getTabular());
		assertEquals(3, table.getTabular().getColumnNum());

		TableLogic logic = ObjectLogicFactory.getTableLogic();
		// insertColumn at index 0 adds one column, taking both the table and its grid from 3 to 4.
		logic.insertColumn(table, 0, false);
		assertEquals(4, table.getColumNum());
		assertEquals(4, table.getTabular().getColumnNum());

		// merge the first two cells of the detail row
		JetRptTableRowObject detail = null;
		// The loop keeps overwriting detail, so if there are several JetRptTableDetail rows the
		// last one is used.
		Vector rows = table.getAllRows();
		for (int i = 0; i < rows.size(); i++)
			if (rows.elementAt(i) instanceof jet.report.table.JetRptTableDetail)
				detail = (JetRptTableRowObject) rows.elementAt(i);
		assertNotNull(detail);
		Vector cells = detail.getTableCells();
		int before = cells.size();
		Vector two = new Vector();
		two.add(cells.elementAt(0));
		two.add(cells.elementAt(1));
		// merge returns the index of the new cell, and a negative value counts as a failure; the
		// new cell spans two columns, and the row has one cell fewer, e.g. 4 cells become 3.
		int merged = logic.merge(two);
		assertTrue(merged >= 0);
		JetRptTableCell cell = table.getTableCell(merged);
		assertEquals(2, cell.getColNum());
		assertEquals(before - 1, detail.getTableCells().size());

		// a group on REGION around the details, through the manager
		int groupsBefore = table.getGroups().size();
		// Because the group is added through the manager, undoAction can remove it; the undo
		// reverts only the group, so the column count and the earlier merge stay.
		manager.doAction(new AddTableGroupBuilder(report, table, null, "REGION", "Region").build());
		assertEquals(groupsBefore + 1, table.getGroups().size());
		manager.undoAction();
		assertEquals(groupsBefore, table.getGroups().size());
		assertEquals(4, table.getColumNum());
		assertEquals(2, table.getTableCell(merged).getColNum());

		// an edit through the manager, undone and redone
		int oldWidth = table.getColumWidth(1).getUnit();
		// Column 1 is widened by 500 units; undo restores the old width, and redo must reapply the
		// action that undo removed.
		manager.doAction(new SetTableClmsWidthBuilder(report, table, new int[] { 1 }, oldWidth + 500).build());
		assertEquals(oldWidth + 500, table.getColumWidth(1).getUnit());
		assertTrue(manager.canUndo());
		manager.undoAction();
		assertEquals(oldWidth, table.getColumWidth(1).getUnit());
		manager.redoAction();
		assertEquals(oldWidth + 500, table.getColumWidth(1).getUnit());
	}
	/** a table group in a specified order whose first range has no operands: each range reads back its own operands */
	@Test
	public void specifiedRangeWithNoOperandsKeepsTheOthersOperands() {
		Vector specs = JREngineRunReportTest.vector(new SpecifieldDesc("None", RangGroupBreaker.IN, new Vector()));
		specs.add(new SpecifieldDesc("Eng", RangGroupBreaker.EQUAL, JREngineRunReportTest.vector("ENG")));
		GroupInfo group = new GroupInfo(null, "DEPT", -1);
		group.setGroupType(2);
		group.setSpecOption(new SpecifieldOption("Others", specs));
		group.addChild(new DetailInfo(JREngineRunReportTest.vector(JREngineRunReportTest.field("DEPT", 0, 1440)), false, false, false));
		TableLogic logic = ObjectLogicFactory.getTableLogic();
		// createTable builds the table from a TableInfo holding the one group, and getGroupInfo
		// reads the group back from that table, so the check covers both directions.
		JetRptNewTable table = logic.createTable(new TableInfo(null, null, JREngineRunReportTest.vector(group), false));
		Vector back = logic.getGroupInfo((JetRptTableGroup) table.getGroups().elementAt(0)).getSpecOption().getSpecifieldDescs();
		// The empty range must read back as [] rather than taking the operands of the Eng range.
		assertEquals("[]", ((SpecifieldDesc) back.elementAt(0)).getOperands().toString());
		assertEquals("[ENG]", ((SpecifieldDesc) back.elementAt(1)).getOperands().toString());
	}

	@Test
	public void propertyEditOnATableWithNoDataSet() {
		ActionManager manager = new ActionManager(10);
		JetRptReport report = (JetRptReport) manager.doCreatingAction(
				new CreateReportActionBuilder("Orders", "Orders report").build());
		JetRptNewTable table = (JetRptNewTable) manager.doCreatingAction(new CreateTableActionBuilder(3).build());
		// The table is placed in the report body so that it belongs to the report whose current
		// view the edit is prepared with.
		ObjectLogicFactory.getBasicComponentLogic().add(report.getRptBody(), table);
		int width = table.width.getUnit();
		PropertyAction edit = new PropertyAction();
		// The edit takes the view, the object, the property name and the new value as text; it is
		// wrapped in an Action so the manager can do and undo it.
		edit.prepareToEditProperty(report.getCurrentViewObject(), table, table.width.getName(),
				String.valueOf(width + 500), false);
		Action action = new Action();
		action.addAtomicAction(edit);
		manager.doAction(action);
		assertEquals(width + 500, table.width.getUnit());
		manager.undoAction();
		assertEquals(width, table.width.getUnit());
	}

	/**
	 * A group that gains an action that cannot be undone leaves the undo stack: the manager then
	 * undoes the group before it, and nothing after that.
	 */
	@Test
	public void appendingAnActionThatCannotBeUndoneDropsTheGroup() {
		ActionManager manager = new ActionManager(10);
		JetRptReport report = (JetRptReport) manager.doCreatingAction(
				new CreateReportActionBuilder("Orders", "Orders report").build());
		JetRptNewTable table = (JetRptNewTable) manager.doCreatingAction(new CreateTableActionBuilder(3).build());
		ObjectLogicFactory.getBasicComponentLogic().add(report.getRptBody(), table);
		int width = table.getColumWidth(1).getUnit();
		// Each doAction call gets a Vector of actions and forms one undo group: the first widens
		// column 1 by 100, the second by 200.
		Vector first = new Vector();
		first.add(new SetTableClmsWidthBuilder(report, table, new int[] { 1 }, width + 100).build());
		manager.doAction(first);
		Vector second = new Vector();
		second.add(new SetTableClmsWidthBuilder(report, table, new int[] { 1 }, width + 200).build());
		manager.doAction(second);
		// a table made in the group cannot be undone
		manager.appendAction(second, new CreateTableActionBuilder(2).build());
		manager.undoAction();
		assertEquals(width, table.getColumWidth(1).getUnit());
		assertFalse(manager.canUndo());
	}

	/**
	 * Removing the group header of a banded object shrinks the object by the header's height and
	 * undo restores both.
	 */
	@Test(timeout = 60000)
	public void removingAGroupHeaderShrinksTheBandedObject() throws Exception {
		Connection conn = JREngineRunReportTest.salesDb();
		File dir = JREngineRunReportTest.tempDir("rmhdr");
		try {
			JetRptReportSet rs = JREngineRunReportTest.report(JREngineRunReportTest.catalog(dir));
			JetRptReport report = rs.getCurReport();
			Vector found = new Vector();
			// Collects every group header under the report and takes the first; the first section
			// object is found the same way, and the header's parent is its group panel.
			ObjectLogicFactory.getBasicComponentLogic().getAllPosterityComponentByClass(report, JetRptGroupHeaderPanel.class, found);
			JetRptGroupHeaderPanel header = (JetRptGroupHeaderPanel) found.elementAt(0);
			found.clear();
			ObjectLogicFactory.getBasicComponentLogic().getAllPosterityComponentByClass(report, JetRptSectionObject.class, found);
			JetRptSectionObject so = (JetRptSectionObject) found.elementAt(0);
			JetRptGroupPanel group = (JetRptGroupPanel) header.getParent();
			int count = group.getChildren().size();
			ActionManager manager = new ActionManager(10);
			// the header made as high as its field, as the designer does it
			PropertyAction edit = new PropertyAction();
			// The header is set to 1440 units high through a managed PropertyAction before its
			// height and the section object's height are read.
			edit.prepareToEditProperty(report.getCurrentViewObject(), header, header.height.getName(), "1440", false);
			Action action = new Action();
			action.addAtomicAction(edit);
			manager.doAction(action);
			int height = so.height.getUnit();
			int headerHeight = header.height.getUnit();

			// Removing the header must drop one child of the group and lower the section object by
			// the header's height, e.g. 5000 with a 1440 header gives 3560; undo must restore
			// both.
			manager.doAction(new RemoveHeadersOrFootersActionBuilder(report, vector(header)).build());
			assertEquals(count - 1, group.getChildren().size());
			assertEquals(height - headerHeight, so.height.getUnit());
			manager.undoAction();
			assertEquals(count, group.getChildren().size());
			assertEquals(height, so.height.getUnit());
		} finally {
			JREngineRunReportTest.close(conn, dir);
		}
	}

	/**
	 * Wraps one object in a new Vector, because the remove builder takes a list of headers.
	 */
	private static Vector vector(Object o) {
		Vector v = new Vector();
		v.add(o);
		return v;
	}
}
