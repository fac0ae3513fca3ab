/*
 * Deletes the column at one index from a tabular. If getOriginalObject resolves a different
 * counterpart from the report, the same deletion is applied to that counterpart too.
 */
package jet.reportLogic.builder;

import jet.report.tabular.JetRptTabular;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.TabulaAction;
import jet.reportset.JetRptReport;

public class DeleteTabulaColumnBuilder extends EditingActionBuilder {
	
	private JetRptReport report;
	private JetRptTabular tabular;
	private JetRptTabular otherTabular;
	private int index;
	
	public DeleteTabulaColumnBuilder(Object report, Object tabular, int index) {
		this.report = (JetRptReport) report;
		this.tabular = (JetRptTabular) tabular;
		// Looked up once here, so build works with the counterpart as it was at construction.
		this.otherTabular = (JetRptTabular) getOriginalObject(this.report,this.tabular);
		this.index = index;
	}
	
	/**
     * 抽象函数，由子类实现，子类根据相应的条件创建相应的一组Action,
     * 然后组合成一个更高阶的Action
     * @return Action    : 返回一个高阶Action
     */
	@Override
	public Action build() {
		TabulaAction action = new TabulaAction();
		action.prepareToDeleteColumn(this.tabular, this.index);
		getAction().addAtomicAction(action);
		
		// When both references point to the same object, one action is enough. Otherwise a second
		// TabulaAction deletes the same index from the counterpart and is appended after the
		// first.
		if(otherTabular != tabular) {
			TabulaAction otherAction = new TabulaAction();
			otherAction.prepareToDeleteColumn(this.otherTabular, this.index);
			getAction().addAtomicAction(otherAction);
		}
		return getAction();
	}


}
