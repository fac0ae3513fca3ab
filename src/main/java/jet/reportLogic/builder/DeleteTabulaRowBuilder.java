/*
 * Deletes the row at an index from a tabular. When getOriginalObject yields a different object,
 * the row is deleted from that counterpart as well.
 */
package jet.reportLogic.builder;

import jet.report.tabular.JetRptTabular;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.TabulaAction;
import jet.reportset.JetRptReport;

public class DeleteTabulaRowBuilder extends EditingActionBuilder {
	
	private JetRptReport report;
	private JetRptTabular tabular;
	private JetRptTabular otherTabular;
	private int index;
	
	public DeleteTabulaRowBuilder(Object report, Object tabular, int index) {
		this.report = (JetRptReport) report;
		this.tabular = (JetRptTabular) tabular;
		// The counterpart is resolved at construction from the report and the tabular.
		this.otherTabular = (JetRptTabular) getOriginalObject(this.report, this.tabular);
		this.index = index;
	}

	@Override
	public Action build() {
		TabulaAction action = new TabulaAction();
		action.prepareToDeleteRow(tabular, index);
		getAction().addAtomicAction(action);
		
		// Identity check: a same-object result gives a one-step Action; otherwise there are two
		// steps with the same index.
		if(otherTabular != tabular) {
			TabulaAction otherAction = new TabulaAction();
			otherAction.prepareToDeleteRow(otherTabular, index);
			getAction().addAtomicAction(otherAction);
		}
		return getAction();
	}

}
