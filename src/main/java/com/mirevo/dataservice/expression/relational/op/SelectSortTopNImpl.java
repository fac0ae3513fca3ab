/*
 * Combined select, sort and top-N relation operator that takes ISelectInformation and leaves the
 * shape of its input relation unchanged.
 */
package com.mirevo.dataservice.expression.relational.op;

import com.mirevo.dataservice.api.expression.relational.ISelectInformation;
import com.mirevo.dataservice.api.expression.relational.op.ISelectSortTopN;
import com.mirevo.dataservice.api.schema.relational.JRelationMetaData;

import jet.dataengine.api.expression.ConditionException;

public final class SelectSortTopNImpl extends ASingleRelationOperator implements ISelectSortTopN{

	public SelectSortTopNImpl( ISelectInformation opInfo ) throws ConditionException {
		super( opInfo );
	}

	public int operatorType() {
		return 402654104;
	}


	/**
	 * The result has the same columns as the input, so the given metadata is returned as it is.
	 */
	public JRelationMetaData getResultMetaData(JRelationMetaData metaData) {
		return metaData;
	}

}
