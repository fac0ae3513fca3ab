package jet.dataengine.api.expression;

import jet.dataengine.api.expression.tuple.op.IUnCheckedOperator;

/**
 * The <code>IUnCheckedExpression</code> class's objects represent 
 * the unchecked wrapper interface of calculate/relation/sort/select operators.  
 * 
 */

public interface  IUnCheckedExpression extends IExpression {
    /**
     * The operator is only held by name-level wrapper types, so it is not checked against the
     * child count when it is set.
     */
    public IUnCheckedOperator getOperator();
    /**
     * Replaces the operator in place. Any expression tree that shares this node sees the change.
     */
    public void setOperator(IUnCheckedOperator op);
}
