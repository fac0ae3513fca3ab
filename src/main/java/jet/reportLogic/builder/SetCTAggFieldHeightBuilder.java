/*
 * Builds the editing action that sets the height of the crosstab aggregate field at an index,
 * passing an extra value through to CrosstableAction. The constructor resolves the target's
 * original object through getOriginalObject. build adds one prepared action for the target, plus a
 * second for the original when the two differ.
 */
package jet.reportLogic.builder;

import jet.report.JetRptCTCrossTab;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.CrosstableAction;
import jet.reportset.JetRptReport;

public class SetCTAggFieldHeightBuilder extends EditingActionBuilder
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
	 * height
	 */
	private int height;

	/**
	 * extra param
	 */
	private int extraValue;

	/**
	 * 
	 * @param report
	 * @param target
	 * @param index
	 * @param height
	 * @param extraValue
	 */
	public SetCTAggFieldHeightBuilder(Object report, Object target, int index, int height, int extraValue)
	{
		this.report = (JetRptReport) report;
		this.target = (JetRptCTCrossTab) target;
		this.crossTab = (JetRptCTCrossTab) getOriginalObject( this.report, this.target );
		this.index = index;
		this.height = height;
		this.extraValue = extraValue;
	}

	public Action build( )
	{
		CrosstableAction action = new CrosstableAction( );
		action.prepareToSetAggFieldHeight( target, index, height, extraValue );
		this.getAction( ).addAtomicAction( action );
		// This is a reference comparison. When the lookup returns the target itself, only one
		// action is added; otherwise the original gets the same index, height and extra value.
		if ( crossTab != target )
		{
			CrosstableAction crossTabaction = new CrosstableAction( );
			crossTabaction.prepareToSetAggFieldHeight( crossTab, index, height, extraValue );
			this.getAction( ).addAtomicAction( crossTabaction );
		}
		return this.getAction( );
	}
}
