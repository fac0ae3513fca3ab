/*
 * OR operator on the multi logic base that also implements IBinaryLogicOperator directly; its
 * operatorType differs from AndImpl's, so equals keeps them distinct.
 */
package com.mirevo.dataservice.expression.tuple.op;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.tuple.op.IBinaryLogicOperator;
import jet.dataengine.api.expression.tuple.op.IOr;

public final class OrImpl extends AMultiLogicOperator implements IOr, IBinaryLogicOperator
{

    
    public OrImpl() throws ConditionException {
        super();
    }
    
    public int operatorType() {
		return -2125463548;
	}

}
