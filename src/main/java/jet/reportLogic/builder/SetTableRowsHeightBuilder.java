/*
 * Builds an edit that sets one height on each listed row of a table, appending one TableAction per
 * row to the action from getAction(). build() repeats every row edit on the object from
 * getOriginalObject when it differs from the given table, so each row index must suit both.
 */
package jet.reportLogic.builder;

import jet.report.table.JetRptNewTable;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.TableAction;
import jet.reportset.JetRptReport;

public class SetTableRowsHeightBuilder extends EditingActionBuilder{
	private JetRptReport report;
	private JetRptNewTable table;
	private JetRptNewTable resolvedTable;	
	
	private int[] rows;
	private int rowHeight;
	
	public SetTableRowsHeightBuilder(Object report, Object table, int[] rows, int rowHeight){
		this.report = (JetRptReport) report;
		this.table = (JetRptNewTable) table;
		this.resolvedTable = (JetRptNewTable) this.getOriginalObject(this.report, this.table);
		
		this.table = (JetRptNewTable) table;
		this.rows = rows;
		this.rowHeight = rowHeight;
	}
	
	/**
	 * An empty rows array queues nothing but still returns the action.
	 */
	public Action build() {
		for(int i = 0; i < rows.length; i++) {
			TableAction action = new TableAction();
			action.prepareToSetRowHeight(table, rows[i], rowHeight);
			
			getAction().addAtomicAction(action);
		}
		
		if(resolvedTable != table){
			for(int i = 0; i < rows.length; i++) {
				TableAction action = new TableAction();
				action.prepareToSetRowHeight(resolvedTable, rows[i], rowHeight);
				
				getAction().addAtomicAction(action);
			}
		}
		
		return getAction();
	}
}
