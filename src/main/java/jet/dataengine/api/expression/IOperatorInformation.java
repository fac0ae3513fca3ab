package jet.dataengine.api.expression;

/**
 * The <code>IOperatorInformation</code> class's objects define a standard interface for containing
 * all operatorInformation involved in operation.
 * 
 */
public interface IOperatorInformation {
    /**
     * Return the informationType
     * 
     * @return
     *      the information type
     */
    public int informationType();
    
    /**
     * Check the information's effectiveness and correctness
     * 
     * @throws ConditionException
     */
    public void check()  throws ConditionException;
}
