package jet.dataengine.api.expression.tuple;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.calculate.ICalculateExpression;

/**
 * Comparison with three calculate operands; each setter may refuse an operand it cannot accept.
 */
public interface ITripleConditionExpression extends IConditionExpression, ITripleBoolanExpression {
	
	/**
	 * set expression1
	 * @param expression1 expression of ITripleConditionExpression
	 * @throws ConditionException thrown when the expression is illegal
	 */
	public void setExpression1(ICalculateExpression expression1) throws ConditionException;
	
    /**
     * set expression2
     * @param expression2 expression of ITripleConditionExpression
     * @throws ConditionException thrown when the expression is illegal
     */
	public void setExpression2(ICalculateExpression expression2) throws ConditionException;
	
    /**
     * set expression3
     * @param expression3 expression of ITripleConditionExpression
     * @throws ConditionException thrown when the expression is illegal
     */
	public void setExpression3(ICalculateExpression expression3) throws ConditionException;
}
