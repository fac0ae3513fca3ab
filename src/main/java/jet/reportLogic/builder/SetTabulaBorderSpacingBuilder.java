/*
 * Builds an edit that sets one border spacing, chosen by index, on a tabular object. The
 * constructor casts and stores its arguments and resolves the object through getOriginalObject.
 * build() appends a TabulaAction for the given object and, when the resolved one differs, a second
 * with the same index and spacing, then returns the action from getAction().
 */
package jet.reportLogic.builder;

import jet.report.tabular.JetRptTabular;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.TabulaAction;
import jet.reportset.JetRptReport;

public class SetTabulaBorderSpacingBuilder extends EditingActionBuilder {
	private JetRptReport report;
	private JetRptTabular tabula;
	private JetRptTabular resolvedTabula;
	
	private int index;
	private int spacing;
	
	public SetTabulaBorderSpacingBuilder(Object report, Object tabula, int index, int spacing){
		this.report = (JetRptReport) report;
		this.tabula = (JetRptTabular) tabula;		
		this.resolvedTabula = (JetRptTabular) this.getOriginalObject(this.report, this.tabula);
		
		this.index = index;
		this.spacing = spacing;
	}

	public Action build() {
		TabulaAction action = new TabulaAction();
		action.prepareToSetBorderSpacing(tabula, index, spacing);
		
		getAction().addAtomicAction(action);
		
		if(resolvedTabula != tabula){
			TabulaAction action1 = new TabulaAction();
			action1.prepareToSetBorderSpacing(resolvedTabula, index, spacing);
			
			getAction().addAtomicAction(action1);
		}
		
		return getAction();
	}

}
