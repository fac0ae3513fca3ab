package jet.dataengine.api.expression;

/**
 * The <code>ISingle</code> class's objects hold a single child expression
 * 
 */
public interface ISingle {
    /**
     * Get Expression
     * 
     * @return
     *      the expression
     */
    public IExpression getExpression();
    
    /**
     * Set the expression
     * 
     * @param expression
     *      the expression
     * 
     * @throws ConditionException
     */
    public void setExpression(IExpression expression) throws ConditionException;
}
