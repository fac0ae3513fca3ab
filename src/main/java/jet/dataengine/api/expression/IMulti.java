package jet.dataengine.api.expression;

/**
 * The <code>IMulti</code> class's objects hold multiple child expressions
 * 
 */
public interface IMulti {
    /**
     * Get Expressions
     * 
     * @return
     *      the expressions
     */
    public IExpression[] getExpressions();
    
    /**
     * Set the expressions
     * 
     * @param expressions
     *      the expressions
     * 
     * @throws ConditionException
     */
    public void setExpressions(IExpression[] expressions) throws ConditionException;
}
