/*
 * Edits a free grid made by CreateTabulaActionBuilder(rows, columns) and checks its cell counts,
 * spans and positions. Merge and split go through TabularLogic, using cell ids found by column and
 * row in a parsed Tabular frame. Inserting rows and columns also goes straight to TabularLogic.
 * Appending and deleting rows and columns go through ActionManager so they can be undone and
 * redone. The cell count follows the grid: 2 rows by 3 columns give 6 cells, and merging two of
 * them gives 5.
 */
package jet.reportLogic.builder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import jet.controls.JetObject;
import jet.naming.EnumerationConstant;
import jet.report.tabular.JetRptTabular;
import jet.report.tabular.JetRptTabularCell;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportLogic.objectLogic.TabularLogic;
import jet.reportLogic.objectLogic.tabularLogic.Tabular;
import jet.reportLogic.service.ActionManager;
import jet.reportset.JetRptReport;
import jet.util.IntVector;

import org.junit.Test;

/**
 * The free grid (tabular): made by its builder, its cells merged, split and given new rows by the
 * tabular logic, a column appended through the action manager, undone and redone.
 */
public class TabularEditingTest {

	@Test
	public void createMergeSplitInsertAppendUndo() {
		ActionManager manager = new ActionManager(10);
		JetRptReport report = (JetRptReport) manager.doCreatingAction(
				new CreateReportActionBuilder("Grid", "Grid").build());
		// The builder takes rows, then columns: 2 and 3 give 6 cells.
		JetRptTabular tab = (JetRptTabular) manager.doCreatingAction(new CreateTabulaActionBuilder(2, 3).build());
		assertNotNull(tab);
		assertEquals(6, tab.getTabularCells().size());
		assertEquals(2, tab.rowNumber.get());
		assertEquals(3, tab.columnNumber.get());

		TabularLogic logic = ObjectLogicFactory.getTabularLogic();
		// merge the first two cells of the first row
		Tabular t = tab.parseTabularFrame();
		IntVector ids = new IntVector();
		ids.addElement(t.findTabularCellByCell(0, 0, t.getTabularCells()));
		ids.addElement(t.findTabularCellByCell(1, 0, t.getTabularCells()));
		// The merged cell keeps the id of the first cell in ids, which is why it is read back
		// through ids.elementAt(0) with a gridWidth of 2.
		logic.merge(tab, ids);
		assertEquals(5, tab.getTabularCells().size());
		JetRptTabularCell merged = tab.getTabularCell(ids.elementAt(0));
		assertEquals(2, merged.gridWidth.get());

		// split it again, into two cells side by side
		logic.split(tab, ids.elementAt(0), 1, 2);
		assertEquals(6, tab.getTabularCells().size());
		assertEquals(1, tab.getTabularCell(ids.elementAt(0)).gridWidth.get());

		// a row before the first one: three new cells
		logic.insertRow(tab, 0, false);
		assertEquals(3, tab.rowNumber.get());
		assertEquals(9, tab.getTabularCells().size());

		int width = tab.getTabularWidth();
		// Appending a column adds one cell per row, so 3 rows take 9 cells to 12; undo must also
		// restore the grid's total width.
		manager.doAction(new AppendTabulaColumnBuilder(report, tab).build());
		assertEquals(4, tab.columnNumber.get());
		assertEquals(12, tab.getTabularCells().size());
		manager.undoAction();
		assertEquals(3, tab.columnNumber.get());
		assertEquals(9, tab.getTabularCells().size());
		assertEquals(width, tab.getTabularWidth());
		manager.redoAction();
		assertEquals(4, tab.columnNumber.get());
	}
	/** A row inserted after the last row goes below it, with its style and bottom line; a column inserted before the first goes left of it. */
	@Test
	public void insertRowAfterAndColumnBefore() {
		ActionManager manager = new ActionManager(10);
		manager.doCreatingAction(new CreateReportActionBuilder("Grid", "Grid").build());
		JetRptTabular tab = (JetRptTabular) manager.doCreatingAction(new CreateTabulaActionBuilder(1, 1).build());
		JetRptTabularCell cell = (JetRptTabularCell) tab.getTabularCells().elementAt(0);
		cell.backColor.set("0xFF0000");
		cell.bottom.set(EnumerationConstant.BORDERSTYLE_STR_NAMES[3]);
		TabularLogic logic = ObjectLogicFactory.getTabularLogic();
		// With true, the new row goes after row 0; the original cell stays at startY 0, and the
		// new cell below copies its back color and bottom border.
		logic.insertRow(tab, 0, true);
		assertEquals(0, cell.startY.get());
		Tabular t = tab.parseTabularFrame();
		JetRptTabularCell below = tab.getTabularCell(t.findTabularCellByCell(0, 1, t.getTabularCells()));
		assertEquals("0xFF0000", below.backColor.toString());
		assertEquals(EnumerationConstant.BORDERSTYLE_STR_NAMES[3], below.bottom.getCurKey());
		// A column inserted before column 0 shifts the original cell's startX from 0 to 1.
		logic.insertColumn(tab, 0, false);
		assertEquals(1, cell.startX.get());
	}
	/** An object in the second of two merged cells lands in the merged cell. */
	@Test
	public void mergeKeepsTheObjectsOfTheRemovedCell() {
		ActionManager manager = new ActionManager(10);
		manager.doCreatingAction(new CreateReportActionBuilder("Grid", "Grid").build());
		JetRptTabular tab = (JetRptTabular) manager.doCreatingAction(new CreateTabulaActionBuilder(1, 2).build());
		Tabular t = tab.parseTabularFrame();
		IntVector ids = new IntVector();
		ids.addElement(t.findTabularCellByCell(0, 0, t.getTabularCells()));
		ids.addElement(t.findTabularCellByCell(1, 0, t.getTabularCells()));
		JetObject box = (JetObject) manager.doCreatingAction(
				new CreateOtherObjectActionBuilder(CreateOtherObjectActionBuilder.OBJECT_TYPE_TEXTBOX).build());
		// The text box goes into the second cell, the one the merge removes.
		ObjectLogicFactory.getBasicComponentLogic().add(tab.getTabularCell(ids.elementAt(1)), box);
		ObjectLogicFactory.getTabularLogic().merge(tab, ids);
		JetRptTabularCell merged = tab.getTabularCell(ids.elementAt(0));
		assertTrue(merged.getChildren().contains(box));
		assertSame(merged, box.getParent());
	}
	@Test
	public void deleteRowAndColumnUndo() {
		ActionManager manager = new ActionManager(10);
		JetRptReport report = (JetRptReport) manager.doCreatingAction(
				new CreateReportActionBuilder("Grid", "Grid").build());
		JetRptTabular tab = (JetRptTabular) manager.doCreatingAction(new CreateTabulaActionBuilder(2, 3).build());
		// Deleting column 1 of a 2 by 3 grid leaves 2 by 2, 4 cells; deleting row 0 then leaves 1
		// by 2, 2 cells; two undos in reverse order bring back 2 by 3, 6 cells.
		manager.doAction(new DeleteTabulaColumnBuilder(report, tab, 1).build());
		assertEquals(2, tab.columnNumber.get());
		assertEquals(4, tab.getTabularCells().size());
		manager.doAction(new DeleteTabulaRowBuilder(report, tab, 0).build());
		assertEquals(1, tab.rowNumber.get());
		assertEquals(2, tab.getTabularCells().size());
		manager.undoAction();
		manager.undoAction();
		assertEquals(3, tab.columnNumber.get());
		assertEquals(6, tab.getTabularCells().size());
	}
}
