package jet.rptservice.design;

import java.util.Hashtable;
import java.util.Vector;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.tuple.IBooleanExpression;
import jet.report.JetRptDataContainer;
import jet.report.JetRptObject;
import jet.report.JetRptSort;
import jet.report.JetRptSortContainer;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.ActionException;
import jet.reportLogic.action.DataContainerFilterAction;
import jet.reportLogic.service.ActionConstant;
import jet.reportLogic.service.ActionContext;
import jet.reportLogic.service.DataContainerActionResult;
import jet.reportLogic.service.DataSetActionResult;
import jet.reportLogic.service.ReportActionResult;
import jet.reportLogic.service.ReportSetActionResult;
import jet.reportset.JetRptReport;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.engine.infocenter.ReportSetCenter;
import jet.rptservice.engine.infocenter.ReportViewCenter;
import jet.rptservice.util.ReportTools;
import jet.rptservice.util.Tools;

/**
 * Carries out the report-logic work of one interactive action (DesignService.doAction) on the
 * view of the report set center that the action parameter names, and tells which data
 * containers of that view must be updated.
 * <p>
 * The op codes are those of DesignServiceImpl.doAction and ActionParser:
 * <ul>
 * <li>0 undo, 1 redo: the last action of the view's action manager;</li>
 * <li>9, 47, 84 filter: "filter_expression" (a boolean IExpression) becomes the browse filter of
 * the data container of "comp_name";</li>
 * <li>73, 75 sort: "field_names" become the browse sort of the data container of "comp_name",
 * ascending for 73 and descending for 75 unless "is_asc" says otherwise;</li>
 * <li>83 sort: "mapping_name" with the direction "is_asc".</li>
 * </ul>
 * Any other op code is refused with an ActionException.
 */
public class ActionExecutor {

    private ActionParameter parameter;
    private ReportSetCenter rptSetCenter;

    public ActionExecutor(ActionParameter parameter, ReportSetCenter rptSetCenter) {
        this.parameter = parameter;
        this.rptSetCenter = rptSetCenter;
    }

    /**
     * Runs the action and returns the data containers it touched in the report view, each with
     * its operation and the level of data to update.
     */
    public ReportSetActionResult execute() throws ConditionException, JRScheduleException, ActionException {
        Tools.logTrace(6, "ActionExecutor.execute()..., op: " + parameter.getOp());
        String rptName = parameter.getRptName();
        String viewName = parameter.getViewName();
        ReportViewCenter rvc = rptSetCenter.getReportViewCenter(rptName, viewName);
        if (rvc == null)
            throw new ActionException(ActionException.FAIL_TO_PREPARE_ACTION_BECAUSE_ERROR_PARAMETER);
        Hashtable props = parameter.getProperties();
        DataContainerActionResult[] results;
        switch (parameter.getOp()) {
            case 0:
            case 1:
                results = undoRedo(rvc, parameter.getOp() == 0);
                break;
            case 9:
            case 47:
            case 84:
                results = filter(rvc, props);
                break;
            case 73:
            case 75: {
                String[] fields = (String[]) props.get("field_names");
                boolean asc = Tools.parseBoolean((String) props.get("is_asc"), parameter.getOp() == 73);
                results = sort(rvc, props, fields, asc);
                break;
            }
            case 83: {
                String is_asc = (String) props.get("is_asc");
                if (!Tools.isValidBooleanStr(is_asc))
                    throw new ActionException(ActionException.FAIL_TO_PREPARE_ACTION_BECAUSE_ERROR_PARAMETER);
                results = sort(rvc, props, new String[] { (String) props.get("mapping_name") },
                        Tools.parseBoolean(is_asc, true));
                break;
            }
            default:
                throw new ActionException(ActionException.FAIL_TO_DO_ACTION);
        }
        ReportActionResult rptResult = new ReportActionResult(results, rvc);
        ReportSetActionResult result = new ReportSetActionResult(new DataSetActionResult[0],
                new ReportActionResult[] { rptResult });
        Tools.logTrace(6, "End of ActionExecutor.execute(), containers: " + results.length);
        return result;
    }

    /** The data container of the "comp_name" component in the view; refused when there is none. */
    private JetRptDataContainer getDataContainer(ReportViewCenter rvc, Hashtable props) throws ActionException {
        Object value = props.get("comp_name");
        String compName = value instanceof String[] ? ((String[]) value)[0] : (String) value;
        JetRptReport view = rvc.getReportView();
        JetRptObject object = compName == null || view == null ? null : (JetRptObject) view.nameToObject(compName);
        JetRptDataContainer container = object == null ? null : ReportTools.getDataContainer(object, true);
        if (container == null)
            throw new ActionException(ActionException.FAIL_TO_PREPARE_ACTION_BECAUSE_ERROR_PARAMETER);
        return container;
    }

    private DataContainerActionResult[] filter(ReportViewCenter rvc, Hashtable props) throws ActionException {
        JetRptDataContainer container = getDataContainer(rvc, props);
        Object exp = props.get("filter_expression");
        if (exp != null && !(exp instanceof IBooleanExpression))
            throw new ActionException(ActionException.FAIL_TO_PREPARE_ACTION_BECAUSE_ERROR_PARAMETER);
        DataContainerFilterAction action = new DataContainerFilterAction();
        action.prepareToSetBrowserFilter(container, rvc, exp);
        return run(action, rvc, container);
    }

    private DataContainerActionResult[] sort(ReportViewCenter rvc, Hashtable props, String[] fields, boolean asc)
            throws ActionException {
        JetRptDataContainer container = getDataContainer(rvc, props);
        if (fields == null || fields.length == 0)
            throw new ActionException(ActionException.FAIL_TO_PREPARE_ACTION_BECAUSE_ERROR_PARAMETER);
        JetRptSortContainer sorts = new JetRptSortContainer();
        for (int i = 0; i < fields.length; i++) {
            if (fields[i] == null)
                throw new ActionException(ActionException.FAIL_TO_PREPARE_ACTION_BECAUSE_ERROR_PARAMETER);
            sorts.add(new JetRptSort(fields[i], asc));
        }
        DataContainerFilterAction action = new DataContainerFilterAction();
        action.prepareToSetBrowserSort(container, rvc, sorts);
        return run(action, rvc, container);
    }

    /**
     * Runs the prepared action through the view's action manager and records it for undo; the
     * container and its descendants get their browse data updated.
     */
    private DataContainerActionResult[] run(DataContainerFilterAction atomic, ReportViewCenter rvc,
            JetRptDataContainer container) {
        Action action = new Action();
        action.addAtomicAction(atomic);
        rvc.getActionManager().doAction(action, rvc);
        String[] descendants = rvc.getDescendant(container.getInstName());
        int n = descendants == null ? 0 : descendants.length;
        DataContainerActionResult[] results = new DataContainerActionResult[n + 1];
        results[0] = new DataContainerActionResult(container.getInstName(), ActionConstant.OP_MODIFY,
                ActionConstant.BROWSE_DATA);
        for (int i = 0; i < n; i++)
            results[i + 1] = new DataContainerActionResult(descendants[i], ActionConstant.OP_MODIFY,
                    ActionConstant.BROWSE_DATA);
        rvc.getActionManager().processUndoRedoStack(action, new ActionContext(results, rvc));
        return results;
    }

    /** Undo or redo the last action of the view; nothing to undo or redo is refused. */
    private DataContainerActionResult[] undoRedo(ReportViewCenter rvc, boolean undo) throws ActionException {
        if (undo ? !rvc.getActionManager().canUndo() : !rvc.getActionManager().canRedo())
            throw new ActionException(undo ? ActionException.FAIL_TO_UNDO_ACTION : ActionException.FAIL_TO_REDO_ACTION);
        Vector v = undo ? rvc.getActionManager().undoAction() : rvc.getActionManager().redoAction();
        Vector results = new Vector();
        for (int i = 0; v != null && i < v.size(); i++)
            if (v.elementAt(i) instanceof DataContainerActionResult)
                results.addElement(v.elementAt(i));
        return (DataContainerActionResult[]) results.toArray(new DataContainerActionResult[results.size()]);
    }
}
