package jet.dataengine.api.expression;

/**
 * The <code>IOperator</code> class's objects represent the operator of tuple-expressions,
 * it is a simple entity.
 * 
 */
public interface IOperator {
    /**
     * Return the operatorType
     * 
     * @return the operator's type
     */
    public int operatorType();
    /**
     * Compare the operator
     * 
     * @return <code>true</code> if the input is equal 
     * 
     *          <code>false</code> if the input is not equal 
     *                      
     */
    public boolean equals(Object o);
    
    /**
     * Return the hashcode value for this IOperator.
     * This method is supported for the benifit of hashtables such as those provided by java.util.Hashtable.
     */
    public int hashCode(); 
    
}
