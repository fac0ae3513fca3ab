/*
 * Turns editing requests on a report table into changes to a parsed layout model, then rebuilds
 * the table's child components from that model. Most public operations follow the same three
 * steps: parseTabularFrame gives a Tabular model, the model is changed, and applyTabularFrame
 * stores it and recreates the row groups, column groups, grid rows, grid columns, cell geometry
 * and overall size. Split and insert operations then copy style onto the new cells, which must
 * come after the rebuild because the cell components only exist once applyTabularFrame has run.
 * The set* size methods turn an absolute value into a delta and pass it to the matching change*
 * method. The two lookup methods parse the model only to read it and never apply it back.
 */
package jet.reportLogic.objectLogic;

import java.util.ArrayList;
import java.util.Vector;

import jet.controls.JetObject;
import jet.report.JetRptObject;
import jet.report.tabular.JetRptColumnGroup;
import jet.report.tabular.JetRptColumnGroupSet;
import jet.report.tabular.JetRptGridColumn;
import jet.report.tabular.JetRptGridRow;
import jet.report.tabular.JetRptRowGroup;
import jet.report.tabular.JetRptRowGroupSet;
import jet.report.tabular.JetRptTabular;
import jet.report.tabular.JetRptTabularCell;
import jet.report.tabular.JetRptTabularColumns;
import jet.report.tabular.JetRptTabularRows;
import jet.reportLogic.objectLogic.tabularLogic.Columns;
import jet.reportLogic.objectLogic.tabularLogic.Rows;
import jet.reportLogic.objectLogic.tabularLogic.Tabular;
import jet.util.IntVector;

class TabularLogicImpl extends DataContainerLogicImpl implements TabularLogic {

	/**
	 * Builds a rowNum by colNum model, attaches it to a new editable tabular, and lets
	 * applyTabularFrame create all child components, so the returned tabular already has its
	 * groups, grid rows, grid columns and cells.
	 */
	public JetRptTabular createTabular(int rowNum, int colNum) {
		Tabular t = new Tabular(rowNum, colNum);
		JetRptTabular tab = new JetRptTabular();
		tab.setEditable();

		tab.setTabularFrame(t);
		applyTabularFrame(tab, t);
		return tab;
	}

	/**
	 * The model merges the listed cells; applyTabularFrame then removes the cell components whose
	 * IDs the merge dropped and moves their children into the merge base cell.
	 */
	public JetRptTabular merge(JetRptTabular tclad, IntVector cellIDs) {
		Tabular t = tclad.parseTabularFrame();
		t.merge(cellIDs);
		applyTabularFrame(tclad, t);
		return tclad;
	}

	/**
	 * t.split returns the IDs of the cells it creates; each one gets the style of the cell that
	 * was split, which keeps its ID.
	 */
	public JetRptTabular split(JetRptTabular tclad, int ID, int rowCount, int colCount) {
		Tabular t = tclad.parseTabularFrame();
		int[] cells = t.split(ID, rowCount, colCount);
		applyTabularFrame(tclad, t);
		for (int i = 0; i < cells.length; i++) {
			copyCellStyle(tclad, ID, cells[i]);
		}
		return tclad;
	}

	public JetRptTabular insertRow(JetRptTabular tclad, int row, boolean after) {
		Tabular t = tclad.parseTabularFrame();
		// The model's flag is the negation of after, so after = true passes false.
		int[] cells = t.insertRow(row, !after);
		applyTabularFrame(tclad, t);
		// A row inserted before another copies style from the cell just below its bottom edge, at
		// maxY + 1; a row inserted after copies from the cell just above its top edge, at minY -
		// 1.
		if (!after) {
			// Example: a new cell at column 2 whose top and bottom are both row 3, inserted with
			// after = false, takes its style from the cell found at column 2, row 4.
			for (int i = 0; i < cells.length; i++) {
				int preCellID = t.findTabularCellByCell(t.getMinX(cells[i]), t
						.getMaxY(cells[i])
						+ 1, t.getTabularCells());
				copyCellStyle(tclad, preCellID, cells[i]);
			}
		} else {
			for (int i = 0; i < cells.length; i++) {
				int preCellID = t.findTabularCellByCell(t.getMinX(cells[i]), t
						.getMinY(cells[i])
						- 1, t.getTabularCells());
				copyCellStyle(tclad, preCellID, cells[i]);
			}
		}
		return tclad;
	}

	public JetRptTabular insertColumn(JetRptTabular tclad, int column, boolean after) {
		Tabular t = tclad.parseTabularFrame();
		// As with rows, the model receives the negated after flag.
		int[] cells = t.insertColumn(column, !after);
		applyTabularFrame(tclad, t);
		// Column inserts mirror the row rule: with after unset, style comes from the cell at maxX +
		// 1, otherwise from the cell at minX - 1.
		if (!after) {
			// Example: a new cell spanning column 1 only, at row 0, inserted with after = false,
			// takes its style from the cell at column 2, row 0.
			for (int i = 0; i < cells.length; i++) {
				int preCellID = t.findTabularCellByCell(t.getMaxX(cells[i]) + 1, t.getMinY(cells[i]),
						t.getTabularCells());
				copyCellStyle(tclad, preCellID, cells[i]);
			}
		} else {
			for (int i = 0; i < cells.length; i++) {
				int preCellID = t.findTabularCellByCell(t.getMinX(cells[i]) - 1, t.getMinY(cells[i]),
						t.getTabularCells());
				copyCellStyle(tclad, preCellID, cells[i]);
			}
		}
		return tclad;
	}

	/**
	 * Deleting a row shrinks the model's cell list, so applyTabularFrame takes its removal branch;
	 * cells that lived only in that row are removed together with their children.
	 */
	public JetRptTabular deleteRow(JetRptTabular tclad, int row) {
		Tabular t = tclad.parseTabularFrame();
		t.deleteRow(row);
		applyTabularFrame(tclad, t);
		return tclad;
	}

	public JetRptTabular deleteColumn(JetRptTabular tclad, int column) {
		Tabular t = tclad.parseTabularFrame();
		t.deleteColumn(column);
		applyTabularFrame(tclad, t);
		return tclad;
	}

	/**
	 * Only the model's grid row is changed; applyTabularFrame recreates every JetRptGridRow from
	 * the model, so the new height reaches the row components and the cell heights.
	 */
	public JetRptTabular setRowGridHeight(JetRptTabular tclad, int index, int height) {
		Tabular t = tclad.parseTabularFrame();
		t.getRows().setGridRowHeightAt(index, height);
		applyTabularFrame(tclad, t);
		return tclad;
	}

	public JetRptTabular setColumnGridWidth(JetRptTabular tclad, int index, int width) {
		Tabular t = tclad.parseTabularFrame();
		t.getColumns().setGridColumnWidthAt(index, width);
		applyTabularFrame(tclad, t);
		return tclad;
	}

	/**
	 * Group components name their cells as decimal strings in tCellNames; both groups are turned
	 * back into integer cell IDs before the model moves the group, and a name that is not a number
	 * makes Integer.parseInt throw NumberFormatException.
	 */
	public JetRptTabular moveRowGroup(JetRptTabular tclad, JetRptRowGroup from, JetRptRowGroup to) {
		Tabular t = tclad.parseTabularFrame();
		IntVector e_from = new IntVector();
		Vector v = from.tCellNames.get();
		for (int i = 0; i < v.size(); i++) {
			e_from.addElement(Integer.parseInt((String) v.elementAt(i)));
		}
		IntVector e_to = new IntVector();
		v = to.tCellNames.get();
		for (int i = 0; i < v.size(); i++) {
			e_to.addElement(Integer.parseInt((String) v.elementAt(i)));
		}
		t.moveRowGroup(e_from, e_to);
		applyTabularFrame(tclad, t);
		return tclad;
	}

	/**
	 * Same conversion as moveRowGroup, applied to column groups.
	 */
	public JetRptTabular moveColumnGroup(JetRptTabular tclad, JetRptColumnGroup from,
			JetRptColumnGroup to) {
		Tabular t = tclad.parseTabularFrame();
		IntVector e_from = new IntVector();
		Vector v = from.tCellNames.get();
		for (int i = 0; i < v.size(); i++) {
			e_from.addElement(Integer.parseInt((String) v.elementAt(i)));
		}
		IntVector e_to = new IntVector();
		v = to.tCellNames.get();
		for (int i = 0; i < v.size(); i++) {
			e_to.addElement(Integer.parseInt((String) v.elementAt(i)));
		}
		t.moveColumnGroup(e_from, e_to);
		applyTabularFrame(tclad, t);
		return tclad;
	}

	/**
	 * Adds one row at the end of the model; unlike insertRow, no style is copied onto the new
	 * cells.
	 */
	public JetRptTabular appendRow(JetRptTabular tclad) {
		Tabular t = tclad.parseTabularFrame();
		t.appandRow();
		applyTabularFrame(tclad, t);
		return tclad;
	}

	public JetRptTabular appendColumn(JetRptTabular tclad) {
		Tabular t = tclad.parseTabularFrame();
		t.appandColumn();
		applyTabularFrame(tclad, t);
		return tclad;
	}

	/**
	 * width is a change, not a target: a positive value widens the table and a negative one
	 * narrows it, as setTotalWidth and setTabularBorder use it.
	 */
	public JetRptTabular changeTotalWidth(JetRptTabular tclad, int width) {
		Tabular t = tclad.parseTabularFrame();
		t.changeTotalWidth(width);
		applyTabularFrame(tclad, t);
		return tclad;
	}

	public JetRptTabular changeTotalHeight(JetRptTabular tclad, int height) {
		Tabular t = tclad.parseTabularFrame();
		t.changeTotalHeight(height);
		applyTabularFrame(tclad, t);
		return tclad;
	}

	/**
	 * width is added to the cell's current width; setTabularCellWidth converts an absolute width
	 * into this delta.
	 */
	public JetRptTabular changeTabularCellWidth(JetRptTabular tclad, int ID, int width) {
		Tabular t = tclad.parseTabularFrame();
		t.changeTabularCellWidth(ID, width);
		applyTabularFrame(tclad, t);
		return tclad;
	}

	public JetRptTabular changeTabularCellHeight(JetRptTabular tclad, int ID, int height) {
		Tabular t = tclad.parseTabularFrame();
		t.changeTabularCellHeight(ID, height);
		applyTabularFrame(tclad, t);
		return tclad;
	}

	/**
	 * The spacing is set on the tabular first and the frame parsed afterwards, so the model handed
	 * to applyTabularFrame is read from the tabular as it stands after the change.
	 */
	public JetRptTabular setTabularBorderSpacing(JetRptTabular tclad, int hg, int vg) {
		tclad.setBorderSpacing(hg, vg);
		applyTabularFrame(tclad, tclad.parseTabularFrame());
		return tclad;
	}

	/**
	 * cellIDs names the cells of the row group to drop; the model removes it and the rebuild
	 * deletes the matching cell components.
	 */
	public JetRptTabular deleteRowGroup(JetRptTabular tclad, IntVector cellIDs) {
		Tabular t = tclad.parseTabularFrame();
		t.deleteRowGroup(cellIDs);
		applyTabularFrame(tclad, t);
		return tclad;
	}

	public JetRptTabular deleteColumnGroup(JetRptTabular tclad, IntVector cellIDs) {
		Tabular t = tclad.parseTabularFrame();
		t.deleteColumnGroup(cellIDs);
		applyTabularFrame(tclad, t);
		return tclad;
	}

	// rebuilds the report components (groups, rows, columns, cells, sizes) from the tabular frame
	private void applyTabularFrame(JetRptTabular tclad, Tabular t) {
		tclad.setTabularFrame(t);
		// Grid row and column containers are removed whole and recreated further down, so they
		// carry no state from one rebuild to the next.
		if (tclad.getTabularRows() != null) {
			basicComponentLogic.remove(tclad.getTabularRows());
		}
		if (tclad.getTabularColumns() != null) {
			basicComponentLogic.remove(tclad.getTabularColumns());
		}

		// new rowgroup
		JetRptRowGroupSet rgs = tclad.getRowGroupSet();
		// The group set itself is created only once and then reused; only its children are
		// replaced on each rebuild.
		if (rgs == null) {
			rgs = new JetRptRowGroupSet();
			rgs.setEditable();
			basicComponentLogic.add(tclad, rgs);
		}
		// A clone is taken because removing children changes the live vector; the clone also keeps
		// the old groups available for the attribute lookup below after they are gone from the
		// tree.
		Vector vec = (Vector) rgs.getChildren().clone();
		if (vec == null) {
			vec = new Vector(3);
		}
		JetRptRowGroup rg = null;
		for (int i = 0; i < vec.size(); i++) {
			basicComponentLogic.remove((JetRptObject) vec.elementAt(i));
		}
		ArrayList al = t.getRowGroup();
		for (int i = 0; i < al.size(); i++) {
			IntVector e = (IntVector) al.get(i);
			rg = new JetRptRowGroup();
			rg.setEditable();
			for (int j = 0; j < e.size(); j++) {
				rg.tCellNames.add(String.valueOf(e.elementAt(j)));
			}
			// A new group is matched to an old one by its first cell ID. Example: an old group
			// named 5,6 and a new group 5,9 share first ID 5, so canCrossPage, fillWholePage and
			// onNewPage carry over; a new group whose first ID matches no old group keeps the
			// defaults of a fresh JetRptRowGroup.
			int groupID_new = e.elementAt(0);
			for (int j = 0; j < vec.size(); j++) {
				JetRptRowGroup rgOld = (JetRptRowGroup) vec.elementAt(j);
				String s = rgOld.tCellNames.get().elementAt(0).toString();
				int groupID_old = Integer.parseInt(s);
				if (groupID_old == groupID_new) {
					rg.canCrossPage.set(rgOld.canCrossPage.get());
					rg.fillWholePage.set(rgOld.fillWholePage.get());
					rg.onNewPage.set(rgOld.onNewPage.get());
				}
			}
			basicComponentLogic.add(rgs, rg);
		}

		// new colgroup
		JetRptColumnGroupSet cgs = tclad.getColumnGroupSet();
		// Column groups are rebuilt with the same rules as row groups, including matching on the
		// first cell ID.
		if (cgs == null) {
			cgs = new JetRptColumnGroupSet();
			cgs.setEditable();
			basicComponentLogic.add(tclad, cgs);
		}
		vec = (Vector) cgs.getChildren().clone();
		if (vec == null) {
			vec = new Vector(3);
		}
		JetRptColumnGroup cg = null;
		for (int i = 0; i < vec.size(); i++) {
			basicComponentLogic.remove((JetRptObject) vec.elementAt(i));
		}
		al = t.getColumnGroup();
		for (int i = 0; i < al.size(); i++) {
			IntVector e = (IntVector) al.get(i);
			cg = new JetRptColumnGroup();
			cg.setEditable();
			for (int j = 0; j < e.size(); j++) {
				cg.tCellNames.add(String.valueOf(e.elementAt(j)));
			}
			int groupID_new = e.elementAt(0);
			for (int j = 0; j < vec.size(); j++) {
				JetRptColumnGroup cgOld = (JetRptColumnGroup) vec.elementAt(j);
				String s = cgOld.tCellNames.get().elementAt(0).toString();
				int groupID_old = Integer.parseInt(s);
				if (groupID_old == groupID_new) {
					cg.canCrossPage.set(cgOld.canCrossPage.get());
					cg.fillWholePage.set(cgOld.fillWholePage.get());
					cg.onNewPage.set(cgOld.onNewPage.get());
				}
			}
			basicComponentLogic.add(cgs, cg);
		}

		// new row and column
		JetRptTabularRows rows = new JetRptTabularRows();
		rows.setEditable();
		basicComponentLogic.add(tclad, rows);
		Rows r = t.getRows();
		JetRptGridRow row = null;
		for (int i = 0; i < r.size(); i++) {
			row = new JetRptGridRow();
			row.setEditable();
			row.rowHeight.set(r.getGridRowHeightAt(i));
			basicComponentLogic.add(rows, row);
		}
		JetRptTabularColumns columns = new JetRptTabularColumns();
		columns.setEditable();
		basicComponentLogic.add(tclad, columns);
		Columns c = t.getColumns();
		JetRptGridColumn column = null;
		// One JetRptGridColumn is created per model column, in model order, each taking its width
		// from the model.
		for (int i = 0; i < c.size(); i++) {
			column = new JetRptGridColumn();
			column.setEditable();
			column.columnWidth.set(c.getGridColumnWidthAt(i));
			basicComponentLogic.add(columns, column);
		}

		// tabularcell
		IntVector afterID = t.getTabularCells();
		IntVector beforeID = tclad.getIntIDTabularCells();
		JetRptTabularCell cell = null;
		int index_BeforeID = -1;
		// When the model has more cells (insert, append, split), only IDs missing from beforeID
		// get new components; otherwise (delete, merge) only components whose IDs left the model
		// are removed.
		if (afterID.size() > beforeID.size()) {// add cells
			for (int i = 0; i < afterID.size(); i++) {
				index_BeforeID = beforeID.indexOf(afterID.elementAt(i));
				if (index_BeforeID == -1) {
					int newCellID = afterID.elementAt(i);
					cell = new JetRptTabularCell();
					cell.setEditable();
					cell.setTabularCellId(newCellID);
					basicComponentLogic.add(tclad, cell);
				}
			}
		} else { // delete cells, merge
			for (int i = 0; i < beforeID.size(); i++) {
				int oldCELLID = beforeID.elementAt(i);
				if (!afterID.contains(oldCELLID)) {
					// Children of the removed cell are moved to the merge base cell, and the removed
					// cell's children are then cleared, so that removing it does not detach them.
					int Base = t.getBaseMergeCellId();
					JetRptTabularCell baseCell = tclad.getTabularCell(Base);
					// The cell to delete is looked up through its instance name from
					// getRptCellInstName rather than by its integer ID.
					String FullName = tclad.getRptCellInstName(oldCELLID);
					JetRptTabularCell deletedCell = tclad.getTabularCell(FullName);
					// A deleted row or column (no merge) takes its cells with their children.
					Vector ve = baseCell == null ? new Vector() : deletedCell.getChildren();
					for (int j = 0; j < ve.size(); j++) {
						JetObject element = (JetObject) ve.get(j);
						baseCell.getChildren().add(element);
						// Adding to the children vector alone does not set the parent, so each
						// moved child is re-parented explicitly.
						element.setParentDirectly(baseCell);
					}
					if (baseCell != null)
						deletedCell.getChildren().clear();
					basicComponentLogic.remove(deletedCell);
				}
			}
		}
		// Position, span and size are written for every cell in the model, not only new ones,
		// because inserts and deletes shift the coordinates of untouched cells too.
		for (int i = 0; i < afterID.size(); i++) {
			cell = tclad.getTabularCell(afterID.elementAt(i));
			cell.startX.set(t.getMinX(afterID.elementAt(i)));
			cell.startY.set(t.getMinY(afterID.elementAt(i)));
			cell.gridWidth.set(t.getGridWidth(afterID.elementAt(i)));
			cell.gridHeight.set(t.getGridHeight(afterID.elementAt(i)));
			cell.width.setUnitValue(t.getTabularCellWidth(afterID.elementAt(i)));
			cell.height.setUnitValue(t.getTabularCellHeight(afterID.elementAt(i)));
		}

		// Overall size, row and column counts and the four border widths are always overwritten
		// from the model here, at the end of every rebuild.
		tclad.width.setUnitValue(t.getTabularWidth());
		tclad.height.setUnitValue(t.getTabulaHeight());
		tclad.rowNumber.set(t.getRowNum());
		tclad.columnNumber.set(t.getColumnNum());
		tclad.topBorderWidth.setUnitValue(t.getTopBorder());
		tclad.bottomBorderWidth.setUnitValue(t.getBottomBorder());
		tclad.leftBorderWidth.setUnitValue(t.getLeftBorder());
		tclad.rightBorderWidth.setUnitValue(t.getRightBorder());
	}

	/**
	 * Example: a requested width of 500 with a current width of 420 gives a change of 80 for
	 * changeTotalWidth.
	 */
	public JetRptTabular setTotalWidth(JetRptTabular tclad, int width) {
		int change = width - tclad.getTabularWidth();
		return changeTotalWidth(tclad, change);
	}

	public JetRptTabular setTotalHeight(JetRptTabular tclad, int height) {
		int change = height - tclad.getTabularHeight();
		return changeTotalHeight(tclad, change);
	}

	/**
	 * Example: target width 120 for a cell that is 90 wide passes a change of 30 to
	 * changeTabularCellWidth.
	 */
	public JetRptTabular setTabularCellWidth(JetRptTabular tclad, int ID, int width) {
		return changeTabularCellWidth(tclad, ID, width - tclad.getTabularCellWidth(ID));
	}

	public JetRptTabular setTabularCellHeight(JetRptTabular tclad, int ID, int height) {
		return changeTabularCellHeight(tclad, ID, height - tclad.getTabularCellHeight(ID));
	}

	/**
	 * Values are read from copy, the cell with sourceID, and written into source, the cell with
	 * newID; choice-type properties go through getCurKey, colors through toString and the rest
	 * through get. Only these properties are copied, not the cell's children.
	 */
	private void copyCellStyle(JetRptTabular tclad,int sourceID,int newID){
		JetRptTabularCell copy = tclad.getTabularCell(sourceID);
		JetRptTabularCell source = tclad.getTabularCell(newID);
		source.alignment.set(copy.alignment.getCurKey());
        source.backColor.set(copy.backColor.toString());
        source.bottomBorderColor.set(copy.bottomBorderColor.toString());
        source.bottom.set(copy.bottom.getCurKey());
        source.bottomBorderWidth.set(copy.bottomBorderWidth.get());
        source.bottomMargin.set(copy.bottomMargin.get());
        source.bottomPadding.set(copy.bottomPadding.get());
        source.clear.set(copy.clear.getCurKey());
        source.display.set(copy.display.getCurKey());
        source.Float.set(copy.Float.getCurKey());
        source.leftBorderColor.set(copy.leftBorderColor.toString());
        source.left.set(copy.left.getCurKey());
        source.leftBorderWidth.set(copy.leftBorderWidth.get());
        source.leftMargin.set(copy.leftMargin.get());
        source.leftPadding.set(copy.leftPadding.get());
        source.location.set(copy.location.getCurKey());
        source.position.set(copy.position.getCurKey());
        source.repeatContent.set(copy.repeatContent.get());
        source.rightBorderColor.set(copy.rightBorderColor.toString());
        source.right.set(copy.right.getCurKey());
        source.rightBorderWidth.set(copy.rightBorderWidth.get());
        source.rightMargin.set(copy.rightMargin.get());
        source.rightPadding.set(copy.rightPadding.get());
        source.topBorderColor.set(copy.topBorderColor.toString());
        source.top.set(copy.top.getCurKey());
        source.topBorderWidth.set(copy.topBorderWidth.get());
        source.topMargin.set(copy.topMargin.get());
        source.topPadding.set(copy.topPadding.get());
        source.zOrder.set(copy.zOrder.get());
        source.borderColor.set(copy.borderColor.get());
        source.borderWidth.set(copy.borderWidth.get());
	}
	
	/**
	 * The border width is set on the tabular before the change call, because that call parses the
	 * frame again and its rebuild ends by writing the model's border widths back. The table
	 * shrinks by the new width, not by the difference from the old border: a top border of 2
	 * passes a change of -2 to changeTotalHeight.
	 */
	public JetRptTabular setTabularBorder(JetRptTabular tclad, int width, int place) {
		switch (place) {
		case BORDER_TOP:
			tclad.topBorderWidth.setUnitValue(width);
			changeTotalHeight(tclad, -width);
			break;
		case BORDER_BOTTOM:
			tclad.bottomBorderWidth.setUnitValue(width);
			changeTotalHeight(tclad, -width);
			break;
		case BORDER_LEFT:
			tclad.leftBorderWidth.setUnitValue(width);
			changeTotalWidth(tclad, -width);
			break;
		case BORDER_RIGHT:
			tclad.rightBorderWidth.setUnitValue(width);
			changeTotalWidth(tclad, -width);
			break;
		// Here the order is reversed: both size changes run first and all five border widths are
		// set afterwards, so width is the last value written. Example: width 3 shrinks the total
		// width and the total height by 6 each.
		case BORDER_ALL:
			changeTotalWidth(tclad, -width * 2);
			changeTotalHeight(tclad, -width * 2);
			tclad.borderWidth.setUnitValue(width);
			tclad.topBorderWidth.setUnitValue(width);
			tclad.bottomBorderWidth.setUnitValue(width);
			tclad.leftBorderWidth.setUnitValue(width);
			tclad.rightBorderWidth.setUnitValue(width);
			break;
		// An unknown place value changes nothing and returns the tabular as it was.
		default:
			break;
		}
		return tclad;
	}

	/**
	 * The model lists the cells crossing the given row or column, and each ID is mapped to its
	 * cell component in the same order; nothing is written back.
	 */
	public Vector getTabularCellsByRowOrColumnIndex(JetRptTabular tclad, boolean isRow, int index) {
		Tabular t = tclad.parseTabularFrame();
		int[] cid = t.getCrossTabularCells(isRow, index);
		Vector v = new Vector(cid.length);
		for (int i = 0; i < cid.length; i++) {
			v.add(tclad.getTabularCell(cid[i]));
		}

		return v;
	}

	public JetRptTabularCell getTabularCellByRowAndColumnIndex(JetRptTabular tclad, int row, int col) {
		Tabular t = tclad.parseTabularFrame();
		// findTabularCellByCell takes the column first and the row second, so the arguments are
		// swapped relative to this method's parameters.
		int index = t.findTabularCellByCell(col, row, t.getTabularCells());
		return tclad.getTabularCell(index);
	}
}
