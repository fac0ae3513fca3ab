/*
 * One-operand set expression exposing the operator it applies; ISortExpression and ITopNExpression
 * extend it.
 */
package jet.dataengine.api.expression.set;

import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.IOperator;
import jet.dataengine.api.expression.ISingle;

public interface ISetExpression extends IExpression,ISingle{
    public IOperator getOperator();
}
