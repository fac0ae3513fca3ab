package jet.reportLogic.service;

/**
 * The result of an action for one data container: its instance name, what happened to it
 * (ActionConstant.OP_...) and which of its data must be updated (ActionConstant levels).
 */
public class DataContainerActionResult extends ActionResult
{
    private String containerName;

    /**
     * The operation and data level go into fields held by ActionResult; containerName is what
     * getObjectName returns.
     */
    public DataContainerActionResult(String containerName, int operation, int dataLevel)
    {
        this.containerName = containerName;
        this.operation = operation;
        this.dataLevel = dataLevel;
    }

    public String getObjectName()
    {
        return containerName;
    }

    /**
     * The data level the container must be updated at, once the results for it are merged.
     */
    public int getActualDataLevel()
    {
        return dataLevel;
    }
}
