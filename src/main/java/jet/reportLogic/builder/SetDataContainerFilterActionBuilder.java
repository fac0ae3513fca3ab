/*
 * Builds the editing action that filters or sorts a report data container, acting either on the
 * container itself or on its browser view. At construction an IExpression condition is converted
 * by CvIExpression into a JetFilterExpression. The browsing and sorting flags set there decide
 * which DataContainerFilterAction preparation build uses. HDS-based containers are refused at
 * construction unless browsing.
 */
package jet.reportLogic.builder;

import java.util.Vector;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.IExpression;
import jet.report.JetRptDataContainer;
import jet.report.filter.JetFilterExpression;
import jet.report.filter.convert.CvIExpression;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.ActionException;
import jet.reportLogic.action.DataContainerFilterAction;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportset.JetRptReport;

public class SetDataContainerFilterActionBuilder extends EditingActionBuilder
{

	/**
	 * target report
	 */
	private JetRptReport report;

	/**
	 * dataContainer
	 */
	private JetRptDataContainer dataContainer;

	/**
	 * expression
	 */
	private JetFilterExpression cvIExpresstion;

	/**
	 * sorting field list
	 */
	private Vector sortFields;

	/**
	 * Both flags stay false unless the five-argument constructor sets them.
	 */
	private boolean browsing;
	private boolean sorting;

	/**
	 * @param report
	 * @param dataContainer
	 * @param expression
	 * @throws ConditionException
	 */
	public SetDataContainerFilterActionBuilder(Object report, Object dataContainer, Object expression)
			throws ConditionException
	{
		// This form always leaves browsing and sorting false, so build prepares a filter on the
		// container itself. The HDS refusal happens before the expression is converted.
		this.report = (JetRptReport) report;
		this.dataContainer = (JetRptDataContainer) dataContainer;

		// cannot support filtering of HDS DataContainer (data set type 3).
		if ((ObjectLogicFactory.getDataContainerLogic( ).getUsedDataSet( this.dataContainer )
				.getDatasetType( ) == 3 ))
		{
			throw new UnsupportedOperationException( "The data container is based on HDS data set. Now, not support it." ); //$NON-NLS-1$
		}

		// A null expression stays null and is handed to the prepare call as is.
		if (expression == null)
			cvIExpresstion = null;
		else
			cvIExpresstion = new CvIExpression( ).cvIExpresstion( (IExpression) expression );
	}

	/**
	 * 
	 * @param report
	 * @param dataContainer
	 * @param condition
	 * @param browsing
	 * @param sorting
	 * @throws ConditionException
	 */
	public SetDataContainerFilterActionBuilder(Object report, Object dataContainer, Object condition, boolean browsing,
			boolean sorting) throws ConditionException
	{
		this.report = (JetRptReport) report;
		this.dataContainer = (JetRptDataContainer) dataContainer;

		// cannot support filtering of HDS DataContainer (data set type 3).
		if (!browsing
				&& ObjectLogicFactory.getDataContainerLogic( )
						.getUsedDataSet( this.dataContainer )
						.getDatasetType( ) == 3)
		{
			throw new UnsupportedOperationException( "The data container is based on HDS data set. Now, not support it." ); //$NON-NLS-1$
		}

		// For a browser sort, the condition must be the Vector of sort fields, and it is stored
		// without copying. In every other case it is treated as an IExpression and converted, so a
		// Vector passed without both flags set throws ClassCastException.
		if (browsing && sorting)
		{
			sortFields = (Vector) condition;
		}
		else
		{
			if (condition == null)
				cvIExpresstion = null;
			else
				cvIExpresstion = new CvIExpression( ).cvIExpresstion( (IExpression) condition );
		}
		this.browsing = browsing;
		this.sorting = sorting;
	}

	public Action build( )
	{
		// There are three paths. Browsing with sorting sets the browser sort from sortFields,
		// browsing alone sets the browser filter, and no browsing sets the container's own filter,
		// the path sorting without browsing also takes. Each wraps ActionException in
		// ActionBuilderException before adding, so a failed preparation adds nothing.
		if (browsing)
		{
			if (sorting)
			{
				// set sort of browser DataContainer
				DataContainerFilterAction filterAction = new DataContainerFilterAction( );
				try
				{
					filterAction.prepareToSetBrowserSort( dataContainer, sortFields );
				}
				catch ( ActionException e )
				{
					throw new ActionBuilderException( e );
				}
				this.getAction( ).addAtomicAction( filterAction );
			}
			else
			{
				// set filter of browser DataContainer
				DataContainerFilterAction filterAction = new DataContainerFilterAction( );
				try
				{
					filterAction.prepareToSetBrowserFilter( dataContainer, cvIExpresstion );
				}
				catch ( ActionException e )
				{
					throw new ActionBuilderException( e );
				}
				this.getAction( ).addAtomicAction( filterAction );
			}
		}
		else
		{
			// set filter of DataContainer
			DataContainerFilterAction filterAction = new DataContainerFilterAction( );
			try
			{
				filterAction.prepareToSet( dataContainer, cvIExpresstion );
			}
			catch ( ActionException e )
			{
				throw new ActionBuilderException( e );
			}
			this.getAction( ).addAtomicAction( filterAction );
		}

		return this.getAction( );
	}
}
