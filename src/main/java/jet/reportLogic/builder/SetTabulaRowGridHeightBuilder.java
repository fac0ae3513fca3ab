/*
 * Builds an edit that sets the grid height of one row of a tabular object, as a TabulaAction
 * appended to the action from getAction(). When getOriginalObject resolves the tabular to a
 * different object in the constructor, build() appends a matching action for that object, so the
 * row index must be valid on both.
 */
package jet.reportLogic.builder;

import jet.report.tabular.JetRptTabular;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.TabulaAction;
import jet.reportset.JetRptReport;

public class SetTabulaRowGridHeightBuilder extends EditingActionBuilder {
	private JetRptReport report;
	private JetRptTabular tabula;
	private JetRptTabular resolvedTabula;
	
	private int row;
	private int gridHeight;
	
	public SetTabulaRowGridHeightBuilder(Object report, Object tabula, int row, int gridHeight){
		this.report = (JetRptReport) report;
		this.tabula = (JetRptTabular) tabula;		
		this.resolvedTabula = (JetRptTabular) this.getOriginalObject(this.report, this.tabula);
		
		this.row = row;
		this.gridHeight = gridHeight;
	}
	
	public Action build(){
		TabulaAction action = new TabulaAction();
		action.prepareToSetRowGridHeight(tabula, row, gridHeight);
		
		getAction().addAtomicAction(action);
		
		if(resolvedTabula != tabula){
			TabulaAction action1 = new TabulaAction();
			action1.prepareToSetRowGridHeight(resolvedTabula, row, gridHeight);
			
			getAction().addAtomicAction(action1);
		}
		
		return getAction();
	}

}
