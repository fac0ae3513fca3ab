/*
 * Builds the editing action that sets the sort of a browser data container. The sort comes either
 * from a sort container or from parallel lists of field names and order strings. Each constructor
 * first checks the exact runtime class names of the report and target, loading and caching the
 * Class objects in static fields, and throws ActionBuilderException on a mismatch. The constructor
 * used sets useLists, which build reads to pick the matching prepareToSetBrowserSort overload
 * before it adds the prepared action to the parent's action.
 */
package jet.reportLogic.builder;

import java.util.Vector;

import jet.dataengine.groupengine.GroupConstant;
import jet.report.JetRptGroupPanel;
import jet.report.JetRptObject;
import jet.report.JetRptSortContainer;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.ActionException;
import jet.reportLogic.action.DataContainerFilterAction;
import jet.reportset.JetRptReport;
import jet.rptservice.engine.infocenter.ReportViewCenter;

/**
 * build action for sorting the browser DataContainer
 */
public class SetBrowserSortActionBuilder extends EditingActionBuilder
{
	/**
	 * target report
	 */
	private JetRptReport report;

	/**
	 * target report object
	 */
	private JetRptObject target;

	/**
	 * view center
	 * 
	 */
	private ReportViewCenter viewCenter;

	/**
	 * sort info of sortable object.
	 */
	private JetRptSortContainer sortContainer;

	/**
	 * sorting field list
	 */
	private Vector sortFields;

	/**
	 * sorting order list
	 */
	private Vector sortOrders;

	/**
	 * whether use lists or <code>JetRptSortContainer</code>
	 */
	private boolean useLists;

	/**
	 * constructor
	 * 
	 * @param report
	 * @param target
	 * @param viewCenter
	 * @param container
	 * @throws ActionBuilderException
	 */
	public SetBrowserSortActionBuilder(Object report, Object target, ReportViewCenter viewCenter,
			JetRptSortContainer container) throws ActionBuilderException
	{
		// Sort-container form: only a section object or a new table is accepted as target, matched
		// by exact class name. The two lists stay null because build does not read them when
		// useLists is false.
		if (report.getClass().getName().equals(
				reportClass == null ? (reportClass = loadClass( "jet.reportset.JetRptReport" )).getName()
						: reportClass.getName())
				&& (target.getClass().getName().equals(
						sectionObjectClass == null ? (sectionObjectClass = loadClass( "jet.report.JetRptSectionObject" )).getName()
								: sectionObjectClass.getName()) || target.getClass()
						.getName()
						.equals(
								newTableClass == null ? (newTableClass = loadClass( "jet.report.table.JetRptNewTable" )).getName()
										: newTableClass.getName())))
		{
			this.report = (JetRptReport) report;
			this.target = (JetRptObject) target;
			this.viewCenter = viewCenter;
			this.sortContainer = container;
			this.useLists = false;
		}
		else
		{
			throw new ActionBuilderException( new java.lang.ClassCastException( ) );
		}
	}

	/**
	 * constructor
	 * 
	 * @param report
	 * @param target
	 * @param viewCenter
	 * @param fieldName
	 * @param order
	 * @throws ActionBuilderException
	 */
	public SetBrowserSortActionBuilder(Object report, Object target, ReportViewCenter viewCenter, String fieldName,
			int order) throws ActionBuilderException
	{
		// Single-field form: the target must be a group panel, parallel group panel or table
		// group, matched by exact class name.
		if (report.getClass().getName().equals(
				reportClass == null ? (reportClass = loadClass( "jet.reportset.JetRptReport" )).getName()
						: reportClass.getName())
				&& (target.getClass().getName().equals(
						groupPanelClass == null ? (groupPanelClass = loadClass( "jet.report.JetRptGroupPanel" )).getName()
								: groupPanelClass.getName())
						|| target.getClass()
								.getName()
								.equals(
										parallelGroupPanelClass == null ? (parallelGroupPanelClass = loadClass( "jet.report.JetRptParallelGroupPanel" )).getName()
												: parallelGroupPanelClass.getName()) || target.getClass()
						.getName()
						.equals(
								tableGroupClass == null ? (tableGroupClass = loadClass( "jet.report.table.JetRptTableGroup" )).getName()
										: tableGroupClass.getName())))
		{
			this.report = (JetRptReport) report;
			this.target = (JetRptGroupPanel) target;
			this.viewCenter = viewCenter;
			// Builds one-entry parallel lists. With a null field name both lists stay empty rather
			// than holding null, so field and order lists keep equal length. The int order is
			// stored as the string that GroupConstant.getStringForOrder returns for it.
			sortFields = new Vector( );
			if (fieldName != null)
				sortFields.add( fieldName );
			sortOrders = new Vector( );
			if (fieldName != null)
				sortOrders.add( GroupConstant.getStringForOrder( order ) );
			this.useLists = true;
		}
		else
		{
			throw new ActionBuilderException( new java.lang.ClassCastException( ) );
		}
	}

	/**
	 * constructor
	 * 
	 * @param report
	 * @param target
	 * @param viewCenter
	 * @param sortFields
	 * @param sortOrders
	 * @throws ActionBuilderException
	 */
	public SetBrowserSortActionBuilder(Object report, Object target, ReportViewCenter viewCenter, Vector sortFields,
			Vector sortOrders) throws ActionBuilderException
	{
		// List form: same target rule as the single-field constructor. The caller's vectors are
		// stored as the same objects, not copied, so changes the caller makes to them before build
		// are seen by build.
		if (report.getClass().getName().equals(
				reportClass == null ? (reportClass = loadClass( "jet.reportset.JetRptReport" )).getName()
						: reportClass.getName())
				&& (target.getClass().getName().equals(
						groupPanelClass == null ? (groupPanelClass = loadClass( "jet.report.JetRptGroupPanel" )).getName()
								: groupPanelClass.getName())
						|| target.getClass()
								.getName()
								.equals(
										parallelGroupPanelClass == null ? (parallelGroupPanelClass = loadClass( "jet.report.JetRptParallelGroupPanel" )).getName()
												: parallelGroupPanelClass.getName()) || target.getClass()
						.getName()
						.equals(
								tableGroupClass == null ? (tableGroupClass = loadClass( "jet.report.table.JetRptTableGroup" )).getName()
										: tableGroupClass.getName())))
		{
			this.report = (JetRptReport) report;
			this.target = (JetRptGroupPanel) target;
			this.viewCenter = viewCenter;
			this.sortFields = sortFields;
			this.sortOrders = sortOrders;
			this.useLists = true;
		}
		else
		{
			throw new ActionBuilderException( new java.lang.ClassCastException( ) );
		}
	}

	public Action build( ) throws ActionBuilderException
	{
		// set sort of browser data container
		DataContainerFilterAction filterAction = new DataContainerFilterAction( );
		try
		{
			// useLists is true only for the two group-panel constructors; the sort-container form
			// passes the container in place of the lists.
			if (useLists)
				filterAction.prepareToSetBrowserSort( target, viewCenter, sortFields, sortOrders );
			else
				filterAction.prepareToSetBrowserSort( target, viewCenter, sortContainer );
		}
		catch ( ActionException e )
		{
			// The prepare failure is wrapped and thrown before addAtomicAction, so no unprepared
			// sort action is added.
			throw new ActionBuilderException( e );
		}
		this.getAction( ).addAtomicAction( filterAction );

		return this.getAction( );
	}

	/**
	 * These Class caches are filled on first check and shared by every instance. They are separate
	 * from the same-named fields of the filter builder.
	 */
	static Class reportClass;
	static Class sectionObjectClass;
	static Class newTableClass;
	static Class groupPanelClass;
	static Class parallelGroupPanelClass;
	static Class tableGroupClass;

	/**
	 * A class that cannot be found ends construction with NoClassDefFoundError instead of
	 * ActionBuilderException.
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
