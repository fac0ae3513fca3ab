/*
 * Builds the editing action that sets the width of the row header DB field at an index in a
 * crosstab. The constructor resolves the target's original object through getOriginalObject. build
 * adds a prepared CrosstableAction for the target, and a second for the original when they are
 * different instances.
 */
package jet.reportLogic.builder;

import jet.report.JetRptCTCrossTab;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.CrosstableAction;
import jet.reportset.JetRptReport;

public class SetCTRowHeaderDBFieldWidthBuilder extends EditingActionBuilder
{
	/**
	 * target report
	 */
	private JetRptReport report;

	/**
	 * target report object
	 */
	private JetRptCTCrossTab target;

	/**
	 * original object of target
	 */
	private JetRptCTCrossTab crossTab;

	/**
	 * index
	 */
	private int index;

	/**
	 * width
	 */
	private int rowHeaderDBFieldWidth;

	/**
	 * 
	 * @param report
	 * @param target
	 * @param index
	 * @param rowHeaderDBFieldWidth
	 */
	public SetCTRowHeaderDBFieldWidthBuilder(Object report, Object target, int index, int rowHeaderDBFieldWidth)
	{
		this.report = (JetRptReport) report;
		this.target = (JetRptCTCrossTab) target;
		this.crossTab = (JetRptCTCrossTab) getOriginalObject( this.report, this.target );
		this.index = index;
		this.rowHeaderDBFieldWidth = rowHeaderDBFieldWidth;
	}

	public Action build( )
	{
		CrosstableAction action = new CrosstableAction( );
		action.prepareToSetRowHeaderDBFieldWidth( target, index, rowHeaderDBFieldWidth );

		this.getAction( ).addAtomicAction( action );
		// This compares by reference. When getOriginalObject returned the target itself, only one
		// action is added; otherwise the original receives the same index and width.
		if ( crossTab != target )
		{
			CrosstableAction crossTabaction = new CrosstableAction( );
			crossTabaction.prepareToSetRowHeaderDBFieldWidth( crossTab, index, rowHeaderDBFieldWidth );
			this.getAction( ).addAtomicAction( crossTabaction );
		}
		return this.getAction( );
	}

}
