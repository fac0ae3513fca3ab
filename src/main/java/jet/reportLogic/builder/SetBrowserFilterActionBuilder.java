/*
 * Builds the editing action that filters a report object's browser data container by an
 * expression. The constructor accepts the report and target only when their exact runtime class
 * names match fixed names, and it loads and caches those Class objects in static fields on first
 * use. build then adds a DataContainerFilterAction, prepared with the target, view center and
 * expression, to the action held by the parent builder.
 */
package jet.reportLogic.builder;

import jet.dataengine.api.expression.IExpression;
import jet.report.JetRptObject;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.ActionException;
import jet.reportLogic.action.DataContainerFilterAction;
import jet.reportset.JetRptReport;
import jet.rptservice.engine.infocenter.ReportViewCenter;

public class SetBrowserFilterActionBuilder extends EditingActionBuilder
{
	/**
	 * target report
	 */
	private JetRptReport report;

	/**
	 * report object
	 */
	private JetRptObject target;

	/**
	 * view center
	 */
	private ReportViewCenter viewCenter;

	/**
	 * expression
	 */
	private IExpression expression;

	/**
	 * check if target object is supported
	 * 
	 * @param target
	 * @return
	 */
	private boolean isSupportedTarget(Object target)
	{
		// A target passes only when its exact runtime class name equals one of four fixed names,
		// so subclasses of those types fail. Each ternary loads its Class through loadClass on
		// first use and keeps it in a static field, so later checks compare against the cached
		// name. A null target throws NullPointerException.
		return target.getClass().getName().equals(sectionObjectClass == null ? (sectionObjectClass = loadClass( "jet.report.JetRptSectionObject" )).getName() : sectionObjectClass.getName())
				|| target.getClass().getName().equals(newTableClass == null ? (newTableClass = loadClass( "jet.report.table.JetRptNewTable" )).getName() : newTableClass.getName())
				|| target.getClass()
						.getName()
						.equals(crossTabClass == null ? (crossTabClass = loadClass( "jet.report.JetRptCTCrossTab" )).getName()
								: crossTabClass.getName()) || target.getClass().getName().equals(
						chartPlatformClass == null ? (chartPlatformClass = loadClass( "jet.report.chart.JetRptChartPlatform" )).getName()
								: chartPlatformClass.getName());
	}

	/**
	 * constructor
	 * 
	 * @param report
	 * @param target
	 * @param viewCenter
	 * @param expression
	 * @throws ActionBuilderException
	 */
	public SetBrowserFilterActionBuilder(Object report, Object target, ReportViewCenter viewCenter,
			IExpression expression) throws ActionBuilderException
	{
		// Both checks must pass before any field is set. On a mismatch a fresh ClassCastException
		// is wrapped in ActionBuilderException, so a wrong report and a wrong target give callers
		// the same exception type.
		if (report.getClass().getName().equals(
				reportClass == null ? (reportClass = loadClass( "jet.reportset.JetRptReport" )).getName()
						: reportClass.getName())
				&& isSupportedTarget( target ))
		{
			this.report = (JetRptReport) report;
			this.target = (JetRptObject) target;
			this.viewCenter = viewCenter;
			this.expression = expression;
		}
		else
		{
			throw new ActionBuilderException( new java.lang.ClassCastException( ) );
		}
	}

	public Action build( ) throws ActionBuilderException
	{
		// set filter of browser data container
		DataContainerFilterAction filterAction = new DataContainerFilterAction( );
		try
		{
			// A prepare failure is rethrown as ActionBuilderException before addAtomicAction, so
			// the failed filter action is never added.
			filterAction.prepareToSetBrowserFilter( target, viewCenter, expression );
		}
		catch ( ActionException e )
		{
			throw new ActionBuilderException( e );
		}
		this.getAction( ).addAtomicAction( filterAction );

		return this.getAction( );
	}

	/**
	 * These caches are shared by every instance and stay null until the first type check needs
	 * them.
	 */
	static Class sectionObjectClass;
	static Class newTableClass;
	static Class crossTabClass;
	static Class chartPlatformClass;
	static Class reportClass;

	/**
	 * A class that cannot be found ends construction with NoClassDefFoundError, an Error rather
	 * than ActionBuilderException.
	 */
	static Class loadClass( String className )
	{
		try
		{
			return Class.forName( className );
		}
		catch ( ClassNotFoundException e )
		{
			throw new java.lang.NoClassDefFoundError( e.getMessage( ) );
		}
	}
}
