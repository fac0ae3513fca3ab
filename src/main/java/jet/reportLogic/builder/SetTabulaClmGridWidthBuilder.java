/*
 * Builds an edit that sets the grid width of one column of a tabular object, as a TabulaAction
 * appended to the action from getAction(). When getOriginalObject resolves the tabular to a
 * different object in the constructor, build() appends a matching action for that object, so the
 * column index must be valid on both.
 */
package jet.reportLogic.builder;

import jet.report.tabular.JetRptTabular;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.TabulaAction;
import jet.reportset.JetRptReport;

public class SetTabulaClmGridWidthBuilder extends EditingActionBuilder {
	private JetRptReport report;
	private JetRptTabular tabula;
	private JetRptTabular resolvedTabula;
	
	private int column;
	private int gridWidth;
	
	public SetTabulaClmGridWidthBuilder(Object report, Object tabula, int column, int gridWidth){
		this.report = (JetRptReport) report;
		this.tabula = (JetRptTabular) tabula;
		this.resolvedTabula = (JetRptTabular) this.getOriginalObject(this.report, this.tabula);
		
		this.column = column;
		this.gridWidth = gridWidth;
	}

	public Action build() {
		TabulaAction action = new TabulaAction();
		action.prepareToSetColumnGridWidth(tabula, column, gridWidth);
		
		getAction().addAtomicAction(action);
		
		if(resolvedTabula != tabula){
			TabulaAction action1 = new TabulaAction();
			action1.prepareToSetColumnGridWidth(resolvedTabula, column, gridWidth);
			
			getAction().addAtomicAction(action1);
		}
		
		return getAction();
	}

}
