/*
 * Builds the editing action that sets the width of the crosstab aggregate field at an index,
 * passing an extra value through to CrosstableAction. The constructor resolves the target's
 * original object through getOriginalObject. build adds one prepared action for the target, plus a
 * second for the original when the two differ.
 */
package jet.reportLogic.builder;

import jet.report.JetRptCTCrossTab;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.CrosstableAction;
import jet.reportset.JetRptReport;

public class SetCTAggFieldWidthBuilder extends EditingActionBuilder
{
	/**
	 * target report
	 */
	private JetRptReport report;

	/**
	 * target report element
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
	private int width;

	/**
	 * extra param
	 */
	private int extraValue;

	/**
	 * 
	 * @param report
	 * @param target
	 * @param index
	 * @param width
	 * @param extraValue
	 */
	public SetCTAggFieldWidthBuilder(Object report, Object target, int index, int width, int extraValue)
	{
		this.report = (JetRptReport) report;
		this.target = (JetRptCTCrossTab) target;
		this.crossTab = (JetRptCTCrossTab) getOriginalObject( this.report, this.target );
		this.index = index;
		this.width = width;
		this.extraValue = extraValue;
	}

	public Action build( )
	{
		CrosstableAction action = new CrosstableAction( );
		action.prepareToSetAggFieldWidth( target, index, width, extraValue );

		this.getAction( ).addAtomicAction( action );
		// This is a reference comparison. When the lookup returns the target itself, only one
		// action is added; otherwise the original receives the same index, width and extra value.
		if ( crossTab != target )
		{
			CrosstableAction crossTabaction = new CrosstableAction( );
			crossTabaction.prepareToSetAggFieldWidth( crossTab, index, width, extraValue );
			this.getAction( ).addAtomicAction( crossTabaction );
		}
		return this.getAction( );
	}
}
