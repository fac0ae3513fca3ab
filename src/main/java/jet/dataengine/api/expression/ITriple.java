package jet.dataengine.api.expression;

import jet.dataengine.api.expression.tuple.ITupleExpression;
import jet.dataengine.api.expression.variable.IVariableExpression;

/**
 * The <code>ITriple</code> class's objects hold three child expressions
 * 
 */
public interface ITriple {
    /**
     * Get Expression1
     * 
     * @return
     *      the expression1
     */
    public IExpression getExpression1();
    
    /**
     * Get Expression2
     * 
     * @return
     *      the expression2
     */
    public IExpression getExpression2();
    
    /**
     * Get Expression3
     * 
     * @return
     *      the expression3
     */
    public IExpression getExpression3();
    
    /**
     * Set the expression1
     * 
     * @param expression
     *      the expression1
     * 
     * @throws ConditionException
     */
    public void setExpression1(ITupleExpression expression) throws ConditionException;
    /**
     * Set the expression2
     * 
     * @param expression
     *      the expression2
     * 
     * @throws ConditionException
     */
    public void setExpression2(ITupleExpression expression) throws ConditionException;
    /**
     * Set the expression3
     * 
     * @param expression
     *      the expression3
     * 
     * @throws ConditionException
     */
    public void setExpression3(ITupleExpression expression) throws ConditionException;
    /**
     * Set the expression1
     * 
     * @param expression
     *      the expression1
     * 
     * @throws ConditionException
     */
    public void setExpression1(IVariableExpression expression) throws ConditionException;
    /**
     * Set the expression2
     * 
     * @param expression
     *      the expression2
     * 
     * @throws ConditionException
     */
    public void setExpression2(IVariableExpression expression) throws ConditionException;
    /**
     * Set the expression3
     * 
     * @param expression
     *      the expression3
     * 
     * @throws ConditionException
     */
    public void setExpression3(IVariableExpression expression) throws ConditionException;
}
