package jet.dataengine.api.expression;

/**
 * The <code>IFilterExpression</code> class's objects represent the all
 * expressions' general operation.
 * 
 */

public interface IFilterExpression {
    /**
     * get expression type
     * @return
     */
    public int FilterType();
    /**
     * get the string of filter expression
     * 
     * @return
     *      the expression's string
     * 
     * @throws ConditionException
     */
    public String toExpString() throws ConditionException;

}
