/*
 * Builds the action that puts a field into a section column at a given index. The constructor
 * casts and stores the report, column info and field. build prepares one ColumnAction with those
 * values, appends it to the inherited composite action and returns that action.
 */
package jet.reportLogic.builder;

import jet.report.JetRptField;
import jet.report.JetRptSectionColumnInfo;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.ColumnAction;
import jet.reportset.JetRptReport;

public class AddFieldInColumnBuilder extends EditingActionBuilder {

	private JetRptReport report;
	private JetRptSectionColumnInfo columnInfo;
	private int index;
	private JetRptField field;
	
	public AddFieldInColumnBuilder(Object report, Object columnInfo, int index, Object field) {
		this.report = (JetRptReport) report;
		this.columnInfo = (JetRptSectionColumnInfo) columnInfo;
		this.index = index;
		this.field  = (JetRptField) field;
	}

	@Override
	public Action build() {
		
		ColumnAction action = new ColumnAction();
		// The index is passed through unchecked, so any range rule is left to ColumnAction.
		action.prepareToAddField(report, columnInfo, index, field);
		
		getAction().addAtomicAction(action);
		
		return getAction();
	}

}
