/*
 * Deletes a group of rows, listed as IntVector indexes, from a tabular. If it has a distinct
 * counterpart, the same rows are deleted from that counterpart as a second TabulaAction step.
 */
package jet.reportLogic.builder;

import jet.report.tabular.JetRptTabular;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.TabulaAction;
import jet.reportset.JetRptReport;
import jet.util.IntVector;

public class DeleteTabulaRowGroupBuilder extends EditingActionBuilder {

	private JetRptReport report;
	private JetRptTabular tabular;
	private JetRptTabular otherTabular;
	private IntVector indexes;
	
	public DeleteTabulaRowGroupBuilder(Object report, Object tabular, IntVector indexes) {
		this.report = (JetRptReport) report;
		this.tabular = (JetRptTabular) tabular;
		// Resolved once, here; build compares it by reference with the tabular.
		this.otherTabular = (JetRptTabular) getOriginalObject(this.report, this.tabular);
		this.indexes = indexes;
	}
	@Override
	public Action build() {
		TabulaAction action = new TabulaAction();
		action.prepareToDeleteRowGroup(tabular, indexes);
		getAction().addAtomicAction(action);
		
		// A second TabulaAction, with the same index list, is appended after the first only when
		// the counterpart is a different object.
		if(otherTabular != tabular) {
			TabulaAction otherAction = new TabulaAction();
			otherAction.prepareToDeleteRowGroup(otherTabular, indexes);
			getAction().addAtomicAction(otherAction);
		}
		return getAction();
	}

}
