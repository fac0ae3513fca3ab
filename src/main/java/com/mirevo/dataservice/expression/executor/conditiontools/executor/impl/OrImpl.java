/*
 * Evaluates an OR over an array of filter expressions in array order and stops at the first true
 * operand. BIT-typed variables are read directly, with null counted as false, and boolean
 * expressions are interpreted recursively; anything else throws. toExpString writes the operands
 * in a prefix OR form.
 */
package com.mirevo.dataservice.expression.executor.conditiontools.executor.impl;

import com.mirevo.dataservice.expression.executor.conditiontools.executor.FilterException;
import com.mirevo.dataservice.expression.executor.conditiontools.executor.api.ExpTypes;
import com.mirevo.dataservice.expression.executor.conditiontools.executor.api.IBooleanExpression;
import com.mirevo.dataservice.expression.executor.conditiontools.executor.api.IVar;
import com.mirevo.dataservice.expression.executor.conditiontools.executor.api.IVarNode;

import java.sql.Types;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.IFilterExpression;

/**
 * <p/>
 * multi expressions split with OR
 *
 */
public class OrImpl extends AMultiLogicExpression {
	/**
	 * <p/>
	 * all filter expressions in the array are split with OR
	 */
	public OrImpl(IFilterExpression[] exps) throws FilterException {
		super(exps);
	}

	@Override
	public int FilterType() {
		return -2147471358;
	}

	public String toExpString() throws ConditionException {
		StringBuffer buffer = new StringBuffer(200);
		buffer.append(" ( OR");
		// Index 0 is read before the loop, so exps must hold at least one element; operands a and
		// b render as " ( OR , ( a ), ( b ) )".
		buffer.append(" , ( ").append(exps[0].toExpString());

		for (int i = 1; i < exps.length; i++) {
			buffer.append(" ), ( ").append(exps[i].toExpString());
		}

		buffer.append(" ) )");
		return buffer.toString();
	}

	/*
	 * execute the "OR" expression and return the result of boolean value
	 */
	@Override
    public boolean interpret() throws FilterException {
		for (int i = 0; i < exps.length; i++) {
			int exp = exps[i].FilterType();

			boolean condition = false;
			// parameter expression value!
			if (ExpTypes.isVariable(exp) && (((IVar) exps[i]).getDataType() == Types.BIT)) {
                if (((IVarNode) exps[i]).isNull()) {
                    // 故NULL值为false 即-- 不取变量值
                    condition = false;
                } else {
                    condition = ((IVarNode) exps[i]).getBoolean();
                }
			} else if (ExpTypes.isBooleanEXP(exp)) { // boolean value
				IBooleanExpression tempExp = null;
				tempExp = (IBooleanExpression) exps[i];
				condition = tempExp.interpret();
			}
			else { // UNSUPPORT DATA TYPE
				// The throw happens only when reached: for [true BIT variable, unsupported
				// operand], the first operand returns true and the second is never examined.
				throw new UnsupportedOperationException("5855 UnSupport data type");
			}

			if (condition) {
				return true;
			}
		}
		return false;
	}
}
