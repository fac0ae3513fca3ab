package jet.reportLogic.service;

/**
 * The class is the super class of action result
 */
public abstract class ActionResult
{
    // operation on object, such as add, delete...
    protected int operation;
    
    // the result shows that which kind of data should be updated, such as data, style, and so on.
    protected int dataLevel;
    
    public abstract String getObjectName();
    
    /**
     * Get the operation
     * 
     * @return the operation
     */
    public int getOperation()
    {
        return operation;
    }
    
    /**
     * Get the data level
     * 
     * @return the data level
     */
    public int getDataLevel()
    {
        return dataLevel;
    }
    
    public void merge(ActionResult result)
    {
        // Results of different classes are never merged.
        if(!result.getClass().getName().equals(this.getClass().getName()))
            return;
        
        if(getObjectName().equals(result.getObjectName()))
        {
            // Delete wins over any other operation, then add wins over modify or keep. In those
            // cases the data level is not combined.
            if(this.operation == ActionConstant.OP_DELETE ||
                result.getOperation() == ActionConstant.OP_DELETE)
            {
                this.operation = ActionConstant.OP_DELETE;
                return;
            }
            if(this.operation == ActionConstant.OP_ADD ||
                result.getOperation() == ActionConstant.OP_ADD)
            {
                this.operation = ActionConstant.OP_ADD;
                return;
            }
            // Keep combined with modify becomes modify. Otherwise this result keeps its own
            // operation.
            if(this.operation == ActionConstant.OP_KEEP &&
                    result.getOperation() == ActionConstant.OP_MODIFY)
                this.operation = ActionConstant.OP_MODIFY;
            
            // The levels are OR-ed; with the nested bit values of ActionConstant this keeps the
            // wider level.
            this.dataLevel = this.dataLevel | result.getDataLevel();
        }
    }
}
