/*
 * Builds an editing action that sets a report view's CSSFileName property through a PropertyAction
 * added to the parent builder's action.
 */
package jet.reportLogic.builder;

import jet.report.JetRptView;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.PropertyAction;
import jet.reportset.JetRptReport;

public class SetCSSORStyleGroupBuilder extends EditingPropertyActionBuilder
{
	/**
	 * target report
	 */
	private JetRptReport report;

	/**
	 * target object
	 */
	private JetRptView target;

	/**
	 * new CSS file name
	 */
	private String cssFileName;

	/**
	 * The arguments are cast directly, so a wrong type throws an unwrapped ClassCastException.
	 */
	public SetCSSORStyleGroupBuilder(Object report, Object target, String cssFileName)
	{
		this.report = (JetRptReport) report;
		this.target = (JetRptView) target;
		this.cssFileName = cssFileName;
	}

	public Action build( )
	{
		// set view's CSS file name
		PropertyAction nameAction = new PropertyAction( );
		nameAction.prepareToEditProperty( target, target, "CSSFileName", cssFileName, false );
		this.getAction( ).addAtomicAction( nameAction );

		return this.getAction( );
	}

}
