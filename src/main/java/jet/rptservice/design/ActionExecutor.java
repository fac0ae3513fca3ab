package jet.rptservice.design;

import java.util.Hashtable;
import java.util.Vector;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.tuple.IBooleanExpression;
import jet.report.JetRptCTHdDBField;
import jet.report.JetRptDBField;
import jet.report.JetRptDataContainer;
import jet.report.JetRptDetailPanel;
import jet.report.JetRptGroupPanel;
import jet.report.JetRptObject;
import jet.report.JetRptSectionObject;
import jet.report.JetRptSort;
import jet.report.JetRptSortContainer;
import jet.report.table.JetRptNewTable;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.ActionException;
import jet.reportLogic.action.AtomicAction;
import jet.reportLogic.action.DataContainerFilterAction;
import jet.reportLogic.action.GroupPanelAction;
import jet.reportLogic.action.OtherObjectAction;
import jet.reportLogic.action.TableAction;
import jet.reportLogic.builder.ActionBuilder;
import jet.reportLogic.builder.CreateFieldActionBuilder;
import jet.reportLogic.builder.CreateGroupPanelActionBuilder;
import jet.reportLogic.builder.DrillCrosstabToOtherActionBuilder;
import jet.reportLogic.builder.InsertingActionBuilder;
import jet.reportLogic.builder.RemoveGroupPanelActionBuilder;
import jet.reportLogic.builder.RemoveObjectsActionBuilder;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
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
 * <li>83 sort: "mapping_name" with the direction "is_asc";</li>
 * <li>24 measure: a field of each of "measure_name" goes at the end of the detail panel under the
 * component;</li>
 * <li>25, 26, 27 group: a group panel by each of "dimension_names" (25) or by "group_name" is put
 * round the detail panel under the component (25, 27) or round its panel (26);</li>
 * <li>31, 32, 33, 37, 38, 39 drill: the crosstab header field of "comp_name" (31-33) or
 * "drill_source" (37-39) shows the business view column "drill_destination" instead;</li>
 * <li>34, 35, 36 drill: the group panel of "drill_source" groups by "drill_destination";</li>
 * <li>61, 62, 63, 64, 74 remove: the component's fields of "measure_name" (61) or "field_names"
 * (74), its groups by "dimension_names" (62) or the group of "header_name" (63, 64 with
 * "if_remove_children");</li>
 * <li>76 remove: the table column of "column_index" leaves the table "comp_name".</li>
 * </ul>
 * The banded object's actions are undone and redone as the filters are; their containers get
 * their whole data again. Any other op code is refused with an ActionException.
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
        // An unknown report or view is refused before anything in it is changed.
        if (rvc == null)
            throw new ActionException(ActionException.FAIL_TO_PREPARE_ACTION_BECAUSE_ERROR_PARAMETER);
        Hashtable props = parameter.getProperties();
        DataContainerActionResult[] results;
        switch (parameter.getOp()) {
            case 0:
            case 1:
                // Op 0 undoes and op 1 redoes.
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
                // The op gives the default direction: ascending for 73, descending for 75, used
                // when "is_asc" is absent.
                boolean asc = Tools.parseBoolean((String) props.get("is_asc"), parameter.getOp() == 73);
                results = sort(rvc, props, fields, asc);
                break;
            }
            case 83: {
                String is_asc = (String) props.get("is_asc");
                // Op 83 has no default direction, so an "is_asc" that is not a boolean string is
                // refused.
                if (!Tools.isValidBooleanStr(is_asc))
                    throw new ActionException(ActionException.FAIL_TO_PREPARE_ACTION_BECAUSE_ERROR_PARAMETER);
                results = sort(rvc, props, new String[] { (String) props.get("mapping_name") },
                        Tools.parseBoolean(is_asc, true));
                break;
            }
            case 74: {
                // the fields named (report objects) leave the component
                JetRptObject comp = getObject(rvc, props.get("comp_name"));
                // The component only picks the data container whose data is updated; the removed
                // objects are looked up by name.
                results = edit(new RemoveObjectsActionBuilder(rvc.getOriReportView(), getObjects(rvc, props.get("field_names"))),
                        rvc, comp);
                break;
            }
            case 63:
            case 64: {
                // the group of the header named leaves the component, its groups and details going up
                // to its parent; with 64 they go with it when "if_remove_children" says so
                JetRptObject header = getObject(rvc, props.get("header_name"));
                // The header must sit directly in a group panel, because that panel is what the
                // builder removes.
                if (!(header.getParent() instanceof JetRptGroupPanel))
                    throw new ActionException(ActionException.FAIL_TO_PREPARE_ACTION_BECAUSE_ERROR_PARAMETER);
                // Op 63 never takes the children along; a missing "if_remove_children" counts as
                // false.
                boolean children = parameter.getOp() == 64
                        && Tools.parseBoolean((String) props.get("if_remove_children"), false);
                results = edit(new RemoveGroupPanelActionBuilder(rvc.getOriReportView(), header.getParent(), children),
                        rvc, getObject(rvc, props.get("comp_name")));
                break;
            }
            case 25: {
                // a group by each dimension round the detail panel under the component's panel
                JetRptObject comp = getObject(rvc, props.get("comp_name"));
                String[] dimensions = names(props.get("dimension_names"));
                // All the new groups go into one Action, so a single undo takes them all back.
                Action action = new Action();
                for (int i = 0; i < dimensions.length; i++)
                    add(action, group(getPanel(comp, true), dimensions[i]));
                results = run(action, rvc, container(comp), ActionConstant.WHOLE_DATA);
                break;
            }
            case 24: {
                // a field of each measure goes at the end of the detail panel under the component
                JetRptObject comp = getObject(rvc, props.get("comp_name"));
                JetRptObject detail = getPanel(comp, true);
                String[] measures = names(props.get("measure_name"));
                Action action = new Action();
                for (int i = 0; i < measures.length; i++) {
                    OtherObjectAction insert = new OtherObjectAction();
                    // The index of the child count puts the field after the detail panel's present
                    // children.
                    insert.prepareToInsert(CreateFieldActionBuilder.OBJECT_TYPE_DBFIELD, rvc.getOriReportView(), detail,
                            new CreateFieldActionBuilder(CreateFieldActionBuilder.OBJECT_TYPE_DBFIELD, null, measures[i], 0)
                                    .build().doAction().elementAt(0), detail.getChildren().size());
                    action.addAtomicAction(insert);
                }
                results = run(action, rvc, container(comp), ActionConstant.WHOLE_DATA);
                break;
            }
            case 61: {
                // the component's fields of the measures leave it
                JetRptObject comp = getObject(rvc, props.get("comp_name"));
                results = edit(new RemoveObjectsActionBuilder(rvc.getOriReportView(),
                        posterity(container(comp), JetRptDBField.class, names(props.get("measure_name")))), rvc, comp);
                break;
            }
            case 62: {
                // the component's groups by the dimensions leave it, their groups and details going up
                JetRptObject comp = getObject(rvc, props.get("comp_name"));
                Vector groups = posterity(container(comp), JetRptGroupPanel.class, names(props.get("dimension_names")));
                Action action = new Action();
                for (int i = 0; i < groups.size(); i++)
                    add(action, new RemoveGroupPanelActionBuilder(rvc.getOriReportView(), groups.elementAt(i), false));
                results = run(action, rvc, container(comp), ActionConstant.WHOLE_DATA);
                break;
            }
            case 26:
            case 27: {
                // a group by "group_name": 26 round the panel the component is in (the outermost body
                // panel of a banded object), 27 round the detail panel under it (innermost)
                JetRptObject comp = getObject(rvc, props.get("comp_name"));
                // Op 26 takes the outermost panel and op 27 goes down to the detail panel.
                JetRptObject panel = getPanel(comp, parameter.getOp() == 27);
                results = edit(group(panel, (String) props.get("group_name")), rvc, comp);
                break;
            }
            case 31:
            case 32:
            case 33:
            case 37:
            case 38:
            case 39: {
                // the crosstab header of "comp_name" (31-33) or "drill_source" (37-39) shows
                // "drill_destination" instead
                JetRptObject header = getObject(rvc, props.get(parameter.getOp() < 37 ? "comp_name" : "drill_source"));
                String destination = (String) props.get("drill_destination");
                // Only a crosstab header field can drill, and a destination column is required.
                if (!(header instanceof JetRptCTHdDBField) || destination == null)
                    throw new ActionException(ActionException.FAIL_TO_PREPARE_ACTION_BECAUSE_ERROR_PARAMETER);
                JetRptCTHdDBField field = (JetRptCTHdDBField) header;
                results = edit(new DrillCrosstabToOtherActionBuilder(rvc.getOriReportView(), field.getParent(),
                        field.isXheader.get(), field.depth.get(), destination, destination, destination, null, null), rvc, field);
                break;
            }
            case 76: {
                // the column of "column_index" leaves the table
                JetRptObject table = getObject(rvc, props.get("comp_name"));
                if (!(table instanceof JetRptNewTable))
                    throw new ActionException(ActionException.FAIL_TO_PREPARE_ACTION_BECAUSE_ERROR_PARAMETER);
                TableAction remove = new TableAction();
                // "column_index" is read as a decimal int string.
                remove.prepareToRemoveColumn((JetRptNewTable) table, Integer.parseInt((String) props.get("column_index")));
                results = run(action(remove), rvc, container(table), ActionConstant.WHOLE_DATA);
                break;
            }
            case 34:
            case 35:
            case 36: {
                // the group panel of "drill_source" is grouped by "drill_destination" instead
                JetRptObject source = getObject(rvc, props.get("drill_source"));
                // Not innermost: this is the panel the source lies in, which must be a group panel
                // to be regrouped.
                JetRptObject panel = getPanel(source, false);
                String destination = (String) props.get("drill_destination");
                if (!(panel instanceof JetRptGroupPanel) || destination == null)
                    throw new ActionException(ActionException.FAIL_TO_PREPARE_ACTION_BECAUSE_ERROR_PARAMETER);
                GroupPanelAction drill = new GroupPanelAction();
                drill.prepareToDrillToOther(panel, destination, null);
                results = run(action(drill), rvc, container(source), ActionConstant.WHOLE_DATA);
                break;
            }
            default:
                // An op with no case here is refused as an action failure, not as a parameter
                // error.
                throw new ActionException(ActionException.FAIL_TO_DO_ACTION);
        }
        ReportActionResult rptResult = new ReportActionResult(results, rvc);
        // Only containers of this one view change, so there are no data set results.
        ReportSetActionResult result = new ReportSetActionResult(new DataSetActionResult[0],
                new ReportActionResult[] { rptResult });
        Tools.logTrace(6, "End of ActionExecutor.execute(), containers: " + results.length);
        return result;
    }

    /** The data container of the "comp_name" component in the view; refused when there is none. */
    private JetRptDataContainer getDataContainer(ReportViewCenter rvc, Hashtable props) throws ActionException {
        Object value = props.get("comp_name");
        // "comp_name" may come as a String[]; only its first element is used.
        String compName = value instanceof String[] ? ((String[]) value)[0] : (String) value;
        // Filter and sort resolve the name in getReportView(), while the edits use
        // getOriReportView() through getObject.
        JetRptReport view = rvc.getReportView();
        JetRptObject object = compName == null || view == null ? null : (JetRptObject) view.nameToObject(compName);
        JetRptDataContainer container = object == null ? null : ReportTools.getDataContainer(object, true);
        if (container == null)
            throw new ActionException(ActionException.FAIL_TO_PREPARE_ACTION_BECAUSE_ERROR_PARAMETER);
        return container;
    }

    /** The object of the view's report (the one the runs take their view from) named by value. */
    private JetRptObject getObject(ReportViewCenter rvc, Object value) throws ActionException {
        String name = value instanceof String[] ? ((String[]) value)[0] : (String) value;
        JetRptReport view = rvc.getOriReportView();
        JetRptObject object = name == null || view == null ? null : (JetRptObject) view.nameToObject(name);
        if (object == null)
            throw new ActionException(ActionException.FAIL_TO_PREPARE_ACTION_BECAUSE_ERROR_PARAMETER);
        return object;
    }

    /** The objects of the view's report named by the array value. */
    private Vector getObjects(ReportViewCenter rvc, Object value) throws ActionException {
        String[] names = (String[]) value;
        if (names == null || names.length == 0)
            throw new ActionException(ActionException.FAIL_TO_PREPARE_ACTION_BECAUSE_ERROR_PARAMETER);
        Vector objects = new Vector();
        for (int i = 0; i < names.length; i++)
            objects.addElement(getObject(rvc, names[i]));
        return objects;
    }

    /**
     * The group or detail panel the object is in; for a banded object (or its headers and footers)
     * its outermost body panel. innermost: the detail panel under that panel.
     */
    private JetRptObject getPanel(JetRptObject object, boolean innermost) throws ActionException {
        JetRptObject panel = object;
        // This walks up to the first group panel, detail panel or section object; if none is
        // found, the panel ends as null and is refused.
        while (panel != null && !(panel instanceof JetRptGroupPanel) && !(panel instanceof JetRptDetailPanel)
                && !(panel instanceof JetRptSectionObject))
            panel = (JetRptObject) panel.getParent();
        // For a section object, the outermost body panel is the first group or detail panel among
        // its page's children.
        if (panel instanceof JetRptSectionObject) {
            Vector children = ((JetRptSectionObject) panel).getPage().getChildren();
            panel = null;
            for (int i = 0; panel == null && i < children.size(); i++)
                if (children.elementAt(i) instanceof JetRptGroupPanel || children.elementAt(i) instanceof JetRptDetailPanel)
                    panel = (JetRptObject) children.elementAt(i);
        }
        // This goes down through the first group or detail child at each level and stops at a
        // detail panel. A group panel with neither kind of child ends as null and is refused.
        while (innermost && panel instanceof JetRptGroupPanel) {
            Vector children = panel.getChildren();
            JetRptObject inner = null;
            for (int i = 0; inner == null && i < children.size(); i++)
                if (children.elementAt(i) instanceof JetRptGroupPanel || children.elementAt(i) instanceof JetRptDetailPanel)
                    inner = (JetRptObject) children.elementAt(i);
            panel = inner;
        }
        if (panel == null)
            throw new ActionException(ActionException.FAIL_TO_PREPARE_ACTION_BECAUSE_ERROR_PARAMETER);
        return panel;
    }

    /** The builder of a new group panel by the column, put round the panel. */
    private ActionBuilder group(final JetRptObject panel, String column) throws ActionException {
        if (column == null)
            throw new ActionException(ActionException.FAIL_TO_PREPARE_ACTION_BECAUSE_ERROR_PARAMETER);
        // The group panel is created once, outside any view; the returned builder only inserts it
        // round the panel.
        final JetRptGroupPanel group = (JetRptGroupPanel) new CreateGroupPanelActionBuilder(null, column).build()
                .doAction().elementAt(0);
        return new InsertingActionBuilder() {
            public Action build() {
                GroupPanelAction insert = new GroupPanelAction();
                insert.prepareToInsert(panel, group, panel instanceof JetRptDetailPanel);
                getAction().addAtomicAction(insert);
                return getAction();
            }
        };
    }

    private static String[] names(Object value) throws ActionException {
        String[] names = (String[]) value;
        if (names == null || names.length == 0)
            throw new ActionException(ActionException.FAIL_TO_PREPARE_ACTION_BECAUSE_ERROR_PARAMETER);
        return names;
    }

    /** The atomic actions of the builder's action, added to action. */
    private static void add(Action action, ActionBuilder builder) {
        // Flattening into the caller's Action lets several builders run and be undone as one.
        Action built = builder.build();
        for (int i = 0; i < built.getAtomicActionCount(); i++)
            action.addAtomicAction(built.getAtomicAction(i));
    }

    /**
     * The DB fields (of their columns) or group panels (grouping by them) under the container, for
     * the names; refused when there is none.
     */
    private static Vector posterity(JetRptDataContainer container, Class type, String[] names) throws ActionException {
        Vector all = new Vector();
        // This collects every descendant of the given type, at any depth, under the container.
        ObjectLogicFactory.getBasicComponentLogic().getAllPosterityComponentByClass(container, type, all);
        Vector found = new Vector();
        for (int i = 0; i < all.size(); i++) {
            Object o = all.elementAt(i);
            // The type decides the key: a DB field by its column name, a group panel by its
            // groupBy.
            String column = o instanceof JetRptDBField ? ((JetRptDBField) o).columnName.get() : ((JetRptGroupPanel) o).groupBy.get();
            for (int j = 0; j < names.length; j++)
                if (names[j].equalsIgnoreCase(column) && !found.contains(o))
                    found.addElement(o);
        }
        // No match is refused, so an empty action never runs.
        if (found.isEmpty())
            throw new ActionException(ActionException.FAIL_TO_PREPARE_ACTION_BECAUSE_ERROR_PARAMETER);
        return found;
    }

    /** The data container of the component (itself when it is one). */
    private static JetRptDataContainer container(JetRptObject comp) throws ActionException {
        JetRptDataContainer container = ReportTools.getDataContainer(comp, true);
        if (container == null)
            throw new ActionException(ActionException.FAIL_TO_PREPARE_ACTION_BECAUSE_ERROR_PARAMETER);
        return container;
    }

    /**
     * Builds the action of the report logic's builder and runs it on the view; the data container
     * of the component (itself when it is one) and its descendants get their whole data again.
     */
    private DataContainerActionResult[] edit(ActionBuilder builder, ReportViewCenter rvc, JetRptObject comp)
            throws ActionException {
        return run(builder.build(), rvc, container(comp), ActionConstant.WHOLE_DATA);
    }

    private DataContainerActionResult[] filter(ReportViewCenter rvc, Hashtable props) throws ActionException {
        JetRptDataContainer container = getDataContainer(rvc, props);
        Object exp = props.get("filter_expression");
        // A null expression passes through to the filter action; any other value must be a boolean
        // expression.
        if (exp != null && !(exp instanceof IBooleanExpression))
            throw new ActionException(ActionException.FAIL_TO_PREPARE_ACTION_BECAUSE_ERROR_PARAMETER);
        DataContainerFilterAction action = new DataContainerFilterAction();
        action.prepareToSetBrowserFilter(container, rvc, exp);
        // Filters and sorts update browse data only, not the whole data the edits reload.
        return run(action(action), rvc, container, ActionConstant.BROWSE_DATA);
    }

    private DataContainerActionResult[] sort(ReportViewCenter rvc, Hashtable props, String[] fields, boolean asc)
            throws ActionException {
        JetRptDataContainer container = getDataContainer(rvc, props);
        if (fields == null || fields.length == 0)
            throw new ActionException(ActionException.FAIL_TO_PREPARE_ACTION_BECAUSE_ERROR_PARAMETER);
        JetRptSortContainer sorts = new JetRptSortContainer();
        for (int i = 0; i < fields.length; i++) {
            // Every field is sorted in the same direction, and a null name is refused.
            if (fields[i] == null)
                throw new ActionException(ActionException.FAIL_TO_PREPARE_ACTION_BECAUSE_ERROR_PARAMETER);
            sorts.add(new JetRptSort(fields[i], asc));
        }
        DataContainerFilterAction action = new DataContainerFilterAction();
        action.prepareToSetBrowserSort(container, rvc, sorts);
        return run(action(action), rvc, container, ActionConstant.BROWSE_DATA);
    }

    private static Action action(AtomicAction atomic) {
        Action action = new Action();
        action.addAtomicAction(atomic);
        return action;
    }

    /**
     * Runs the action through the view's action manager and records it for undo; the container
     * and its descendants get their data of the level given updated.
     */
    private DataContainerActionResult[] run(Action action, ReportViewCenter rvc,
            JetRptDataContainer container, int level) {
        rvc.getActionManager().doAction(action, rvc);
        // Descendants are read after the action runs, so they reflect the changed report.
        String[] descendants = rvc.getDescendant(container.getInstName());
        int n = descendants == null ? 0 : descendants.length;
        // The container comes first, then its descendants; for example, 2 descendants give 3
        // results.
        DataContainerActionResult[] results = new DataContainerActionResult[n + 1];
        results[0] = new DataContainerActionResult(container.getInstName(), ActionConstant.OP_MODIFY, level);
        for (int i = 0; i < n; i++)
            results[i + 1] = new DataContainerActionResult(descendants[i], ActionConstant.OP_MODIFY, level);
        // The action is recorded with these results, so undo and redo report the same containers.
        rvc.getActionManager().processUndoRedoStack(action, new ActionContext(results, rvc));
        return results;
    }

    /** Undo or redo the last action of the view; nothing to undo or redo is refused. */
    private DataContainerActionResult[] undoRedo(ReportViewCenter rvc, boolean undo) throws ActionException {
        // Checked first, so an empty stack is refused instead of being undone or redone.
        if (undo ? !rvc.getActionManager().canUndo() : !rvc.getActionManager().canRedo())
            throw new ActionException(undo ? ActionException.FAIL_TO_UNDO_ACTION : ActionException.FAIL_TO_REDO_ACTION);
        Vector v = undo ? rvc.getActionManager().undoAction() : rvc.getActionManager().redoAction();
        Vector results = new Vector();
        // Only container results are kept, and a null vector gives an empty array.
        for (int i = 0; v != null && i < v.size(); i++)
            if (v.elementAt(i) instanceof DataContainerActionResult)
                results.addElement(v.elementAt(i));
        return (DataContainerActionResult[]) results.toArray(new DataContainerActionResult[results.size()]);
    }
}
