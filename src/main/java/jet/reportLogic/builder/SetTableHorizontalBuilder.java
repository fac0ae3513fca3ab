/*
 * Switches a table between horizontal and vertical layout and resizes its parent to fit. build()
 * queues a set-horizontal TableAction for the table, and for the object from getOriginalObject as
 * well when that is a different one. It then sums the two size arrays from computeSizes and passes
 * the totals to resizeParentContainer, swapped when the table's horizontal flag is set.
 * resizeParentContainer turns the totals into size differences for resetContainerSize.
 */
package jet.reportLogic.builder;

import java.util.Vector;

import jet.controls.JetContainable;
import jet.report.JRObjectTemplate;
import jet.report.JetRptObject;
import jet.report.JetRptReportBody;
import jet.report.table.JetRptNewTable;
import jet.report.table.JetRptTableCell;
import jet.report.table.JetRptTableGroupFooter;
import jet.report.table.JetRptTableGroupHeader;
import jet.report.table.JetRptTableRowObject;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.TableAction;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportset.JetRptReport;

public class SetTableHorizontalBuilder extends EditingActionBuilder{
	
	private JetRptReport report;
	private JetRptNewTable table;
	private JetRptNewTable resolvedTable;
	private boolean horizontal;
	
	public SetTableHorizontalBuilder(Object report, Object table, boolean horizontal) {
		this.report = (JetRptReport) report;
		this.table = (JetRptNewTable) table;
		this.resolvedTable = (JetRptNewTable) this.getOriginalObject(this.report, this.table);
		
		this.horizontal = horizontal;
	}

	public Action build() {
		TableAction action = new TableAction();
		action.prepareToSetHorizontal(table, horizontal);
		
		getAction().addAtomicAction(action);
		
		if(resolvedTable != table){
			TableAction action1 = new TableAction();
			action1.prepareToSetHorizontal(resolvedTable, horizontal);
			
			getAction().addAtomicAction(action1);
		}
		
		// Element 0 is the per-row array and element 1 the per-column array, so width holds the
		// row total and height the column total.
		Vector sizeVector = this.computeSizes();
		int width = sumOf((int[]) sizeVector.elementAt(0));
		int height = sumOf((int[]) sizeVector.elementAt(1));
		
		// With the flag set, the totals go in swapped: totals 3000 and 5000 arrive as width 5000
		// and height 3000.
		if(this.table.horizontal.get()) {
			this.resizeParentContainer(height, width);
		} else {
			this.resizeParentContainer(width, height);
		}
		
		return getAction();
	}
	
	/**
	 * Only a JRObjectTemplate parent is resized. Each difference is target minus current size, so
	 * a target width of 5000 in a 4000-wide container gives 1000.
	 */
	private void resizeParentContainer(int width, int height){
		JetContainable container = this.table.getParent();
		
		if(container instanceof JRObjectTemplate) {
			int newWidth, newHeight;
			
			// The report body is measured against the page, not its own size.
			if(container instanceof JetRptReportBody) {
				newWidth = width - this.getPageWidth((JetRptObject) container);
				// The body's width and height differences are computed from the width and height
				// arguments respectively.
				newHeight = height - this.getPage((JetRptObject) container).height.getUnit();
			} else if(this.isInHorizontalTable((JetRptObject) container)) {
				// A cell of a horizontal table has its axes swapped, so the height argument is set
				// against the container's width and the width argument against its height.
				newWidth = height - ((JRObjectTemplate) container).width.getUnit();
				newHeight = width - ((JRObjectTemplate) container).height.getUnit();
			} else {
				newWidth = width - ((JRObjectTemplate) container).width.getUnit();
				newHeight = height - ((JRObjectTemplate) container).height.getUnit();
			}
			
			this.resetContainerSize(this.report, container, newWidth, newHeight, true);
		}
	}
	
	/**
	 * Climbs parents from a cell until a JetRptNewTable is reached, so a cell must have a table
	 * ancestor. Any other object returns false at once.
	 */
	private boolean isInHorizontalTable(JetRptObject object) {
		if(object instanceof JetRptTableCell) {
			while(!(object instanceof JetRptNewTable)) {
				object = (JetRptObject) object.getParent();
			}
			
			if(((JetRptNewTable) object).horizontal.booleanValue())
				return true;
			else
				return false;
		} else {
			return false;
		}
	}
	
	private int sumOf(int[] values) {
		int sum = 0;
		
		for(int i = 0; i < values.length; i++) {
			sum += values[i];
		}
		
		return sum;
	}
	
	/**
	 * Returns [per-row array, per-column array]. A column entry keeps the largest height share
	 * that reaches it: a cell 600 high spanning 2 columns offers 300 to each of them.
	 */
	private Vector computeSizes() {
		Vector vector = new Vector(2);
		int k = 0, maxColumnWidth = 0, j;
		
		// Horizontal: each row entry is the widest cell in that row.
		if(this.table.horizontal.get()) {//horizontal style table
			int rowNum = this.table.getRowNum();
			int[] width = new int[this.table.getColumNum()];
			int[] height = new int[rowNum];
			
			vector.add(height);
			vector.add(width);
			
			for(int i = 0; i < rowNum; i++) {
				JetRptTableRowObject row = (JetRptTableRowObject) ObjectLogicFactory.getTableLogic().getTableRow(this.table, i);
				Vector cells = ObjectLogicFactory.getTableLogic().getTableCells(row);
				
				int localMax = this.maxCellWidth(cells);
				
				for(j = 0; j < cells.size(); j++) {
					JetRptTableCell cell = (JetRptTableCell) cells.elementAt(j);
					
					// In a group header or footer with a cell wider than 7200, the row entry is
					// capped at 7200. The column share is row height times child count over span,
					// for example 300 * 4 / 2 = 600. Later cells in the row see the cap and take
					// the normal path.
					if(localMax > 7200 && (row instanceof JetRptTableGroupHeader || row instanceof JetRptTableGroupFooter)){
						localMax = 7200;
						Vector children = cell.getChildren();
						
						int localHeight = row.height.getUnit()*children.size()/cell.getColNum();
						for(k = cell.getXIndex(); k < cell.getXIndex() + cell.getColNum(); k++) {
							if(localHeight > width[k]) {
								width[k] = localHeight;
							}
						}
						
						continue;
					}
					
					int localHeight = cell.height.getUnit()/cell.getColNum();
					for(k = cell.getXIndex(); k < cell.getXIndex() + cell.getColNum(); k++) {
						if(localHeight > width[k]) {
							width[k] = localHeight;
						}
					}
				}
				
				height[i] = localMax;
			}
		} else {//vertical style table
			int rowNum = this.table.getRowNum();
			int[] width = new int[this.table.getColumNum()];
			int[] height = new int[rowNum];
			
			vector.add(height);
			vector.add(width);
			
			maxColumnWidth = this.maxColumnWidth(this.table);
			for(int i = 0; i < rowNum; i++) {
				JetRptTableRowObject row = (JetRptTableRowObject) ObjectLogicFactory.getTableLogic().getTableRow(this.table, i);
				Vector cells = ObjectLogicFactory.getTableLogic().getTableCells(row);
				
				for(j = 0; j < cells.size(); j++) {
					JetRptTableCell cell = (JetRptTableCell) cells.elementAt(j);
					
					int localHeight = cell.height.getUnit()/cell.getColNum();
					for(k = cell.getXIndex(); k < cell.getXIndex() + cell.getColNum(); k++) {
						if(localHeight > width[k]) {
							width[k] = localHeight;
						}
					}
					
				}
								
				height[i] = maxColumnWidth;				
			}
		}
		
		return vector;
	}
	
	private int maxCellWidth(Vector cells) {
		int maxWidth = 0, i;
		
		for(i = 0; i < cells.size(); i++) {
			JetRptTableCell cell = (JetRptTableCell) cells.elementAt(i);
			
			if(cell.width.getUnit() > maxWidth){
				maxWidth = cell.width.getUnit();
			}
		}
		
		return maxWidth;
	}
	
	private int maxColumnWidth(JetRptNewTable tableArg){
		int maxWidth = 0;
		int columnNum = tableArg.getColumNum(), unitValue;
		
		for(int i = 0; i < columnNum; i++){
			unitValue = tableArg.getColumWidth(i).getUnit();
			if(unitValue > maxWidth){
				maxWidth = unitValue;
			}
		}
		
		return maxWidth;
	}
}
