/*
 * Base for set operators that each hold one operator information object, passed to the parent
 * constructor and read back through getOperatorInformation. Equality and hashing combine the
 * subclass's fixed operatorType code with that information object.
 */
package com.mirevo.dataservice.expression.set.op;

import com.mirevo.dataservice.expression.impl.AOperator;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.ExpressionFactoryCreator;
import jet.dataengine.api.expression.IOperatorInformation;
import jet.dataengine.api.expression.OperatorInfoToolkit;
import jet.dataengine.api.expression.info.ISortInformation;
import jet.dataengine.api.expression.info.ISortInformationCollector;
import jet.dataengine.api.expression.set.op.ISetOperator;

public abstract class ASetOperator extends AOperator
		implements
			ISetOperator
{
	/**
	 * Constructor
	 * 
	 * @param operatorInfo
	 * @throws ConditionException
	 */
	public ASetOperator( IOperatorInformation operatorInfo )
			throws ConditionException
	{
		super( operatorInfo );
		if ( operatorInfo == null )
		{
			throw new ConditionException( 8239,
					new Object[]{"operator information is null"} );
		}
		// Sort information is added to a collector made by the factory; the collector is local to
		// this constructor and is not kept by the operator.
		if ( OperatorInfoToolkit.isSortInformation( operatorInfo.informationType( ) ) )
		{
			ISortInformationCollector collector = ExpressionFactoryCreator.getIOperatorInforFactory( )
					.createSortInfoCollector( );
			collector.addSortInformation( (ISortInformation) operatorInfo );
		}
	}

	public IOperatorInformation getOperatorInformation( )
	{
		return this.opInfo;
	}

	public boolean equals( Object obj )
	{
		if ( obj instanceof ISetOperator )
		{
			if ( this.operatorType( ) == ( (ISetOperator) obj ).operatorType( ) )
			{
				return this.opInfo.equals( ( (ISetOperator) obj ).getOperatorInformation( ) );
			}
		}
		return false;
	}

	public int hashCode( )
	{
		// The hash is computed once and cached in the inherited field, with zero meaning not yet
		// computed; a combination that really works out to zero is recomputed on every call.
		if ( this.hashCode == 0 )
		{
			this.hashCode = 17;
			this.hashCode = this.hashCode * 37 + this.operatorType( );
			this.hashCode = this.hashCode * 37 + this.opInfo.hashCode( );
		}

		return this.hashCode;
	}

}
