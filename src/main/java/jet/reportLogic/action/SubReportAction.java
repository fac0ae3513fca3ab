/*
 * Creates a subreport, or reformats an existing one with a new report set, report, view, display
 * name and link lists, with undo and redo for the reformat. Both prepare methods store the seven
 * formatting arguments in a fixed order. edit appends a copy of the subreport taken before
 * formatting, and undo removes that copy and formats again with its values. getOriginalObject may
 * resolve an instance other than the one passed in; in that case that instance is formatted and
 * the view is refreshed from it. Only the format path sets executed, so only a format can be
 * undone.
 */
package jet.reportLogic.action;

import java.util.LinkedList;
import java.util.List;

import jet.controls.JetContainable;
import jet.report.JetRptObject;
import jet.report.JetRptSubReport;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportLogic.objectLogic.SubReportLogic;
import jet.reportLogic.objectLogic.ViewLogic;
import jet.reportset.JetRptReport;

public class SubReportAction extends AtomicAction implements Creatable, Editable, UndoRedoable
{
    public static final int EDIT_SUBREPORT_FORMAT = 114;

    private SubReportLogic subReportLogic;
    private ViewLogic viewLogic;

    private JetRptReport report;
    private JetContainable container;
    private JetRptSubReport subReport;
    private boolean redoable;
    private boolean executed;

    /**
     * Positions 0 to 6 hold the report set, report, view, display name, subreport links, parameter
     * links and return values; between an edit and its undo, position 7 holds the copy taken
     * before formatting.
     */
    private List arguments;

    public SubReportAction()
    {
        super(-1);
    }

    /**
     * Type 1 needs only the subreport logic, while type 4 also needs the view logic to refresh the
     * shown object; both flags are reset for the new action.
     */
    private void initAction(int type)
    {
        actionType = type;
        switch(type)
        {
            case 1:
                subReportLogic = ObjectLogicFactory.getSubReportLogic();
                break;

            case 4:
                subReportLogic = ObjectLogicFactory.getSubReportLogic();
                viewLogic = ObjectLogicFactory.getViewLogic();
                break;

            default:
                break;
        }
        redoable = false;
        executed = false;
    }

    public void prepareToCreate(String repSet, String rep, String view, String subDispName, List subLinks, List parmLinks, List subRtnValues)
    {
        initAction(1);
        arguments = new LinkedList();
        arguments.add(repSet);
        arguments.add(rep);
        arguments.add(view);
        arguments.add(subDispName);
        arguments.add(subLinks);
        arguments.add(parmLinks);
        arguments.add(subRtnValues);
    }

    public void prepareToFormat(JetRptReport parentRep, JetRptSubReport object, String repSet, String rep, String view, String subDispName, List subLinks, List parmLinks, List subRtnValues)
    {
        initAction(4);

        report = parentRep;
        subReport = object;

        arguments = new LinkedList();
        arguments.add(repSet);
        arguments.add(rep);
        arguments.add(view);
        arguments.add(subDispName);
        arguments.add(subLinks);
        arguments.add(parmLinks);
        arguments.add(subRtnValues);
    }

    protected Object doAtomicAction()
    {
        switch(actionType)
        {
            case 1:
                create();
                break;

            case 4:
                this.edit();
                // Set only for the format action, so isUndoable stays false after a create.
                executed = true;
                break;

            default:
                break;
        }

        return subReport;
    }

    public void create()
    {
        subReport = subReportLogic.createSubReport((String)arguments.get(0),(String)arguments.get(1),
        										(String)arguments.get(2),(String)arguments.get(3),(List)arguments.get(4),
        											(List)arguments.get(5),(List)arguments.get(6) );
    }

    public Object getCreation()
    {
        return subReport;
    }

    public void edit()
    {
        // When the resolved object differs from subReport, the resolved one is copied, formatted
        // and used to refresh the view.
        Object parentObj = getOriginalObject(report, subReport);
        if (parentObj != subReport)
        {
            JetRptSubReport originalSubReport = (JetRptSubReport)((JetRptSubReport)parentObj).deepDupWithName();
            subReportLogic.formatSubReport((JetRptSubReport)parentObj,(String)arguments.get(0),(String)arguments.get(1),
                                           (String)arguments.get(2),(String)arguments.get(3),(List)arguments.get(4),
                                           (List)arguments.get(5),(List)arguments.get(6));
            // the copy taken before formatting is kept for undo
            arguments.add(originalSubReport);
            viewLogic.refreshObject((JetRptObject)parentObj, subReport);
        }
        else
        {
            JetRptSubReport originalSubReport = (JetRptSubReport)subReport.deepDup();
            subReportLogic.formatSubReport(subReport,(String)arguments.get(0),(String)arguments.get(1),
                                           (String)arguments.get(2),(String)arguments.get(3),(List)arguments.get(4),
                                           (List)arguments.get(5),(List)arguments.get(6));
            arguments.add(originalSubReport);
        }
    }

    public Object undo()
    {
        switch(actionType)
        {
            case 4:
                {
                    // The copy is read and then removed so that the list is back to seven entries;
                    // for example, prepare leaves 7, edit makes 8, undo returns to 7, and a redo's
                    // edit appends a fresh copy at 7 again.
                    JetRptSubReport originalSubReport = (JetRptSubReport)arguments.get(7);
                    arguments.remove(7);
                    Object parentObj = getOriginalObject(report, subReport);
                    if (parentObj != subReport)
                    {
                        // The old settings are read from the copy's fields and containers and
                        // passed to the same formatting call that edit uses.
                        subReportLogic.formatSubReport((JetRptSubReport)parentObj, originalSubReport.reportSet.get(),
                                                        originalSubReport.report.get(), originalSubReport.view.get(),
                                                        originalSubReport.subDispName.get(), originalSubReport.getSubLinkContainers(),
                                                        originalSubReport.getParameterLinks(), originalSubReport.getSubReturnValueContainers());
                        viewLogic.refreshObject((JetRptObject)parentObj, subReport);
                    }
                    else
                    {
                        subReportLogic.formatSubReport(subReport, originalSubReport.reportSet.get(),
                                                        originalSubReport.report.get(), originalSubReport.view.get(),
                                                        originalSubReport.subDispName.get(), originalSubReport.getSubLinkContainers(),
                                                        originalSubReport.getParameterLinks(), originalSubReport.getSubReturnValueContainers());

                    }
                    executed = false;
                    redoable = true;
                    return subReport;
                }

            default:
                    return container;
        }
   }

    public Object redo()
    {
        // Runs the stored action again; for a format, edit reuses arguments 0 to 6 and appends a
        // new pre-format copy.
        Object redoObj = doAtomicAction();
        executed = true;
        redoable = false;
        return redoObj;
    }

    public AtomicAction getConverse()
    {
        return null;
    }

    public boolean isUndoable()
    {
        return executed;
    }

    public boolean isRedoable()
    {
        return redoable;
    }
}
