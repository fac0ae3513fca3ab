/*
 * Builds an edit that shows several columns at once, passing the whole index array to a single
 * TableAction rather than one action per column. build() adds it to the action from getAction()
 * and, if getOriginalObject resolved a different table, adds a second action with the same array.
 */
package jet.reportLogic.builder;

import jet.report.table.JetRptNewTable;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.TableAction;
import jet.reportset.JetRptReport;

public class ShowTableColumnsBuilder extends EditingActionBuilder {
	
	private JetRptReport report;
	private JetRptNewTable table;
	private JetRptNewTable resolvedTable;
	
	private int[] columns;
	
	public ShowTableColumnsBuilder(Object report, Object table, int[] columns){
		this.report = (JetRptReport) report;
		this.table = (JetRptNewTable) table;
		this.resolvedTable = (JetRptNewTable) this.getOriginalObject(this.report, this.table);
		
		this.columns = columns;
	}

	public Action build() {
		TableAction action = new TableAction();
		action.prepareToShowColumn(table, columns);
		
		getAction().addAtomicAction(action);
		
		if(resolvedTable != table){
			TableAction action1 = new TableAction();
			action1.prepareToShowColumn(resolvedTable, columns);
			
			getAction().addAtomicAction(action1);
		}
		return getAction();
	}

}
