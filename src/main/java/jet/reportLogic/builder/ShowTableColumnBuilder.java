/*
 * Builds an edit that shows one column of a table. build() appends a TableAction for the given
 * table to the action from getAction(). When the object resolved by getOriginalObject in the
 * constructor is a different one, it adds a second action for the same column index there.
 */
package jet.reportLogic.builder;

import jet.report.table.JetRptNewTable;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.TableAction;
import jet.reportset.JetRptReport;

public class ShowTableColumnBuilder extends EditingActionBuilder {
	
	private JetRptReport report;
	private JetRptNewTable table;
	private JetRptNewTable resolvedTable;
	
	private int column;
	
	public ShowTableColumnBuilder(Object report, Object table, int column){
		this.report = (JetRptReport) report;
		this.table = (JetRptNewTable) table;
		this.resolvedTable = (JetRptNewTable) this.getOriginalObject(this.report, this.table);
		
		this.column = column;
	}

	public Action build() {
		TableAction action = new TableAction();
		action.prepareToShowColumn(table, column);
		
		getAction().addAtomicAction(action);
		
		if(resolvedTable != table){
			TableAction action1 = new TableAction();
			action1.prepareToShowColumn(resolvedTable, column);
			
			getAction().addAtomicAction(action1);
		}
		
		return getAction();
	}

}
