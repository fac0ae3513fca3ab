package jet.reportLogic.service;

import java.util.Vector;

import jet.rptservice.engine.infocenter.DataContainerNode;
import jet.rptservice.engine.infocenter.ReportViewCenter;
import jet.reportset.JetRptReport;

/**
 * The results of an action for the data containers of one report view, with the view and the
 * tree of data containers as they were when the action was taken.
 */
public class ReportActionResult
{
    private String rptName;
    private String viewName;
    private JetRptReport oriView;
    private DataContainerNode oriDCRootNode;
    private DataContainerActionResult[] results;
    /** the view center the action ran in */
    private ReportViewCenter reportViewCenter;

    /**
     * The report name, view name, original view and container root are read from the center when
     * the result is made. The center must not be null, and must have a report center.
     */
    public ReportActionResult(DataContainerActionResult[] results, ReportViewCenter center)
    {
        this.results = results;
        reportViewCenter = center;
        rptName = center.getRptCenter().getRptName();
        viewName = center.getViewName();
        oriView = center.getOriReportView();
        oriDCRootNode = center.getRootDataContainer();
    }

    public ReportViewCenter getReportViewCenter()
    {
        return reportViewCenter;
    }

    public String getReportName()
    {
        return rptName;
    }

    public String getViewName()
    {
        return viewName;
    }

    public JetRptReport getOriView()
    {
        return oriView;
    }

    public DataContainerNode getOriDCRootNode()
    {
        return oriDCRootNode;
    }

    public DataContainerActionResult[] getDataContainerActionResults()
    {
        return results;
    }

    /**
     * A null array and a zero-length array both count as empty.
     */
    public boolean isEmpty()
    {
        return results == null || results.length == 0;
    }

    /** The names of the containers whose operation is op (ActionConstant.OP_...). */
    public String[] getActionDataContainerNamesWithOp(int op)
    {
        Vector v = new Vector();
        // A null results array yields an empty array, never null. The order of results is kept,
        // and duplicate names are kept.
        for(int i = 0; results != null && i < results.length; i++)
            if(results[i].getOperation() == op)
                v.addElement(results[i].getObjectName());
        return (String[]) v.toArray(new String[v.size()]);
    }

    /** The names of the containers to be updated at exactly the data level given. */
    public String[] getActionDataContainerNamesWithDataLevel(int dataLevel)
    {
        Vector v = new Vector();
        // Only an exact match counts. Levels are not combined as ranges here.
        for(int i = 0; results != null && i < results.length; i++)
            if(results[i].getActualDataLevel() == dataLevel)
                v.addElement(results[i].getObjectName());
        return (String[]) v.toArray(new String[v.size()]);
    }

    /** The results of the containers that were modified or kept. */
    public DataContainerActionResult[] getModifyKeepDataContainerActionResults()
    {
        Vector v = new Vector();
        for(int i = 0; results != null && i < results.length; i++)
            if(results[i].getOperation() == ActionConstant.OP_MODIFY
                    || results[i].getOperation() == ActionConstant.OP_KEEP)
                v.addElement(results[i]);
        // The result objects themselves are returned, in their original order, so changes to them
        // show in this result too.
        return (DataContainerActionResult[]) v.toArray(new DataContainerActionResult[v.size()]);
    }
}
