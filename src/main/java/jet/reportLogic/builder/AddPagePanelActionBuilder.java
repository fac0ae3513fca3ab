/*
 * Builds the action that adds a page panel to a report. The constructor casts and stores both
 * arguments. build prepares one PagePanelAction to add the panel, appends it to the inherited
 * composite action and returns that action.
 */
package jet.reportLogic.builder;

import jet.report.JetRptPagePanel;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.PagePanelAction;
import jet.reportset.JetRptReport;

/**
 * 添加PagePanel的动作构建器.
 */
public class AddPagePanelActionBuilder extends InsertingActionBuilder{

	private JetRptReport report;
	private JetRptPagePanel pagePanel;
	
	public AddPagePanelActionBuilder(Object report, Object pagePanel){
		super();
		this.report = (JetRptReport) report;
		this.pagePanel = (JetRptPagePanel) pagePanel;
	}
	
	@Override
	public Action build() {
		
		PagePanelAction objectAction = new PagePanelAction();
		
		objectAction.prepareToAdd(report, pagePanel);

		this.getAction().addAtomicAction(objectAction);
		return this.getAction();
	}

}
