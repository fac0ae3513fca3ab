/*
 * Runs a user-defined result-set query: execute builds a relation from the attribute container and
 * the query options, narrows it with the local condition expression, then applies the local sort
 * expression, each through RelationConditionTool, with a cancel check between steps. The
 * constructor takes the dataset, container, formula and both expressions from the query info, and
 * execute reads those fields. closeResource closes the dataset and clears every field, so it has
 * to come after execute.
 */
package jet.dataengine8.core.queryengine.impl;

import com.mirevo.dataservice.api.schema.relational.JAttribute;
import com.mirevo.dataservice.expression.executor.conditiontools.CancelActionException;
import com.mirevo.dataservice.expression.executor.conditiontools.RelationConditionTool;
import com.mirevo.dataservice.relational.IRelationData;
import com.mirevo.dataservice.relational.RelationMetaDataFactory;
import com.mirevo.dataservice.relational.RelationOption;
import com.mirevo.dataservice.relational.swap.Relation4ResultSetPool;

import jet.dataengine.api.DSException;
import jet.dataengine.api.expression.ExpressionToolKit;
import jet.dataengine.api.expression.ExpressionTypes;
import jet.dataengine.api.expression.set.ISetExpression;
import jet.dataengine.api.expression.tuple.ITupleExpression;
import jet.dataengine.listener.JCancelListener;
import jet.dataengine8.core.queryengine.UDResultSetQueryEngine;
import jet.dataengine8.core.queryengine.transform.AttributeContainer;
import jet.dataengine8.core.queryengine.transform.ResultSetQueryInfo;
import jet.dataengine8.core.queryengine.transform.UDResultSetQueryInfo;
import jet.datasource.JRHierarchicalDataset;
import jet.formula.JavaFormula;

public class UDResultSetQueryEngineImpl extends ADynamicQueryEngine
		implements
			UDResultSetQueryEngine
{
	private JRHierarchicalDataset dataset;
	private AttributeContainer attributeContainer;
	private JavaFormula javaFormula;
	private ITupleExpression filterExpression;
	private ISetExpression setExpression;
	
	public UDResultSetQueryEngineImpl( UDResultSetQueryInfo queryInfo )
	{
		super( queryInfo );
		dataset = queryInfo.getHDSResultSet( );
		// A null dataset or container stops construction only when assertions are enabled.
		if ( dataset == null )
			assert false : "JRHierarchicalDataset was null";
		attributeContainer = queryInfo.getAttributeContainer( );
		if ( attributeContainer == null )
			assert false : "att container was null";
		javaFormula = queryInfo.getJavaFormula( );
		// Execute skips the filter or the sort step when the matching field is null.
		filterExpression = this.getFilterExpression( queryInfo.getLocalConditionsExpression( ) );
		setExpression = this.getSetExpression( queryInfo.getLocalSortExpression( ) );
		throw new UnsupportedOperationException( );
	}

	/**
	 * Locks the engine and then the dataset before closing it; setting the field to null makes a
	 * later call skip the close while still clearing the other fields.
	 */
	public synchronized void closeResource( ) throws DSException
	{
		if ( dataset != null )
		{
			synchronized ( dataset )
			{
				dataset.close( );
				dataset = null;
			}
		}
		attributeContainer = null;
		javaFormula = null;
		filterExpression = null;
		setExpression = null;
	}

	public int type( )
	{
		return 263168;
	}

	public void execute( ) throws DSException
	{
		// With assertions off, a wrong type is not caught here but at the cast below. The local
		// queryInfo supplies the attributes and options, while the relation itself is built from
		// the constructor's attributeContainer field.
		if ( this.queryInfo.queryInfoType( ) != 81920 )
			assert ( false ) : "query infor type error "
					+ this.queryInfo.queryInfoType( );
		ResultSetQueryInfo queryInfo = (ResultSetQueryInfo) this.queryInfo;

		log.info( 2620,
				new Object[]{
					"DYQ user definied resultSet query engine start running" //$NON-NLS-1$
				} );

		isFinished = false;
		fetchMessage.setFetchDate( System.currentTimeMillis( ) );
		fetchMessage.setFetchTime( System.currentTimeMillis( ) );
		
		try
		{
			JAttribute[] attributes = RelationMetaDataFactory.create( "",
					queryInfo.getAttributeContainer( ) ).getAttributes( );
			RelationOption option = new RelationOption( queryInfo.getOptions( ), attributes,
					specialFields );
			tryCanceled( );
			IRelationData relation = new Relation4ResultSetPool( attributeContainer,
					option );
			// IO time is read from the unfiltered relation; each later step replaces relationData
			// with its own wrapped result.
			fetchMessage.setIoTime( relation.getIOTime( ) );
			relationData = relation;
			tryCanceled( );
			if ( filterExpression != null )
			{
				relationData = RelationConditionTool.getInstance( filterExpression,
						attributeContainer,
						javaFormula,
						specialFields ).doAction( relationData );
				// A stage that listens for cancels is registered so that a cancel reaches the
				// newest stage; the sort step below may replace it.
				if ( relationData instanceof JCancelListener )
					this.setCancelListener( (JCancelListener) relationData );
			}
			tryCanceled( );
			if ( setExpression != null )
			{
				// A non-set expression ends the run with DSException, which the catch below
				// records as a breakdown.
				if ( ExpressionToolKit.isSetExp( setExpression.expressionType( ) ) == false )
				{
					throw new DSException( 2620,
							new Object[]{
								"expression type error : " //$NON-NLS-1$
										+ ExpressionTypes.getExpressionName( setExpression.expressionType( ) )
							} );
				}
				relationData = RelationConditionTool.getInstance( setExpression,
						attributeContainer,
						javaFormula,
						specialFields ).doAction( relationData );
				if ( relationData instanceof JCancelListener )
					this.setCancelListener( (JCancelListener) relationData );
			}
			tryCanceled( );
			isFinished = true;
			log.info( 2621,
					new Object[]{
						"user definied resultSet query engine running finished correctly" //$NON-NLS-1$
					} );
		}
		catch ( CancelActionException e )
		{
			// A cancel is logged and rethrown without setBreakDown, so isFinished stays false but
			// the engine is not marked broken down.
			log.info( 2622,
					new Object[]{
						"constant formula execute canceled" //$NON-NLS-1$
					} );
			throw e;
		}
		catch ( DSException e )
		{
			this.setBreakDown( true );
			log.error( 2623,
					new Object[]{
						"user definied resultSet query engine interrupted by exception!" //$NON-NLS-1$
					},
					e );
			throw e;
		}
	}
}
