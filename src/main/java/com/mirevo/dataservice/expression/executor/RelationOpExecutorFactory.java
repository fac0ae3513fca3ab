/*
 * Maps a relation operator to the executor class that runs it. Each factory method tests the
 * operator's type with OperatorToolKit in a fixed order and casts the operator to the matching
 * interface. It then passes the operator, with the name, the input relation data, the metadata and
 * the environment, to a new executor. An unrecognised type ends in a DSException rather than a
 * null return.
 */
package com.mirevo.dataservice.expression.executor;

import com.mirevo.dataservice.api.expression.relational.localrelation.ICartesian;
import com.mirevo.dataservice.api.expression.relational.localrelation.IJoinOperator;
import com.mirevo.dataservice.api.expression.relational.op.IBinaryRelationOperator;
import com.mirevo.dataservice.api.expression.relational.op.IExtend;
import com.mirevo.dataservice.api.expression.relational.op.IProject;
import com.mirevo.dataservice.api.expression.relational.op.IRelationSort;
import com.mirevo.dataservice.api.expression.relational.op.ISelect;
import com.mirevo.dataservice.api.expression.relational.op.ISingleRelationOperator;
import com.mirevo.dataservice.api.schema.relational.JRelationMetaData;
import com.mirevo.dataservice.expression.executor.impl.CartesianOpExecutor;
import com.mirevo.dataservice.expression.executor.impl.ExtendOpExecutor;
import com.mirevo.dataservice.expression.executor.impl.IExpressionExecutorEnv;
import com.mirevo.dataservice.expression.executor.impl.JoinOpExecutor;
import com.mirevo.dataservice.expression.executor.impl.ProjectOpExecutor;
import com.mirevo.dataservice.expression.executor.impl.RelationSortOpExecutor;
import com.mirevo.dataservice.expression.executor.impl.SelectOpExecutor;
import com.mirevo.dataservice.relational.IRelationData;

import jet.dataengine.api.DSException;
import jet.dataengine.api.expression.OperatorToolKit;

// Factory of relation operator executors
public class RelationOpExecutorFactory
{
	public static IRelationOperatorExecutor getSingleRelationOpExecutor(ISingleRelationOperator op, String name, IRelationData data, JRelationMetaData metaData, IExpressionExecutorEnv env) throws DSException
	{
		// The checks run in the order select, sort, extend, project, and the first one that
		// accepts the type decides. The cast throws ClassCastException if the object does not
		// implement the matching interface.
		if (OperatorToolKit.isSelect(op.operatorType()))
			return new SelectOpExecutor((ISelect) op, name, data, metaData, env);
		
		if (OperatorToolKit.isRelationSort(op.operatorType()))
		{
			return new RelationSortOpExecutor((IRelationSort) op, name, data, metaData, env);
		}
		
		if (OperatorToolKit.isExtend(op.operatorType()))		
		{
			return new ExtendOpExecutor((IExtend)op, name, data, metaData, env);
		}

		if (OperatorToolKit.isProject(op.operatorType()))		
		{
			return new ProjectOpExecutor((IProject)op, name, data, metaData, env);
		}
		
		// Reached only when none of the four checks matched; the message includes the operator
		// type.
		throw new DSException(8500, new Object[]{"not support operator, type error: " + op.operatorType()});
	}
	
	public static IRelationOperatorExecutor getBinaryRelationOpExecutor(IBinaryRelationOperator op, String name, IRelationData lel, IRelationData rel, JRelationMetaData metaData, IExpressionExecutorEnv env) throws DSException
	{		
		{
			// Join is tested before cartesian, and lel and rel are passed on in that order as the
			// two inputs.
			if (OperatorToolKit.isJoin(op.operatorType()))
			{
				return new JoinOpExecutor((IJoinOperator)op, name, lel, rel, metaData, env);
			}
			if (OperatorToolKit.isCartesian(op.operatorType()))
			{
				return new CartesianOpExecutor((ICartesian)op, name, lel, rel, metaData, env);
			}
		}
		
		// Reached when neither check matched; it carries its own error number, distinct from the
		// single-input failure.
		throw new DSException(8501, new Object[]{"not support operator, type error: " + op.operatorType()});
	}
	
}
