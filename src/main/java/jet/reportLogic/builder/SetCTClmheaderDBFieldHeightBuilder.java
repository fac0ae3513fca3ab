/*
 * Builds the editing action that sets the height of the column header DB field at an index in a
 * crosstab. The constructor resolves the target's original object through getOriginalObject. build
 * adds a prepared CrosstableAction for the target, and a second for the original when they differ.
 */
package jet.reportLogic.builder;

import jet.report.JetRptCTCrossTab;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.CrosstableAction;
import jet.reportset.JetRptReport;

public class SetCTClmheaderDBFieldHeightBuilder extends EditingActionBuilder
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
	 * These are the header index and the new height handed unchanged to both prepared actions.
	 */
	private int index;
	private int clmHeaderDBFieldHeight;

	/**
	 * 
	 * @param report
	 * @param target
	 * @param index
	 * @param clmHeaderDBFieldHeight
	 */
	public SetCTClmheaderDBFieldHeightBuilder(Object report, Object target, int index, int clmHeaderDBFieldHeight)
	{
		this.report = (JetRptReport) report;
		this.target = (JetRptCTCrossTab) target;
		this.crossTab = (JetRptCTCrossTab) getOriginalObject( this.report, this.target );
		this.index = index;
		this.clmHeaderDBFieldHeight = clmHeaderDBFieldHeight;
	}

	public Action build( )
	{
		CrosstableAction action = new CrosstableAction( );
		action.prepareToSetClmHeaderDBFieldHeight( target, index, clmHeaderDBFieldHeight );

		this.getAction( ).addAtomicAction( action );
		// This compares by reference. When the original is the target itself, only one action is
		// added; otherwise the original gets the same index and height.
		if ( crossTab != target )
		{
			CrosstableAction crossTabaction = new CrosstableAction( );
			crossTabaction.prepareToSetClmHeaderDBFieldHeight( crossTab, index, clmHeaderDBFieldHeight );
			this.getAction( ).addAtomicAction( crossTabaction );
		}
		return this.getAction( );
	}
}
