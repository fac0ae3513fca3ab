package jet.reportLogic.service;

/**
 * The result of an action for one data set of a report set: its name, what happened to it
 * (ActionConstant.OP_...) and which of its data must be updated.
 */
public class DataSetActionResult extends ActionResult
{
    private String dataSetName;

    /**
     * dataSetName is what getObjectName returns; operation and dataLevel go into the fields held
     * by ActionResult.
     */
    public DataSetActionResult(String dataSetName, int operation, int dataLevel)
    {
        this.dataSetName = dataSetName;
        this.operation = operation;
        this.dataLevel = dataLevel;
    }

    public String getObjectName()
    {
        return dataSetName;
    }
}
