package jet.rptservice.design;
import com.mirevo.security.api.Permissions;
import com.mirevo.security.api.exception.InvalidResource;
import com.mirevo.util.JRLog;
import com.mirevo.validation.ValidationException;
import com.mirevo.validation.impl.BasicValidationService;
import java.security.acl.Permission;
import java.sql.Types;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;
import jet.controls.JetColumnName;
import jet.controls.JetObject;
import jet.report.JetRptCTHdDBField;
import jet.report.JetRptDBField;
import jet.report.JetRptDataContainer;
import jet.report.JetRptDetailPanel;
import jet.report.JetRptGroupPanel;
import jet.report.JetRptObject;
import jet.report.table.JetRptTableDetail;
import jet.reportLogic.objectLogic.DataContainerLogic;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportset.DataSet;
import jet.reportset.JetRptDataSet;
import jet.reportset.JetRptReport;
import jet.reportset.JetRptReportSet;
import jet.rptservice.api.design.DesignService;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.design.validation.ActionValidator;
import jet.rptservice.design.validation.BLSecurityValidationContext;
import jet.rptservice.design.validation.RSDValidationContext;
import jet.rptservice.engine.JRSReportEngine;
import jet.rptservice.engine.JRptSetEngine;
import jet.rptservice.engine.JSubRptSetEngine;
import jet.rptservice.engine.infocenter.DataSetCenter;
import jet.rptservice.engine.infocenter.ReportViewCenter;
import jet.rptservice.exception.JRSInvalidParameterException;
import jet.rptservice.pub.MappingFieldContainer;
import jet.rptservice.security.AccessController;
import jet.rptservice.security.AccessControllerFactory;
import jet.rptservice.util.ReportTools;
import jet.rptservice.util.Tools;
import jet.universe.JetUDBField;
import jet.universe.JetUFormula;
import jet.universe.JetUParameter;
import jet.universe.JetUQueriable;
import jet.universe.JetUResourceEntity;
import jet.universe.businesslogic.BLNode;
import jet.universe.businesslogic.DataElementInfo;
import jet.universe.businesslogic.HierarchyInfo;
import jet.universe.businesslogic.JBusinessLogic;
import jet.util.TreeIterater;

/**
 * 处理所有业务逻辑.
 */
public class DesignServiceImpl implements DesignService {
    private final int ALIGNMENT_HOR_STR_NAMES = 0;

    /**
     * Maps BL qualified names to display names that can be drilled from treeNode. It returns null
     * for no data set, an invalid session or report, an unsupported list source, or no group
     * context. It returns an empty table under detail sections.
     */
    public Hashtable getAvailableDrillBLName(String sessionId, String rptName,
            JetRptObject treeNode) {
        if (JRLog.isTrace(6)) {
            JRLog.trace(6,
                    "DesignServiceImpl.getAvailableDrillBLName()..., rptSetId: "
                            + sessionId + " rptName: " + rptName + " o: " + treeNode);
        }

        DataContainerLogic dcLogic = ObjectLogicFactory.getDataContainerLogic();
        JetRptDataSet dataSet = (JetRptDataSet) dcLogic.getUsedDataSet(dcLogic
                .getDataContainer(treeNode, true));
        if (dataSet == null) {
            Tools.logTrace(6, "End of DesignServiceImpl.getAvailableDrillBLName(), data set is null, return null.");
            return null;
        }

        ReportViewCenter rvc = null;
        JetRptReport rpt = null;
        JetRptGroupPanel rgpTmp = null;
        try {
            rvc = clearEngine(sessionId, rptName);
            rvc = clearFET(rvc, null);
            rpt = rvc.getReportView();
        } catch (JRSInvalidParameterException e) {
            // An invalid session or report gives null, the same result as "no names".
            return null;
        }

        int listSrc = dataSet.getMappingListSrc();
        // Only mapping list sources 1 and 4 build a drill list. Every other source ends in the
        // null return below.
        if (listSrc == 1 || listSrc == 4) {
            Hashtable htList = addOnTheFlyMeasure(sessionId, dataSet);
            if (htList == null || htList.isEmpty()) {
                Tools
                        .logTrace(6,
                                "End of DesignServiceImpl.getAvailableDrillBLName(), no available bl name, return null.");
            }

            Hashtable ht = null;
            //for on-the-fly mdx formula
            if (treeNode instanceof JetRptCTHdDBField) {
                ht = addOnTheFlyFormula(rpt, dataSet,
                        (JetRptCTHdDBField) treeNode, htList);
            } else { //on-the-fly count, distinct count, avg measures
                JetRptObject jr = treeNode;
                // Climbs to the nearest group panel, detail panel or table detail. jr becomes null
                // if there is none.
                while (jr != null
                        && !(jr instanceof JetRptGroupPanel)
                        && !(jr instanceof JetRptDetailPanel)
                        && !(jr instanceof JetRptTableDetail)) {
                    jr = (JetRptObject) jr.getParent();
                }
                if (jr instanceof JetRptDetailPanel
                        || jr instanceof JetRptTableDetail) {
                    // Detail-level nodes get an empty table rather than null.
                    return new Hashtable();
                } else if (jr == null || jr instanceof JetRptReport) {
                    // Nothing is offered here. ht stays null, so the method returns null.
                    ;
                } else if (jr instanceof JetRptGroupPanel) {
                    rgpTmp = (JetRptGroupPanel) jr;
                    ht = addDisplayName(rpt, dataSet, rgpTmp, htList);
                }
            }
            if (ht != null) {
                if (JRLog.isTrace(6)) {
                    JRLog
                            .trace(6,
                                    "End of DesignServiceImpl.getAvailableDrillBLName(), return: "
                                            + ht);
                }
                return ht;
            }
        }
        Tools.logTrace(6,
                "End of DesignServiceImpl.getAvailableDrillBLName(), return null.");
        return null;
    }

    /**
     * Returns a new table, leaving ht unchanged. The result is empty whenever the condition below
     * fails.
     */
    private Hashtable addDisplayName(JetRptReport rpt, JetRptDataSet dataSet,
            JetRptGroupPanel rgpTmp, Hashtable ht) {
        Enumeration enu = ht.keys();
        Vector blNodeName = addEngineListener(rgpTmp, new Vector());
        Vector vName = addJoinName(rgpTmp);
        String refName = "";

        if (rgpTmp.groupBy.isChangeByOther()) {
            refName = rgpTmp.groupBy.getChangeByObjectName();
        } else {
            refName = ((JetColumnName) rgpTmp.groupBy).get();
        }

        Hashtable newHt = new Hashtable();
        // Filtering runs only when no nested DB field groups by refName, or when an enclosing
        // group panel also groups by it. Otherwise the result is an empty table. For example, if
        // this group is on REGION, a nested field also groups by REGION, and no outer group uses
        // REGION, nothing is offered.
        if (blNodeName.size() == 0
                || !blNodeName.contains(refName)
                || (blNodeName.contains(refName) && vName
                        .contains(refName))) {
            String eName = "";
            BLNode blNode = null;
            while (enu.hasMoreElements()) {
                eName = (String) enu.nextElement();
                blNode = addDataContainer(rpt, dataSet, eName);
                if (blNode instanceof DataElementInfo) {
                    String eNameUp = (((DataElementInfo) blNode).getRefMappingName())
                            .toUpperCase();
                    // Only measures whose upper-cased reference mapping name differs from this
                    // group's own group-by name are kept. refName is compared exactly as returned,
                    // not upper-cased.
                    if (refName.compareTo(eNameUp) != 0) {
                        newHt.put(eName, ht.get(eName));
                    }
                }
            }
            return newHt;
        }
        return newHt;
    }

    // Collects the DB field children of a data container.
    private Vector addElement(JetRptDataContainer dc) {
        // Only direct children are scanned. DB fields nested deeper are not collected.
        Vector v = dc.getChildren();
        Vector vElement = new Vector();
        JetRptObject ob = null;
        for (int i = 0; i < v.size(); i++) {
            ob = (JetRptObject) v.elementAt(i);
            if (ob instanceof JetRptDBField) {
                vElement.add(ob);
            }
        }
        return vElement;
    }

    /**
     * Walks this panel's children recursively. It appends the upper-cased group-by names of DB
     * fields in data containers, including those under nested group panels. Null or blank names
     * are skipped and duplicates are kept. The vector passed in is the one filled and returned.
     */
    private Vector addEngineListener(JetRptGroupPanel rgpTmp, Vector blNodeName) {
        Vector v = rgpTmp.getChildren();
        JetRptDBField rdb = null;
        JetObject ob = null;
        Vector vElement = null;
        String elName = "";
        for (int i = 0; i < v.size(); i++) {
            ob = (JetObject) v.elementAt(i);
            if (ob instanceof JetRptDataContainer) {
                vElement = addElement((JetRptDataContainer) ob);
                for (int k = 0; k < vElement.size(); k++) {
                    rdb = (JetRptDBField) vElement.elementAt(k);
                    elName = rdb.getGroupByFld();
                    if (elName != null && elName.trim().length() != 0) {
                        elName = elName.toUpperCase();
                        blNodeName.add(elName);
                    }

                }
            } else if (ob instanceof JetRptGroupPanel) {
                blNodeName = addEngineListener(((JetRptGroupPanel) ob),
                        blNodeName);
            }
        }
        return blNodeName;
    }

    /**
     * Starts at the parent, so the panel's own group-by is excluded. It collects the upper-cased
     * group-by of every enclosing group panel up to the root.
     */
    private Vector addJoinName(JetRptGroupPanel rgp) {
        JetRptObject jo = (JetRptObject) rgp.getParent();
        JetRptGroupPanel rgpTmp = null;
        String rightName = "";
        Vector vName = new Vector();
        while (jo != null) {
            if (jo instanceof JetRptGroupPanel) {
                rgpTmp = (JetRptGroupPanel) jo;
                if (rgpTmp.groupBy.isChangeByOther()) {
                    rightName = rgpTmp.groupBy.getChangeByObjectName();
                } else {
                    rightName = ((JetColumnName) rgpTmp.groupBy).get();
                }
                rightName = rightName.toUpperCase();
                vName.add(rightName);
            }
            jo = (JetRptObject) jo.getParent();
        }
        return vName;
    }

    /**
     * Removes from ht itself, not a copy, the first measure whose upper-cased mapping name equals
     * the header's column name. It returns right after that removal, so at most one entry goes and
     * the enumeration is never continued after the table changes.
     */
    private Hashtable addOnTheFlyFormula(JetRptReport rpt,
            JetRptDataSet dataSet, JetRptCTHdDBField cthDb, Hashtable ht) {
        Enumeration enu = ht.keys();
        String eName = "";
        String eNameUp = "";
        BLNode blNode = null;
        while (enu.hasMoreElements()) {
            eName = (String) enu.nextElement();
            blNode = addDataContainer(rpt, dataSet, eName);

            if (blNode instanceof DataElementInfo) {
                eNameUp = (((DataElementInfo) blNode).getRefMappingName())
                        .toUpperCase();
                if ((cthDb.columnName).get().compareTo(eNameUp) == 0) {
                    ht.remove(eName);
                    return ht;
                }
            }
        }
        return ht;
    }

    // Collects the visible measures of the data set's business logic, keyed by qualified name.
    private Hashtable addOnTheFlyMeasure(String sessionId, JetRptDataSet rptDataSet) {
        Hashtable ht = new Hashtable();
        JetUQueriable queriable = rptDataSet.getCurrentUniverse()
                .getQueriableByResourceName(rptDataSet.getDataSourceName(),
                        rptDataSet.getQueryName());
        JBusinessLogic bl = ObjectLogicFactory.getDataSetLogic().getBusinessLogic(queriable);
        if (bl == null) {
            return ht;
        }

        JRptSetEngine rptSetEngine = ALIGNMENT_HOR_STR_NAMES(sessionId);
        if(rptSetEngine == null) {
            Tools.logTrace(6, "invalid report set id: " + sessionId);
            return null;
        }

        ActionValidator actionValidator = new ActionValidator();
        AccessController securityAccessController = getBasedResource(rptSetEngine);

        BLNode[] nodes = bl.getBLChildren();
        for (int i = 0; i < nodes.length; i++) {
            BLNode rootNode = (BLNode) nodes[i];
            TreeIterater ti = new TreeIterater(rootNode, false);
            for (Object curNode = null; (curNode = ti.next()) != null;) {
                if (!(curNode instanceof BLNode)) {
                    continue;
                }
                BLNode blNode = (BLNode) curNode;

                try {
                    // A node without visible permission hides its whole subtree, not just itself.
                    if (!securityAccessController.hasPermission(blNode.getBLQualifyName(), Permissions.P_VISIBLE)) {
                        ti.skipBranch();
                        continue;
                    }
                } catch (InvalidResource ex) {
                    JRLog.error(1, ex.getMessage(), ex);
                    continue;
                }

                int elementType = blNode.getElementType();
                // Only element type 4 nodes are collected. The casts below rely on such nodes
                // being DataElementInfo.
                if (elementType == 4) {
                    // In RSD mode a measure is kept only if its upper-cased mapping name passes
                    // RSD validation against this data set's bind info.
                    if (rptSetEngine.isRsd() || rptSetEngine.isBurstingRsd()) {
                        String mapping = ((DataElementInfo) blNode).getRefMappingName().toUpperCase();
                        RSDValidationContext rsdValidationContext = addParameters(rptSetEngine,
                                rptDataSet.getName(), new String[]{mapping});
                        BasicValidationService rsdValidator = new BasicValidationService(rsdValidationContext, actionValidator);

                        try {
                            rsdValidator.validate();
                        } catch (ValidationException e) {
                            Tools.logTrace(6, "mapping name " + mapping + " don't in rsd.");
                            continue;
                        }
                    }

                    // Keyed by qualified name with the display name as the value. A repeated
                    // qualified name overwrites the earlier entry.
                    ht.put(blNode.getBLQualifyName(), ((DataElementInfo) blNode).getDisplayName());
                }
            }
        }

        return ht;
    }

    /**
     * Sub report set engines take their RSD flags and bursting provider from the main engine. The
     * result is null when the main engine is neither RSD nor bursting RSD.
     */
    private RSDValidationContext addParameters(JRptSetEngine engine, String datasetName, String[] mappings) {
        JRptSetEngine rptSetEngine = (engine instanceof JSubRptSetEngine)?
                ((JSubRptSetEngine)engine).getMainRptSetEngine() : engine;

        RSDValidationContext rsdValidationContext = null;
        if (rptSetEngine.isRsd() || rptSetEngine.isBurstingRsd()) {
			String[][] bindInfo = null;
            if (rptSetEngine.isBurstingRsd()) {
                // The main engine itself uses key 0. A sub engine supplies its own RSD key.
                int rsdKey = 0;
                if (engine instanceof JSubRptSetEngine) {
                    rsdKey = ((JSubRptSetEngine)engine).getRSDKey();
                }
				bindInfo = rptSetEngine.getBurstingRSDProvidor().getReportSetEnv(rsdKey)
						.getResultSetProvidor(datasetName).getBindInfo();
            } else {
				// This bind info is read from the engine passed in, not from the main engine
				// resolved above.
				bindInfo = (String[][]) engine.getRSDInfoForRptSet().getBindInfo().get(datasetName);
            }
            rsdValidationContext = new RSDValidationContext(datasetName, bindInfo, mappings);
        }
        return rsdValidationContext;
    }

    /**
     * The access controller is built for the engine's user and the universe file. A bundled report
     * set falls back to its own file when the universe has none, and the name can stay null
     * otherwise.
     */
    private BLSecurityValidationContext addScheduleListeners(JRptSetEngine engine, String[] blQualifyNames, Permission permission) {
        String userId = engine.getUserName();
        String connectivityName = engine.getUniverse().getFullFileName();
        if (connectivityName == null) {
            JetRptReportSet rptSet = engine.getReportSet();
            if (rptSet.isBoundled()) {
                connectivityName = rptSet.getFullFileName();
            }
        }

        AccessController accessController = AccessControllerFactory.createAccessController(userId, connectivityName);
        return new BLSecurityValidationContext(accessController, blQualifyNames, permission);
    }

    /**
     * The business logic check comes before the type check. So any object whose data set has no
     * business logic gets an empty array, while other types with business logic get null.
     */
    public HierarchyInfo[] getHierarchy(JetRptObject rptObject) {

        DataContainerLogic dcLogic = ObjectLogicFactory.getDataContainerLogic();
        JetRptDataSet dataSet = (JetRptDataSet) dcLogic.getUsedDataSet(dcLogic
                .getDataContainer(rptObject, true));
        JetUQueriable queriable = dataSet.getCurrentUniverse()
                .getQueriableByResourceName(dataSet.getDataSourceName(),
                        dataSet.getQueryName());

        JBusinessLogic bl = ObjectLogicFactory.getDataSetLogic().getBusinessLogic(queriable);
        if (bl == null) {
            return new HierarchyInfo[0];
        }

        if (!(rptObject instanceof JetRptCTHdDBField)
                && !(rptObject instanceof JetRptGroupPanel))
            return null;

        String fieldName = null;
        if (rptObject instanceof JetRptCTHdDBField) {
            fieldName = ((JetRptCTHdDBField) rptObject).blColumnName.get();
        } else if (rptObject instanceof JetRptGroupPanel) {
            fieldName = ((JetRptGroupPanel) rptObject).blColumnName.get();
        }
        // A null BL column name gives null, not an empty array.
        if (fieldName == null) {
            return null;
        }
        HierarchyInfo[] his = bl.getHierarchyContainer().getHierarchies(
                fieldName);
        return his;
    }

    /**
     * DB field names (kind 0) come first, then formulas (kind 2), each passed through the
     * non-filter check. Names that do not resolve in the data set are dropped.
     */
    public String[] getMappingNamesInDataSet(String sessionId, String rptName,
            String dsName, String viewName) throws JRScheduleException {
        ReportViewCenter rvc = clearEngine(sessionId, rptName);
        rvc = clearFET(rvc, viewName);

        DataSetCenter dsc = rvc.getReportViewEngine().getReportSetCenter().getDataSetCenter(
                dsName);
        if (dsc == null) {
            return new String[0];
        }

        String[] dbFields = dsc.getMappingNames(0);
        String[] formulas = dsc.getMappingNames(2);
        JetRptDataSet dataSet = dsc.getDataSet();
        Vector mappingFields = new Vector();
        if (dbFields != null) {
            for (int i = 0; i < dbFields.length; i++) {
                addSpecialFiedls(mappingFields, dataSet, dbFields[i], false);
            }
        }
        if (formulas != null) {
            for (int i = 0; i < formulas.length; i++) {
                addSpecialFiedls(mappingFields, dataSet, formulas[i], false);
            }
        }

        return (String[]) mappingFields.toArray(new String[0]);
    }

    /**
     * The same as above but with the filter check. Names from asList are appended last when
     * isAdvConfig is set.
     */
    public String[] getMappingNamesInDataSetForFilter(String sessionId,
            String rptName, String dataSetName, boolean isAdvConfig, String viewName)
            throws JRScheduleException {
        ReportViewCenter rvc = clearEngine(sessionId, rptName);
        rvc = clearFET(rvc, viewName);

        DataSetCenter dsc = rvc.getReportViewEngine().getReportSetCenter().getDataSetCenter(
                dataSetName);
        if (dsc == null) {
            return new String[0];
        }

        String[] dbFields = dsc.getMappingNames(0);
        String[] formulas = dsc.getMappingNames(2);
        JetRptDataSet dataSet = dsc.getDataSet();
        Vector mappingFields = new Vector();
        if (dbFields != null) {
            for (int i = 0; i < dbFields.length; i++) {
                addSpecialFiedls(mappingFields, dataSet, dbFields[i], true);
            }
        }
        if (formulas != null) {
            for (int i = 0; i < formulas.length; i++) {
                addSpecialFiedls(mappingFields, dataSet, formulas[i], true);
            }
        }

        // These keys bypass addSpecialFiedls, so they are not type-filtered.
        if (isAdvConfig) {
            Hashtable hashtable = asList(dsc.getDataSet());
            for(Enumeration enu = hashtable.keys(); enu.hasMoreElements();) {
                mappingFields.add(enu.nextElement());
            }
        }

        return (String[]) mappingFields.toArray(new String[0]);
    }

    /**
     * Names come from the component's mapping field container, not the data set center.
     * Unsupported components or a missing container give an empty array.
     */
    public String[] getMappingNamesInComponentForFilter(String sessionId,
            String rptName, String componentName, boolean isAdvConfig, String viewName)
            throws JRScheduleException {
        ReportViewCenter rvc = clearEngine(sessionId, rptName);
        rvc = clearFET(rvc, viewName);
        JetRptReport rptView = rvc.getReportView();
        JetObject obj = rptView.nameToObject(componentName);

        if (!ReportTools.supportBrowseAction(obj)) {
            if (JRLog.isTrace(5)) {
                JRLog.trace(5,
                        "can't get mapping in component, object: " + obj);
            }
            return new String[0];
        }

        MappingFieldContainer mpfc = rvc
                .getMappingFieldContainer(componentName);
        if (mpfc == null) {
            return new String[0];
        }

        DataSet dataSet = ReportTools.getDataSet((JetRptObject) rvc
                .getReportView().nameToObject(componentName));
        String[] dbFields = (String[]) mpfc.getDbFieldNames().toArray(
                new String[0]);
        // Only formula names of kind 0 are taken.
        String[] formulas = (String[]) mpfc.getFormulaNames(
                0).toArray(new String[0]);
        Vector mappingFields = new Vector();
        if (dbFields != null) {
            for (int i = 0; i < dbFields.length; i++) {
                addSpecialFiedls(mappingFields, dataSet, dbFields[i], true);
            }
        }
        if (formulas != null) {
            for (int i = 0; i < formulas.length; i++) {
                addSpecialFiedls(mappingFields, dataSet, formulas[i], true);
            }
        }

        if (isAdvConfig) {
            Hashtable hashtable = asList((JetRptDataSet) dataSet);
            for(Enumeration enu = hashtable.keys(); enu.hasMoreElements();) {
                mappingFields.add(enu.nextElement());
            }
        }

        return (String[]) mappingFields.toArray(new String[0]);
    }

    /**
     * Adds mappingName when it resolves in ds and is either not a resource entity or a non-media
     * entity. For filters, entities that aggFunc flags are also left out. A null ds or an
     * unresolved name adds nothing.
     */
    private void addSpecialFiedls(Vector v, DataSet ds, String mappingName,
            boolean isFilter) {
        if (ds == null) {
            return;
        }

        Object o = ds.getResourceByName(mappingName);
        if (o != null) {
            if (o instanceof JetUResourceEntity
                    && !((JetUResourceEntity) o).isMediaField()) {
                // filters skip array and large or binary typed fields
                if (isFilter && aggFunc((JetUResourceEntity) o)) {
                    return;
                }
                v.addElement(mappingName);
            } else if(!(o instanceof JetUResourceEntity)){
                v.addElement(mappingName);
            }
        }
    }

    /**
     * True for array columns and for BLOB, CLOB, LONGVARBINARY, BINARY and VARBINARY types. Entity
     * kinds other than DB field, parameter or formula keep -1, so they return false unless they
     * are arrays.
     */
    private boolean aggFunc(JetUResourceEntity resourceElement) {
        if (resourceElement.getColDesc().isArray()) {
            return true;
        }
        int jdbcType = -1;
        if (resourceElement instanceof JetUDBField) {
            jdbcType = ((JetUDBField) resourceElement).getSqlType();
        } else if (resourceElement instanceof JetUParameter) {
            jdbcType = ((JetUParameter) resourceElement).getValue().getSqlType();
        } else if (resourceElement instanceof JetUFormula) {
            jdbcType = ((JetUFormula) resourceElement).getSqlType();
        }

        if (jdbcType != Types.BLOB && jdbcType != Types.CLOB
                && jdbcType != Types.LONGVARBINARY
                && jdbcType != Types.BINARY
                && jdbcType != Types.VARBINARY) {
            return false;
        } else {
            return true;
        }

    }

    public String[] getMappingNamesInComponent(String sessionId,
            String rptName, String componentName, String viewName)
            throws JRScheduleException {
        ReportViewCenter rvc = clearEngine(sessionId, rptName);
        rvc = clearFET(rvc, viewName);
        JetRptReport rptView = rvc.getReportView();
        JetObject obj = rptView.nameToObject(componentName);

        if (!ReportTools.supportBrowseAction(obj)) {
            if (JRLog.isTrace(5)) {
                JRLog.trace(5,
                        "can't get mapping in component, object: " + obj);
            }
            return new String[0];
        }

        MappingFieldContainer mpfc = rvc
                .getMappingFieldContainer(componentName);
        if (mpfc == null) {
            return new String[0];
        }

        DataSet dataSet = ReportTools.getDataSet((JetRptObject) rvc
                .getReportView().nameToObject(componentName));
        String[] dbFields = (String[]) mpfc.getDbFieldNames().toArray(
                new String[0]);
        String[] formulas = (String[]) mpfc.getFormulaNames(
                0).toArray(new String[0]);
        Vector mappingFields = new Vector();
        if (dbFields != null) {
            for (int i = 0; i < dbFields.length; i++) {
                addSpecialFiedls(mappingFields, dataSet, dbFields[i], false);
            }
        }
        if (formulas != null) {
            for (int i = 0; i < formulas.length; i++) {
                addSpecialFiedls(mappingFields, dataSet, formulas[i], false);
            }
        }
        return (String[]) mappingFields.toArray(new String[0]);
    }

    /**
     * Case-insensitive match against kind 0 mapping names. It is false when the data set or names
     * are missing.
     */
    public boolean isDbFiled(String sessionId, String dataSetName, String mappingName) {
        JRptSetEngine engine = ALIGNMENT_HOR_STR_NAMES(sessionId);
        DataSetCenter dsc = engine.getReportSetCenter().getDataSetCenter(dataSetName);
        if (dsc == null) {
            return false;
        }
        String[] dbNames = dsc.getMappingNames(0);
        if (dbNames != null) {
            for (int i = 0; i < dbNames.length; i++) {
                if (mappingName.equalsIgnoreCase(dbNames[i])) {
                    return true;
                }
            }
            return false;
        } else {
            return false;
        }
    }

    /**
     * Case-insensitive match against kind 2 mapping names. It is false when the data set or names
     * are missing.
     */
    public boolean isFormula(String sessionId,String dataSetName, String mappingName) {
        JRptSetEngine engine = ALIGNMENT_HOR_STR_NAMES(sessionId);
        DataSetCenter dsc = engine.getReportSetCenter().getDataSetCenter(dataSetName);
        if (dsc == null) {
            return false;
        }
        String[] advNames = dsc.getMappingNames(2);
        if (advNames != null) {
            for (int i = 0; i < advNames.length; i++) {
                if (mappingName.equalsIgnoreCase(advNames[i])) {
                    return true;
                }
            }
            return false;
        } else {
            return false;
        }
    }

    /**
     * The panel is looked up in the current view of the current report, not in a caller-given
     * report. A name that is not a group panel gives an empty array.
     */
    public String[] getAvailableSumNamesForGroup(String sessionId,String dataSetName,String groupPanelName){
    	JRptSetEngine engine = ALIGNMENT_HOR_STR_NAMES(sessionId);
        DataSetCenter dsc = engine.getReportSetCenter().getDataSetCenter(dataSetName);
        if(dsc == null){
             return new String[0];
        }
        JRSReportEngine re = engine.getReportEngine(engine.getReportSet().getCurReportId());
        String viewName = re.getReport().getCurViewName();
        ReportViewCenter viewCenter = re.getReportCenter().getReportViewCenter(viewName);
        JetRptObject panel = (JetRptObject) viewCenter.getReportView().nameToObject(groupPanelName);
        Hashtable htSum = asList(dsc.getDataSet());
        if (panel instanceof JetRptGroupPanel) {
            JetRptGroupPanel groupPanel = (JetRptGroupPanel) panel;
            return applyStyleNls(groupPanel, htSum);
        }else{
        	return new String[0];
        }

    }

    public String[] getAllSumMappingName(String sessionId,
            String rptName, String dataSetName, String viewName)
            throws JRSInvalidParameterException {
		ReportViewCenter rvc = clearEngine(sessionId, rptName);
		rvc = clearFET(rvc, viewName);

        DataSetCenter dsc = rvc.getReportViewEngine().getReportSetCenter().getDataSetCenter(
                dataSetName);
        if (dsc == null)
            return new String[0];
        else{
            Hashtable htSum = asList(dsc.getDataSet());
            return append(htSum);
        }
    }

    /**
     * The output order follows Hashtable key enumeration, not insertion order.
     */
    private String[] append(Hashtable htSum) {
        Vector v = new Vector();
        Object key = null;
        for (Enumeration enu = htSum.keys(); enu.hasMoreElements();) {
            key = enu.nextElement();

            v.add(key);
        }
        return (String[]) v.toArray(new String[0]);
    }

}
