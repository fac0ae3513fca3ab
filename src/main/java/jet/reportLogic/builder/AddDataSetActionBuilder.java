/*
 * Builds the action that adds a data set to a report set. The constructor casts both arguments to
 * their report-set types. build prepares one DataSetAction to add the data set, appends it to the
 * inherited composite action and returns that action.
 */
package jet.reportLogic.builder;

import jet.reportLogic.action.Action;
import jet.reportLogic.action.DataSetAction;
import jet.reportset.JetRptDataSet;
import jet.reportset.JetRptReportSet;

public class AddDataSetActionBuilder extends InsertingActionBuilder {

	private JetRptReportSet report;
	private JetRptDataSet dataSet;
	
	/**
	 * Arguments of any other type fail here with a ClassCastException, before build is reached.
	 */
	public AddDataSetActionBuilder(Object report, Object dataSet){
		super();
		this.report = (JetRptReportSet) report;
		this.dataSet = (JetRptDataSet) dataSet;
	}
	
	@Override
	public Action build() {
		
		DataSetAction objectAction = new DataSetAction();
		objectAction.prepareToAdd(report, dataSet);
		this.getAction().addAtomicAction(objectAction);
		return this.getAction();
	}

}
