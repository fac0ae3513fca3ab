package jet.dataengine.api.expression.tuple;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.calculate.ICalculateExpression;

/**
 * Comparison whose two sides are calculate expressions; each setter may refuse an operand it
 * cannot accept.
 */
public interface IBinaryConditionExpression extends IBinaryBooleanExpression,IConditionExpression {
	
	/**
	 * set expression1
	 * @param expression1 expression of IBinaryConditionExpression
	 * @throws ConditionException thrown when the expression is illegal 
	 */
	public void setExpression1(ICalculateExpression expression1) throws ConditionException;
	
	/**
	 * set expression2
	 * @param expression2 expression of IBinaryConditionExpression
	 * @throws ConditionException thrown when the expression is illegal
	 */
	public void setExpression2(ICalculateExpression expression2) throws ConditionException;
}
