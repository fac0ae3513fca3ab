package jet.reportLogic.objectLogic;

import com.mirevo.util.JRLog;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Vector;
import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.controls.JetReference;
import jet.report.JRObjectTemplate;
import jet.report.JetRptField;
import jet.report.JetRptObject;
import jet.report.paragraph.build.JetRptParagraph;
import jet.report.table.JetRptNewTable;
import jet.report.table.JetRptTableCell;
import jet.report.table.JetRptTableColumn;
import jet.report.table.JetRptTableDetail;
import jet.report.table.JetRptTableFooter;
import jet.report.table.JetRptTableGrid;
import jet.report.table.JetRptTableGroup;
import jet.report.table.JetRptTableGroupFooter;
import jet.report.table.JetRptTableGroupHeader;
import jet.report.table.JetRptTableHeader;
import jet.report.table.JetRptTableRowObject;
import jet.reportLogic.objectLogic.tabularLogic.Tabular;
import jet.reportset.DataSet;
import jet.util.IntKeyHashtable;
import jet.util.IntVector;
import jet.util.TreeIterater;

class TableLogicImpl extends DataContainerLogicImpl implements TableLogic {

	/**
	 * Wraps every detail row under item, including rows inside nested groups, into one new group.
	 * If there is no detail row yet, one is created first. This returns null only if that creation
	 * still leaves no detail row.
	 */
	private JetRptTableGroup getFooterInfos(DataSet ds, JetRptObject item,String gby,String blColumnName) {
		Vector funcItems = getFunction(item);
		if (funcItems.size()==0) {			
			JetRptNewTable tbl = getTable(item);
			JetRptTableRowObject  groupFooter = getFuncSqlType(item);
			if (groupFooter==null) {	
				// With no footer child there is no anchor row, so the new detail row is placed by
				// column position instead of by row index.
				getComponentCurrentRenderer(item,2,getColIndex(null,2),tbl.getDefaultRowHeight());
			} else {
				// The new detail row goes at the index of the last footer in the flattened row
				// list, the same list that removeRow and setRowHeight index into.
				int funcItemIndex = getGroupFilterInfos(tbl).indexOf(groupFooter);
				insertRow(tbl,funcItemIndex,2,true);
			}
			// Collect again so the newly created detail row is included.
			funcItems = getFunction(item);
		}
		return addGroup(ds,funcItems,gby,blColumnName);
	}
	
	private JetRptTableRowObject getFuncSqlType(JetRptObject item) {
		Vector children = item.getChildren();
		if (children==null)
			return null;
		int childCount = children.size();
		JetRptObject row;
		// Scans from the end, so the last footer among the direct children wins. Table footers and
		// group footers are treated alike.
		for (int i=childCount-1;i>=0;--i) {
			row = (JetRptObject) children.elementAt(i);
			if (row instanceof JetRptTableGroupFooter || row instanceof JetRptTableFooter) 
				return  (JetRptTableRowObject) row;
		}
		return null;
	}

	/**
	 * Depth-first, in child order. Header and footer rows are never collected, only detail rows.
	 */
	private Vector getFunction(JetRptObject item) {
		Vector funcItems = new Vector();
		Vector children = item.getChildren();
		for (int i=0;i<children.size();i++) {
			JetRptObject child = (JetRptObject) children.elementAt(i);
			if (child instanceof JetRptTableDetail) {
				funcItems.add(child);
			} else if (child instanceof JetRptTableGroup) {
				funcItems.addAll(getFunction((JetRptTableGroup)child)) ;
			}
		}
		return funcItems;
	}
	
	private JetRptTableGroup addGroup(DataSet ds, Vector detail,String gby,String blColumnName) {
		if (detail.size()==0)
			return null;
		JetRptTableGroup group = copyProperties();
		group.groupBy.set(gby);
		group.blColumnName.set(blColumnName);
		// The first detail row fixes both the parent and the insert position. Both are read before
		// any row is removed from the tree.
		JetRptTableDetail torg = (JetRptTableDetail) detail.elementAt(0);
		JetContainable parent = torg.getParent();
		int index = getColumnWidth(torg);
		for (int i=0;i<detail.size();i++) {
			// Each detail row is detached and appended to the new group, keeping list order.
			basicComponentLogic.add(group,(JetRptObject) basicComponentLogic.remove((JetRptObject)detail.elementAt(i)),-1,false) ;
		}
		group = (JetRptTableGroup) basicComponentLogic.add(parent,group,index);
		getDefaultVAlignment(ds,group,true);
		return group;
	}	
	
	public JetRptNewTable removeGroup(JetRptTableGroup group) {
		JetRptNewTable tbl = getTable(group);
		getGridCellNum(group);
		return tbl;
	}
	
	/**
	 * Dissolves a group. Every child that is not a group header or footer is moved into the
	 * group's parent just after the group's old position. The header and footer rows are taken out
	 * of the table grid and kept inside the detached group, which is returned.
	 */
	private JetRptTableGroup getGridCellNum(JetRptTableGroup item) {
		item.setSpecialFunction(null);
		JetContainable parent = item.getParent();
		int index = parent.getChildren().indexOf(item);
		Vector children = item.getChildren();
		int counter = 0;
		Vector four = new Vector();
		int count = children.size();
		JetRptObject child;
		for (int i = count-1;i>=0;--i) {
			child = (JetRptObject) children.elementAt(i);
			if (child instanceof JetRptTableGroupHeader ||child instanceof JetRptTableGroupFooter) {
				four.add(this.getGroupName(getTable(child) ,(JetRptTableRowObject) child));
				continue;
			}
			basicComponentLogic.add(parent,basicComponentLogic.remove(child),index+counter+1,false);
			counter++;
		}
		item = (JetRptTableGroup) basicComponentLogic.remove(item);
		for (int i=0;i<four.size();i++) {
			basicComponentLogic.add(item,(JetObject) four.elementAt(i),-1,false);
		}
		return item;
	}
	
	/**
	 * Row kind codes are 0 table header, 1 table footer, 2 detail, 3 group header and 4 group
	 * footer. Any other code returns null.
	 */
	private JetRptTableRowObject getGridHeight(int type,String datasetName) {
		JetRptTableRowObject result = null;
		switch (type) {
			case 0: 
				result = new JetRptTableHeader();
				break;
			case 1:
				result = new JetRptTableFooter();
				break;
			case 2:
				result = new JetRptTableDetail();
				break;
			case 3:
				result = new JetRptTableGroupHeader();
				break;
			case 4:
				result = new JetRptTableGroupFooter();
				break;
			default:
				return null;
		}
		result.setEditable();
		result.label.set(datasetName);
		return result;
	}
	
	private JetRptTableRowObject getGridWidth(JetRptNewTable tbl,JetRptObject item,JetRptTableRowObject row) {
		int orders = -1;
		// A row added to the table itself goes at the grid's position. A row added to a group is
		// appended to that group.
		if (item.equals(tbl)) {
			JetRptTableGrid grid = tbl.getTableGrid();
			orders = getColumnWidth(grid);
			basicComponentLogic.add(tbl,row,orders);
			getGroupFieldName(tbl,row);
		} else if (item instanceof JetRptTableGroup) {
			basicComponentLogic.add((JetContainable) item,row);
			JetRptObject  inlineBand = getGroupByFld(item);
			if (inlineBand==null) {
				getGroupFieldName(tbl,row);	
			} else {
				getColumnNum(tbl,row,true);		
			}
		}
		return row;
	}
	
	/**
	 * Walks forward over following siblings until one holds a row object. It stops at the table
	 * grid or at the end of the list.
	 */
	private JetRptTableRowObject getGroupByFld(JetRptObject gridWidth) {
		JetRptObject group = getGroupFieldInfo(gridWidth);
		if (group==null)
			return null;
		Vector rowObjects = getGroupFilterInfos(group);
		if (rowObjects.size()==0) {
			return getGroupByFld(group);
		} else {
			return (JetRptTableRowObject) rowObjects.elementAt(0);
		}
	}
	
	private JetRptObject getGroupFieldInfo(JetRptObject gridWidth) {
		JetContainable grid = gridWidth.getParent();
		int index = grid.getChildren().indexOf(gridWidth);
		if (index+1>=grid.getChildren().size())
			return null;
		JetRptObject nextItem = (JetRptObject) grid.getChildren().elementAt(index+1);
		if (nextItem instanceof JetRptTableGrid)
			return null ;
		return nextItem;
	}

	
	private JetRptObject getGroupFieldName(JetRptNewTable tbl,JetRptTableRowObject row) {

		int rc = tbl.getRowNum();
		int colc = tbl.getColumNum();
		Tabular tbular = tbl.getTabular();
		// A grid is created only when the table has at least one row and one column. An existing
		// grid is updated instead.
		if (tbular == null) {
			if (rc > 0 && colc > 0)
				tbl.createTabular(rc, colc);
		} else {
			getColumn(tbular,-1,false);
		}
		getIndexInChildren(tbl,null);
		
		return tbl;
	}
	
	/**
	 * Row order here is the row index used by the public row methods. Cells and the grid are not
	 * descended into, and inline group headers with a reference column are left out. A null group
	 * gives an empty list.
	 */
	private Vector getGroupFilterInfos(JetRptObject group) {
		Vector result = new Vector();
		if (group == null)
			return result;
		TreeIterater ti = new TreeIterater(group,false);
		Object child;
		while ((child = ti.next()) != null) {
			// There is no continue here, but cells and grids are not row objects, so they are
			// never added below.
			if (child instanceof JetRptTableCell || child instanceof JetRptTableGrid) {
				ti.skipBranch();
			} 
			if (child instanceof JetRptTableGroupHeader && ((JetRptTableGroupHeader)child).isInline() 
									&& ((JetRptTableGroupHeader)child).getRefXIndex() != -1)
				continue;
			if (child instanceof JetRptTableRowObject) {
				result.add(child);
			}
		}
		return result;
	}
	
	public JetRptNewTable removeRow(JetRptNewTable tbl, int rowIdx) {
		// The last remaining row is never removed.
		if (tbl.getRowNum() == 1)
			return tbl;
		Vector footerBands = getGroupFilterInfos(tbl);
		getGroupName(tbl,(JetRptTableRowObject) footerBands.elementAt(rowIdx));

		return tbl;
	}
	
	private JetRptTableRowObject getGroupName(JetRptNewTable tbl,JetRptTableRowObject row) {
		if (row.isInline()) {
			return removeInlinePanel(row);
		}
		int rowIdx = tbl.getRowIndex(row);
		getGroupType(tbl,rowIdx);
		
		row = (JetRptTableRowObject) basicComponentLogic.remove(row);
		getIndexInChildren(tbl,null);
		getOldFieldName(tbl);
		return row;
	}
	
	private void getGroupType(JetRptNewTable tbl,int rowIdx) {
		Tabular tbular = tbl.getTabular();
		if (tbular != null) {
			tbular.deleteGridRow(rowIdx);
		}
	}
	
	public JetRptNewTable setRowHeight(JetRptNewTable table,int rowIdx,int value) {
		return setRowHeight(table,rowIdx,value,false);
	}
	
	public JetRptNewTable setRowHeight(JetRptNewTable table,int rowIdx,int value,boolean isResize) {
		Vector rows = getGroupFilterInfos(table);
		// rowIdx must lie within the list from getGroupFilterInfos. The null check below only
		// covers a null entry.
		JetRptTableRowObject row = (JetRptTableRowObject) rows.elementAt(rowIdx);
		if (row==null) {
			JRLog.trace(3,
							3215013,
							new Object[] {"Set row height: ",
							new StringBuffer().append(" table=").append(table.getInstName()).toString(),
							new StringBuffer().append(" rowIndex=").append(rowIdx).toString(),
							new StringBuffer().append(" height=").append(value).toString()});
			return table;
		}
		setProperty(row.height,String.valueOf(value),true);
		Vector cells = getIndentSize(row);
		for (int i=0;cells!=null && i<cells.size();i++) {
			getMinX(table,(JetRptTableCell) cells.elementAt(i),isResize);
		}
		getOldFieldName(table);
		return table;
	}

	private void setProperty(JetProperty property,String value,boolean isGrow) {
		// The old value is read before it is overwritten so it can be passed to the view logic. It
		// stays null for references.
		String oldValue = property == null || property instanceof JetReference ? null: property.toUnitString();
		property.setUnitValue(value);
		if (isGrow) 
			ObjectLogicFactory.getViewLogic().setProperty((JetRptObject) property.getParent(),property,oldValue);
	}
	
	private JetRptNewTable getHeaderInfo(JetRptNewTable table,int rowIdx,int value) {
		Vector rows = getGroupFilterInfos(table);
		JetRptTableRowObject row = (JetRptTableRowObject) rows.elementAt(rowIdx);
		if (row==null) {
			JRLog.trace(3,
						3215013,
						new Object[] {"Set row height: ",
						new StringBuffer().append(" table=").append(table.getInstName()).toString(),
						new StringBuffer().append(" rowIndex=").append(rowIdx).toString(),
						new StringBuffer().append(" height=").append(value).toString()});
			return table;
		}
		return getHeaders(table,row,value);
	}
	
	private JetRptNewTable getHeaderInfos(JetRptNewTable table,JetRptTableRowObject row,int value) {
		setProperty(row.height,String.valueOf(value),true);
		Vector cells = booleanValue(row);
		for (int i=0;cells!=null && i<cells.size();i++) {
			getMinX(table,(JetRptTableCell) cells.elementAt(i),false);
		}
		getOldFieldName(table);
		return table;
	}
	
	private JetRptNewTable getHeaders(JetRptNewTable table,JetRptTableRowObject row,int value) {
		setProperty(row.height,String.valueOf(value),true);
		Vector cells = booleanValue(row);
		for (int i=0;cells!=null && i<cells.size();i++) {
			getMinX(table,(JetRptTableCell) cells.elementAt(i),true);
		}
		getOldFieldName(table);
		return table;
	}

	
	public JetRptNewTable getTable(JetRptObject obj) {
		if (obj instanceof JetRptNewTable)
			return (JetRptNewTable) obj;
		obj = (JetRptObject) obj.getParent();
		while (obj!=null) {
			if (obj instanceof JetRptNewTable)
				return (JetRptNewTable) obj;
			obj = (JetRptObject) obj.getParent();
		}
		return null;
	}

	/**
	 * The last remaining column is never removed. The grid column index is taken while col is
	 * still attached.
	 */
	public JetRptNewTable removeColumn(JetRptNewTable tbl, int colIdx) {
		if (tbl.getColumNum() == 1)
			return tbl;
		JetRptTableColumn col = tbl.getTableColumn(colIdx);
		Tabular tbular = tbl.getTabular();
		if (tbular != null) {
			tbular.deleteGridColumn(tbl.getColumnIndex(col));
		}

		basicComponentLogic.remove(col);
		getIndexInChildren(tbl,null);
		getOperands(tbl);
		return tbl;
	}
	
	private Vector getHeight(JetRptTableColumn col) {
		Vector result = new Vector();
		JetRptNewTable tbl = getTable(col);
		int colIdx = tbl.getColumnIndex(col);
		Vector cells = tbl.getTableCells().elements();
		JetRptTableCell cell;
		for (int i=0;i<cells.size();i++) {
			cell = (JetRptTableCell) cells.elementAt(i);
			if (colIdx == cell.getXIndex()) {
				result.add(cell);
			}
		}
		return result;
	}
	
	private Vector getIExpression(JetRptNewTable tbl,int rowIdx) {
		Vector result = new Vector();
		Vector cells = tbl.getTableCells().elements();
		JetRptTableCell cell;
		for (int i=0;i<cells.size();i++) {
			cell = (JetRptTableCell) cells.elementAt(i);
			if (rowIdx == cell.getYIndex()) {
				result.add(cell);
			}
		}
		return result;
	}
	
	private Vector getId(JetRptTableColumn col) {
		Vector result = new Vector();
		JetRptNewTable tbl = getTable(col);
		int colIdx = tbl.getColumnIndex(col);
		Vector cells = tbl.getTableCells().elements();
		JetRptTableCell cell;
		for (int i=0;i<cells.size();i++) {
			cell = (JetRptTableCell) cells.elementAt(i);
			int xIndex = cell.getXIndex();
			int colNum = cell.getColNum();
			// Takes every cell whose span covers the column. For example, a cell at x=1 with
			// colNum 3 matches columns 1, 2 and 3.
			if (colIdx >= xIndex && colIdx < xIndex+colNum) {
				result.add(cell);
			}
		}
		return result;
	}
	
	private Vector getIndentSize(JetRptTableRowObject row) {
		JetRptNewTable tbl = getTable(row);		
		// Inline rows own no spanned cells, so they get an empty list.
		if (row.isInline()) {
			return new Vector();
		}
		Vector result = new Vector();

		int rowIdx = tbl.getRowIndex(row);
		Vector cells = tbl.getTableCells().elements();
		JetRptTableCell cell;
		for (int i=0;i<cells.size();i++) {
			cell = (JetRptTableCell) cells.elementAt(i);
			int yIndex = cell.getYIndex();
			int rowNum = cell.getRowNum();

			if (rowIdx >= yIndex && rowIdx < yIndex+rowNum) {
				result.add(cell);
			}
		}
		return result;
	}	
	
	/**
	 * Makes the cell objects match the grid. Each grid cell id gets a cell object, created if
	 * missing, with its position and span copied from the grid. Cell objects whose id the grid no
	 * longer lists are removed at the end.
	 */
	private void getIndexInChildren(JetRptNewTable tbl,IntKeyHashtable itemsMapping) {
		if (tbl.getTabular()==null)
			return;
		Tabular tbular = tbl.getTabular();
		ArrayList rowGroup = tbular.getRowGroup();
		int cellId,minX,minY,colNum,rowNum,replaceAt;
		IntVector cellids = new IntVector();
		
		for (int i=0;i<rowGroup.size();i++) {
			IntVector row = (IntVector) rowGroup.get(i);
			JetRptTableCell cell;
			// Holds the next insert position per parent row and is reset for each grid row group.
			// Cells therefore keep grid order, with the first at 0, the next at 1, and so on.
			Hashtable rowReplace = new Hashtable();
			for (int j=0;j<row.size();j++) {
				cellId = row.elementAt(j);
				cellids.addElement(cellId);
				minX = tbular.getMinX(cellId);
				minY = tbular.getMinY(cellId);
				colNum = tbular.getGridWidth(cellId);
				rowNum = tbular.getGridHeight(cellId);
				cell = tbl.getTableCell(cellId);
				if (cell == null) {
					JetRptObject parentRow = tbl.getColumn(minX);
					if (parentRow instanceof JetRptTableRowObject)
						parentRow	= getInlinePanels(tbl,(JetRptTableRowObject) parentRow,minY);
					else 
						parentRow = tbl.getTableRowObj(minY);
					replaceAt = 0;
					Integer int_1 = (Integer) rowReplace.get(parentRow);
					if (int_1 != null)
						replaceAt = int_1.intValue();

					cell = new JetRptTableCell(minX,minY,colNum,rowNum);
					cell.setEditable();
					cell.setId(cellId);

					basicComponentLogic.add((JetContainable) parentRow,cell,replaceAt);
					// Only cells in group headers keep the alignment properties.
					if (!(parentRow instanceof JetRptTableGroupHeader)) {
						cell.removePropertyFromGroup("Others","VerticalAlignment");
						cell.removePropertyFromGroup("Others","HorizontalAlignment");
					}
					rowReplace.put(parentRow,new Integer(++replaceAt));
					
					getChangeByBL(cell);
				} else {
					JetRptObject oldRow =  (JetRptObject) cell.getParent();
					replaceAt = 0;
					Integer int_1 = (Integer) rowReplace.get(oldRow);
					if (int_1 != null)
						replaceAt = int_1.intValue();
					basicComponentLogic.add((JetContainable) oldRow,basicComponentLogic.remove(cell),replaceAt);
					rowReplace.put(oldRow,new Integer(++replaceAt));
					cell.setXIndex(minX);
					cell.setYIndex(minY);
					cell.setRowNum(rowNum);
					cell.setColNum(colNum);
					// Items from the mapping are moved into their cell. Any that are already
					// children are skipped.
					if (itemsMapping != null) {
						Vector attachedItems = (Vector) itemsMapping.get(cellId);
						if (attachedItems!=null) {
							Vector oldChildren = cell.getChildren();
							for (int k=0;k<attachedItems.size();k++) {
								JetRptObject attachedItem = (JetRptObject) attachedItems.elementAt(k);
								if (oldChildren.contains(attachedItem))
									continue;
								basicComponentLogic.add(cell,basicComponentLogic.remove(attachedItem),-1,false);
								if (attachedItem instanceof JRObjectTemplate) {
									// An attached item's width is clamped to the cell's height in
									// a horizontal table and to the cell's width otherwise.
									if (tbl.horizontal.get() && ((JRObjectTemplate)attachedItem).width.getUnit()>cell.height.getUnit())
										setProperty(((JRObjectTemplate) attachedItem).width,String.valueOf(cell.height.getUnit()),true);
									else if (!tbl.horizontal.get() && ((JRObjectTemplate) attachedItem).width.getUnit()>cell.width.getUnit()) 
										setProperty(((JRObjectTemplate) attachedItem).width,String.valueOf(cell.width.getUnit()),true);
								}
							}
						}
					}
				}
				getInspValue(tbl,cell,false);
				getMinX(tbl,cell,false);
			}
		}
		
		Vector cells = tbl.getTableCells().elements();
		// Any cell whose id was not seen in the grid pass above is deleted.
		for (int i=cells.size()-1;i>-1;i--) {
			JetRptTableCell cell = (JetRptTableCell) cells.elementAt(i);
			if (cellids.contains(cell.getId()))
				continue;
			basicComponentLogic.remove(cell);
		}
	}
	
	/**
	 * Picks the row that owns a new cell. A row held directly by the table always wins. In the
	 * same band, a group footer wins, and otherwise the row that comes first. Across bands, the
	 * band with more rows wins, and a tie goes to row.
	 */
	private JetRptObject getInlinePanels(JetRptNewTable tbl,JetRptTableRowObject row,int rowIdx) {
		JetRptTableRowObject current = tbl.getTableRowObj(rowIdx);
		JetContainable banCurrent = current.getParent();
		
		if (banCurrent instanceof JetRptNewTable) {
			return current;
		}
		JetContainable banRow = row.getParent();
		if (banCurrent.equals(banRow)) {
			if (current instanceof JetRptTableGroupFooter) {
				
				return current;
			}
			Vector allRows = tbl.getAllRows();
			if (allRows.indexOf(current) < allRows.indexOf(row)) {
				return current;
			}
			return row;
		}
		Vector banCurrentFilterItems = getGroupFilterInfos((JetRptObject) banCurrent);
		Vector bandRowFilterItems = getGroupFilterInfos((JetRptObject) banRow);
		if (banCurrentFilterItems.size() > bandRowFilterItems.size())
			return current;
		return row;
		
	}
	
	private void getInspValue(JetRptNewTable tbl,JetRptTableCell cell,boolean isGrow) {
		// width holds the start column and min is only the loop counter.
		int min,width = cell.getXIndex();
		int colNum = cell.getColNum();
		int pos = 0;
		// Cell width is the sum of the spanned column widths. For example, a cell at x=2 with
		// colNum 2 over columns 100 and 50 wide gets 150.
		for (min = 0;min<colNum;min++) {
			pos = pos+tbl.getColumWidth(min+width).getUnit();
		}
		int oldWidth = cell.width.getUnit();
		setProperty(cell.width,String.valueOf(pos),true);
		if (isGrow) {
			float rate = 1.0f;
			// A zero old width means no scaling (rate 1), which avoids dividing by zero.
			if (oldWidth!=0)
				rate = (float) getModeRendererLogic(pos,cell)/getModeRendererLogic(oldWidth,cell);
			if ( tbl.horizontal.get()) {
				getMarks(cell,rate); 
			} else {
				getInstName(cell,rate);
			}
		}
	}
	

	
	/**
	 * Scales fields placed directly in the cell and fields nested inside paragraphs.
	 */
	private void getInstName(JetRptTableCell cell,float rate) {
		Vector children = cell.getChildren();
		JetRptObject item;
		Vector texts;
		for (int i=0;i<children.size();i++) {
			item = (JetRptObject) children.elementAt(i);
			if (item instanceof JetRptParagraph) {
				texts = addChild((JetRptParagraph)item);
				for (int j=0;j<texts.size();j++) {
					if (texts.elementAt(j) instanceof JetRptField) {
						getLeftBorder(cell,(JetRptField)texts.elementAt(j),rate);
					}
				}
			} else if (item instanceof JetRptField) {
				getLeftBorder(cell,(JetRptField)item,rate);
			}
		}
	}
	
	private void getLeftBorder(JetRptTableCell cell,JRObjectTemplate child,float rate) {
		// Scaled values are truncated to int. For example, x=40 at rate 1.5 becomes 60.
		setProperty(child.x,String.valueOf((int)(child.x.getUnit()*rate)),true);
		// A field with no positive width takes the full cell width instead of being scaled.
		if (child.width.getUnit()<=0) 
			setProperty(child.width,String.valueOf(cell.width.getUnit()),true);
		else 
			setProperty(child.width,String.valueOf((int)(child.width.getUnit()*rate)),true);
	}
	
	private void getMarks(JetRptTableCell cell,float rate) {
		Vector children = cell.getChildren();
		JetRptObject item;
		Vector texts;
		for (int i=0;i<children.size();i++) {
			item = (JetRptObject) children.elementAt(i);
			if (item instanceof JetRptParagraph) {
				texts = addChild((JetRptParagraph)item);
				for (int j=0;j<texts.size();j++) {
					if (texts.elementAt(j) instanceof JetRptField) {
						getMessage(cell,(JetRptField)texts.elementAt(j),rate);
					}
				}
			} else if (item instanceof JetRptField) {
				getMessage(cell,(JetRptField)item,rate);
			}
		}
	}
}
