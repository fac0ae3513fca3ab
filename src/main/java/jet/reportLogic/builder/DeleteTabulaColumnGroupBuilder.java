/*
 * Deletes a group of tabular columns, given as an IntVector of indexes, from the tabular. If its
 * counterpart is a distinct object, the same deletion is added for it, giving up to two
 * TabulaAction steps in one Action.
 */
package jet.reportLogic.builder;

import jet.report.tabular.JetRptTabular;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.TabulaAction;
import jet.reportset.JetRptReport;
import jet.util.IntVector;

public class DeleteTabulaColumnGroupBuilder extends EditingActionBuilder {

	private JetRptReport report;
	private JetRptTabular tabular;
	private JetRptTabular otherTabular;
	private IntVector indexes;
	
	public DeleteTabulaColumnGroupBuilder(Object report, Object tabular, IntVector indexes) {
		this.report = (JetRptReport) report;
		this.tabular = (JetRptTabular) tabular;
		// Resolved at construction from the report and the tabular; build compares it by
		// reference.
		this.otherTabular = (JetRptTabular) getOriginalObject(this.report, this.tabular);
		this.indexes = indexes;
	}
	@Override
	public Action build() {
		TabulaAction action = new TabulaAction();
		action.prepareToDeleteColumnGroup(tabular, indexes);
		getAction().addAtomicAction(action);
		
		// The counterpart step reuses the same index list and is appended after the primary step.
		if(otherTabular != tabular) {
			TabulaAction otherAction = new TabulaAction();
			otherAction.prepareToDeleteColumnGroup(otherTabular, indexes);
			getAction().addAtomicAction(otherAction);
		}
		return getAction();
	}

}
