package jet.reportLogic.service;

import jet.rptservice.engine.infocenter.ReportViewCenter;

/**
 * The class is used to put informations of the executed action, such as
 * the report view center and the objects which has been added or removed
 * <br>
 */
public class ActionContext
{
    /*
     * the result of the action
     */
    private ActionResult[] results;
    
    /*
     * the report view center object
     */
    private ReportViewCenter center;

    /**
     * The array is stored as given, not copied. reverseOperations and fillMissingNames replace its
     * entries in place.
     */
    public ActionContext(ActionResult[] results, ReportViewCenter center)
    {
        this.results = results;
        this.center = center;
    }

    /**
     * Get the results of the action
     * 
     * @return the action results
     */
    public ActionResult[] getActionResults()
    {
        return results;
    }

    /**
     * Get the report view center object
     * 
     * @return the <code>ReportViewCenter</code> object
     */
    public ReportViewCenter getReportViewCenter()
    {
        return center;
    }
}
