/*
 * Builds the editing action that sets the aggregate title height at an index in a crosstab. The
 * constructor looks up the target's original object through getOriginalObject. build adds a
 * prepared CrosstableAction for the target, and a second for the original when it is a different
 * instance.
 */
package jet.reportLogic.builder;

import jet.report.JetRptCTCrossTab;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.CrosstableAction;
import jet.reportset.JetRptReport;

public class SetCTAggTitleHeightBuilder extends EditingActionBuilder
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
	 * title height
	 */
	private int titleHeight;

	/**
	 * 
	 * @param report
	 * @param target
	 * @param index
	 * @param titleHeight
	 */
	public SetCTAggTitleHeightBuilder(Object report, Object target, int index, int titleHeight)
	{
		this.report = (JetRptReport) report;
		this.target = (JetRptCTCrossTab) target;
		this.crossTab = (JetRptCTCrossTab) getOriginalObject( this.report, this.target );
		this.index = index;
		this.titleHeight = titleHeight;
	}

	public Action build( )
	{
		CrosstableAction action = new CrosstableAction( );
		action.prepareToSetAggTitleHeight( target, index, titleHeight );
		this.getAction( ).addAtomicAction( action );
		// This compares by reference. If getOriginalObject returned the target itself, only one
		// action is added; otherwise the original gets the same index and title height.
		if ( crossTab != target )
		{
			CrosstableAction crossTabaction = new CrosstableAction( );
			crossTabaction.prepareToSetAggTitleHeight( crossTab, index, titleHeight );
			this.getAction( ).addAtomicAction( crossTabaction );
		}
		return this.getAction( );
	}

}
