/*
 * Builds the action that appends a column to a crosstab. The constructor resolves the original
 * crosstab through getOriginalObject. build queues one TabulaAction for the given crosstab and,
 * when the original is a different object, a second for the original, so both receive the new
 * column.
 */
package jet.reportLogic.builder;

import jet.report.tabular.JetRptTabular;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.TabulaAction;
import jet.reportset.JetRptReport;

/**
 * 交叉表添加一列的动作构建器.
 */
public class AppendTabulaColumnBuilder extends EditingActionBuilder {

	private JetRptReport report;
	private JetRptTabular tabular;
	private JetRptTabular originalTabular;
	
	public AppendTabulaColumnBuilder(Object report, Object tabular){
		
		this.report = (JetRptReport) report;
		this.tabular  = (JetRptTabular) tabular;
		originalTabular = (JetRptTabular) getOriginalObject(this.report, this.tabular);
	}
	
	@Override
	public Action build() {
		
		TabulaAction action = new TabulaAction();
		action.prepareToAppendColumn(tabular);
		getAction().addAtomicAction(action);
		
		// 如果table与originalTable不是同一对象, 说明是一个选中的Cell或Table
		if(originalTabular != tabular){
			
			action = new TabulaAction();	
			action.prepareToAppendColumn(originalTabular);
			getAction().addAtomicAction(action);
		}
		
		return getAction();
	}

}
