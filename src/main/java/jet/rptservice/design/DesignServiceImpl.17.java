package jet.rptservice.design;
import com.mirevo.util.JRLog;
import java.util.Hashtable;
import java.util.Map;
import java.util.Vector;
import jet.bean.JREngine;
import jet.controls.JetObject;
import jet.dataengine.api.DSException;
import jet.report.JetRptColAttr;
import jet.report.JetRptDBField;
import jet.report.JetRptDataContainer;
import jet.report.JetRptGroupPanel;
import jet.report.JetRptObject;
import jet.report.JetRptReportPanel;
import jet.report.onTheFlyFormula.JetRptFlyFormula;
import jet.report.onTheFlyFormula.Scope;
import jet.report.table.JetRptNewTable;
import jet.report.table.JetRptTableCell;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportLogic.objectLogic.OnTheFlyFormulaMeasureLogic;
import jet.reportLogic.objectLogic.resourceLogic.DataContainerInfo;
import jet.reportLogic.objectLogic.resourceLogic.DataContainerInfoFactory;
import jet.reportLogic.objectLogic.resourceLogic.ResourceTool;
import jet.reportset.DataSet;
import jet.reportset.JetRptDataSet;
import jet.reportset.JetRptReport;
import jet.reportset.JetRptReportSet;
import jet.rptengine.JReportEngine;
import jet.rptengine.JSubReportEngine;
import jet.rptservice.api.design.DesignService;
import jet.rptservice.api.design.DrillPathInfo;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.design.util.GetValueTools;
import jet.rptservice.engine.JRptSetEngine;
import jet.rptservice.engine.infocenter.InnerDrillPathInfo;
import jet.rptservice.engine.infocenter.ReportViewCenter;
import jet.rptservice.exception.JRSInvalidParameterException;
import jet.rptservice.util.ReportTools;
import jet.rptservice.util.Tools;
import jet.universe.JetUFormula;
import jet.universe.businesslogic.BLNode;
import jet.universe.businesslogic.DataElementInfo;
import jet.universe.businesslogic.JBusinessLogic;
import jet.util.IntKeyHashtable;

/**
 * The implementation class of DesignService interface.
 *
 */
public class DesignServiceImpl implements DesignService {

    // every connected report set is a node in it. connectedRptSetID -
    // JREngine
    private Hashtable DETAILINFO = new Hashtable();

    public DisplayNameInformation getDisplayNameInfomationInComponent(String rptSetID, String rptName, String compName, String engineKeyword) throws JRScheduleException {
        if(JRLog.isTrace(6))
            JRLog.trace(6, "DesignServiceImpl.getDisplayNameInfomationInComponent()..., rptSetId: " + rptSetID + " rptName: " + rptName + " compName: " + compName + " engineKeyword: " + engineKeyword);
        ReportViewCenter rptCenter = clearFET(clearEngine(rptSetID, rptName), engineKeyword);
        JetObject comp = rptCenter.getReportView().nameToObject(compName);
        JetRptDataContainer container = ReportTools.getDataContainer((JetRptObject)comp, true);

        DataContainerInfo info = DataContainerInfoFactory.newInstance().createDataContainerInfo(container, true, true);
        Vector dbFields = null;
        Vector fmlNames = null;
        DataSet dataset = ReportTools.getDataSet((JetRptObject)rptCenter.getReportView().nameToObject(compName));

        DisplayNameInformation nameInfo = new DisplayNameInformation();
        // Without a dataset, the result is empty and neither the display-name limit nor the
        // alphabetic order is set.
        if(dataset == null)
        	return nameInfo;
        
        if(dataset.hasDisplayName()){
        	nameInfo.setActionLimitedByDisplayName(true);
        }else{
        	nameInfo.setActionLimitedByDisplayName(false);
        }
        nameInfo.setAlphabeticOrder(dataset.isAlphabeticOrder());

    	boolean isFree = false;
    	// A container type of 2 makes the lookups below use BL column names rather than plain
    	// field and formula names.
    	if(ObjectLogicFactory.getDataContainerLogic().getDataContainerType(ReportTools.getDataContainer((JetRptObject)comp, true)) == 2){
    		isFree = true;
    	}

    	// 0: db fields, 1: formulas
    	dbFields = firstElement(rptCenter, info, 0, isFree);
        fmlNames = firstElement(rptCenter, info, 1, isFree);

        JRptSetEngine rptSetEngine = rptCenter.getReportViewEngine().getRptSetEngine();
        Vector v = formulainfo(dataset);

        Hashtable formulaValues = null;
        try {
            // Only the names gathered by formulainfo are evaluated. A DSException is rethrown
            // wrapped in JRScheduleException.
            formulaValues = GetValueTools.getFormulaValueList(rptSetEngine, dataset, (String[])v.toArray(new String[0]), 0, 1);
        } catch (DSException e) {
            throw new JRScheduleException(e);
        }

        Map fmlMap = ResourceTool.classfyFmlNames(dataset.getCurrentUniverse(), dataset.getDataSourceName(), dataset.getQueryName(), isFree, fmlNames);
        // Only formula names grouped under key 104 are listed. The same code filters fly formulas
        // below.
        Vector aggregations = (Vector)fmlMap.get(new Integer(104));
        DisplayName displayName = null;
        if(dbFields != null){
	        for(int i=0; i<dbFields.size(); i++){
	        	displayName = exportToXML(dataset, (String)dbFields.elementAt(i), isFree, rptCenter, DisplayName.NAME_TYPE_DBFIELD, formulaValues);
	        	if(displayName != null){
	        		nameInfo.addDisplayName(displayName);
	        	}
	        }
        }

        if(aggregations != null){
        	for(int i=0; i<aggregations.size(); i++){
	        	displayName = exportToXML(dataset, (String)aggregations.elementAt(i), isFree, rptCenter, DisplayName.NAME_TYPE_FORMULA, formulaValues);
	        	if(displayName != null){
	        		nameInfo.addDisplayName(displayName);
	        	}
        	}
        }
        JetRptReport rpt = JetRptReport.getReport(container);
        OnTheFlyFormulaMeasureLogic flyFmlLogic = ObjectLogicFactory.getOnTheFlyFormulaMeasureLogic();
        JBusinessLogic bl = ObjectLogicFactory.getDataSetLogic().getBusinessLogic(dataset);
        String blName = "";
        if(bl != null){
        	blName = bl.getName();
        }
        Vector flyFmls = flyFmlLogic.getJetRptFlyFormulaList(new Scope(rpt, dataset.getCurrentUniverse(), dataset.getDataSourceName(), dataset.getQueryName(), blName));
        JetRptFlyFormula oneFly;
        for(int i=0; i<flyFmls.size(); i++){
        	oneFly = (JetRptFlyFormula)flyFmls.elementAt(i);
        	// A fly formula is listed only when getBurstingRSDProvidor accepts its BL qualified
        	// name and its formula type is 104.
        	if(getBurstingRSDProvidor(rptCenter.getReportView().getRptBody(), oneFly.getBLQualifyName(), true)){
        		JetUFormula jetUFormula = oneFly.getJetUFormula();
        		int measureType = ReportTools.getFormulaType(dataset.getCurrentUniverse(), dataset.getDataSourceName(), jetUFormula);
        		if(measureType == 104){
        			displayName = exportToXML(dataset, oneFly.getBLQualifyName(), isFree, rptCenter, DisplayName.NAME_TYPE_DYNAMIC_FORMULA, formulaValues);
                	if(displayName != null){
                		// Dynamic formula entries take the fly formula's qualified display name in
                		// place of the one exportToXML produced.
                		displayName.setDisplayName(oneFly.getQualifiedDisplayName());
                		nameInfo.addDisplayName(displayName);
                	}
        		}
            }
        }

        // Summary names apply only to group panels that are not report panels. For those, the
        // dataset is expected to be a JetRptDataSet.
        if(comp instanceof JetRptGroupPanel && !(comp instanceof JetRptReportPanel)){
        	JetRptDataSet lDataSet = (JetRptDataSet)dataset;
        	
        	
        	Hashtable list = asList(lDataSet);
        	String[] strs = applyStyleNls((JetRptGroupPanel)comp, list);
        	for(int i = 0; i < strs.length; i++){
        		// Unlike the entries above, these are added without a null check and always with
        		// isFree false.
        		nameInfo.addDisplayName(exportToXML(dataset, strs[i], false, rptCenter, DisplayName.NAME_TYPE_SUMMARY, formulaValues));
        	}
        	
        }
        
        if(JRLog.isTrace(6)) JRLog.trace(6, "End ofDesignServiceImpl.getDisplayNameInfomationInComponent(), return: " + nameInfo);
        return nameInfo;
    }



    /**
     * Collects db field names (type 0) or formula names (type 1) for a container and its
     * descendants. When isFree is set, BL column names are used instead.
     */
    private Vector firstElement(ReportViewCenter infoCenter, DataContainerInfo info, int type, boolean isFree) {

    	// The root's names are taken unconditionally. forName then revisits the root, where the
    	// duplicate check keeps its names from being added twice.
    	Vector gotAttrs = format(info, type, isFree);
    	forName(gotAttrs, infoCenter, info, type, isFree);

    	return gotAttrs;
    }

    private void forName(Vector gotAttrs, ReportViewCenter infoCenter, DataContainerInfo info, int type, boolean isFree){

        // Containers the center already holds add nothing of their own, but the walk still
        // descends into their children. Names already gathered are skipped, so the result has no
        // duplicates and keeps first-seen order.
        if( !infoCenter.containDataContainer(info.getDataContainer().getInstName())) {
        	Vector vNewAttrs = format(info, type, isFree);
        	for(int i = 0; i < vNewAttrs.size(); i++){
        		if( !gotAttrs.contains(vNewAttrs.elementAt(i))) {
        			gotAttrs.add(vNewAttrs.elementAt(i));
        		}
        	}
        }
        Vector children = info.getChildren();
        DataContainerInfo child;
        for(int j=0; j<children.size(); j++){
        	child = (DataContainerInfo)children.elementAt(j);
        	forName(gotAttrs, infoCenter, child, type, isFree);
        }
    }

    private Vector format(DataContainerInfo info, int type, boolean isFree){
    	Vector result = new Vector();
    	// Any type other than 0 or 1 yields an empty vector.
    	switch( type ) {
        case 0:
            if (isFree) {
                result = info.getDbFieldBlColNames(false);
            }else{
                result = info.getDbFields(false);
            }
            break;
        case 1:
            if (isFree == true) {
                result = info.getFmlBlColNames(false);
            }else{
                result = info.getFmlNames(false);
            }
            break;
    	}
    	return result;
    }

    private Vector formulainfo(DataSet dataSet){

    	Vector v = new Vector(0);
    	Vector attrs = dataSet.getResourceAttrs();

    	for(int i=0; attrs!= null && i<attrs.size(); i++){
    		JetRptColAttr less = (JetRptColAttr)attrs.elementAt(i);

        	// Only attributes whose display name is changed by another object contribute that
        	// object's name, and each name is added once. Null attrs give an empty vector.
        	if (less.displayName.isChangeByOther()){
        		      String name  = less.displayName.getChangeByObjectName();
        		      if (!v.contains(name)) {
        		    	  v.add(name);
        		      }
        	}
    	}

    	return v;

    }
    private boolean free(JetRptObject comp){
    	boolean isFree = false;
    	if(ObjectLogicFactory.getDataContainerLogic().getDataContainerType(ReportTools.getDataContainer(comp, true)) == 2){
    		isFree = true;
    	}
    	return isFree;
    }

    public IntKeyHashtable getTableDisplayNameInfomationInComponent(String rptSetID, String rptName, String compName, String engineKeyword) throws JRScheduleException {
        IntKeyHashtable nameInfo = new IntKeyHashtable();
        ReportViewCenter rptCenter = clearFET(clearEngine(rptSetID, rptName), engineKeyword);
        JetRptReport rpt = rptCenter.getReportView();
        JetObject object = rpt.nameToObject(compName);
        JetRptDataContainer bindContainer = ReportTools.getDataContainer((JetRptObject)object, true);
        // Only components bound to a JetRptNewTable produce entries. Anything else gets an empty
        // map.
        if( !(bindContainer instanceof JetRptNewTable)) {
            return nameInfo;
        }
        DataSet dataset = ReportTools.getDataSet((JetRptObject)rpt.nameToObject(compName));
        boolean isFree = false;
        if(ObjectLogicFactory.getDataContainerLogic().getDataContainerType(ReportTools.getDataContainer((JetRptObject)object, true)) == 2){
        	isFree = true;
        }
        Vector dbFields = ((JetRptNewTable)bindContainer).getAllDbField();
        Vector columns = null;
        String column = "";
        JetRptDBField dbField = null;
        BLNode node = null;
        String displayName = "";
        for(int i=0; i<dbFields.size(); i++){
            dbField = (JetRptDBField)dbFields.elementAt(i);
            JetObject parent = (JetObject)dbField.getParent();
            // Fields whose direct parent is not a table cell are ignored.
            if(parent instanceof JetRptTableCell){
	            column = dbField.columnName.get();
	            displayName = "";
	            // In the free case, the name comes from the BL node only when it is a
	            // DataElementInfo, and otherwise stays empty. Otherwise the column name itself is
	            // used.
	            if(isFree){
	            	node = addDataContainer(rpt, dataset, dbField.blColumnName.get());
	            	if(node != null && node instanceof DataElementInfo){
	            		displayName = ((DataElementInfo)node).getDisplayName();
	            	}
	            }else{
	            	displayName = column;
	            }

	            // A cell spanning several columns adds its display name under every column index
	            // it covers. For example, XIndex 2 with colNum 3 fills columns 2, 3 and 4. Each
	            // column's list keeps field order, so one column can hold several names.
	            for(int j=((JetRptTableCell)parent).getXIndex(); j < ((JetRptTableCell)parent).getXIndex() + ((JetRptTableCell)parent).getColNum(); j++){
	                columns = (Vector)nameInfo.get(j);
	                if( columns == null ) {
	                    columns = new Vector();
	                    nameInfo.put(j, columns);
	                }
	                columns.add(displayName);
	            }
            }
        }
        return nameInfo;
    }

    public DrillPathInfo getDrillPathInfo(String rptSetID, String rptName, String engineKeyword, String dcName) throws JRScheduleException {
        if(JRLog.isTrace(6))
            JRLog.trace(6, "DesignService.getDrillPathInfo()..., rptSetId: " + rptSetID + " rptName: " + rptName + " engineKeyword: " + engineKeyword + " dcName: " + dcName);
        ReportViewCenter rptCenter = clearFET(clearEngine(rptSetID, rptName), engineKeyword);
        InnerDrillPathInfo innerDrillPathInfo = rptCenter.getDrillPathInfo(dcName);
        // Returns null when the center holds no drill path info for dcName.
        DrillPathInfo drillPathInfo = (innerDrillPathInfo==null ? null : new DrillPathInfo(innerDrillPathInfo));
        if(JRLog.isTrace(6))
            JRLog.trace(6, "End of DesignService.getDrillPathInfo(). return:\n" + drillPathInfo);
        return drillPathInfo;
    }

    /**
     * Regenerates the drill path info of every drill path data container in the
     * given report views and their subreports.
     * @param rptEngine
     * @param rptNames
     * @param rptViewNames
     */
    private void fromBl(JRptSetEngine rptEngine, String[] rptNames, Vector[] rptViewNames) {
        for(int i=0; i<rptNames.length; i++){
            for(int j=0; j<rptViewNames[i].size(); j++){
                String rptViewName = (String)rptViewNames[i].elementAt(j);
                JReportEngine rptViewEngine = rptEngine.getReportViewEngine(rptNames[i], rptViewName);
                JSubReportEngine[] jsres = rptViewEngine.getReportViewCenter().getAllSubReportEngine();
                JReportEngine jre = null;
                ReportViewCenter rptViewCenter = null;
                String[] containerNames = null;
                // Starting k at -1 lets one loop body handle the report view's own engine first
                // and then each subreport engine in order. With two subreports, k runs -1, 0, 1.
                for(int k=-1; k<jsres.length; k++){
                    if(k == -1) jre = rptViewEngine;
                    else jre = jsres[k];
                    rptViewCenter = jre.getReportViewCenter();
                    containerNames = rptViewCenter.getAllDataContainerNames();
                    for(int m=0; containerNames != null && m<containerNames.length; m++){
	                    if(ReportTools.isDrillPathComponent((JetRptDataContainer)rptViewCenter.getOriReportView().nameToObject(containerNames[m]))){
		                    try {
	                            rptViewCenter.generateDrillPathInfo(containerNames[m], -1, null);
	                        } catch (JRScheduleException e) {
	                            // A failure on one container is only logged, so the rest of the
	                            // containers and engines are still regenerated.
	                            JRLog.error(2, e);
	                        }
	                    }
                    }
                }
            }
        }
    }

    public boolean canReset(String rptSetID, String rptName, String compName, String engineKeyword) throws JRScheduleException{
        if(JRLog.isTrace(6))
            JRLog.trace(6, "DesignService.canReset()..., rptSetId: " + rptSetID + " rptName: " + rptName + " compName: " + compName);
        boolean bCanReset = false;
        // An rptSetID with no registered engine is logged and thrown.
        JREngine jrEngine = (JREngine)DETAILINFO.get(rptSetID);
        if(jrEngine == null) {
            JRSInvalidParameterException e = new JRSInvalidParameterException(
                           250001,
                           new String[]{rptSetID}, null);
            JRLog.error(2, 86017, new String[]{rptSetID}, e);
            throw e;
        }
        ReportViewCenter rptCenter = clearFET(clearEngine(rptSetID, rptName), engineKeyword);
       	// Reset is possible only when an initial view exists and still contains the named
       	// component.
       	if(rptCenter.getInitialView() != null && rptCenter.getInitialView().nameToObject(compName) != null){
       		bCanReset =  true;
       	}
        return bCanReset;
    }
    public ReportRst setLimitedRecords(String rptSetID, int nLimitedRecords){
        if(JRLog.isTrace(6))
            JRLog.trace(6, "DesignService.setLimitedRecords()..., rptSetId: " + rptSetID + " recordNumber: " + nLimitedRecords);
        // An unknown rptSetID is reported through a ReportRst with status 6 and the exception,
        // rather than thrown as canReset does.
        JREngine jre = (JREngine)DETAILINFO.get(rptSetID);
        if(jre == null){
            JRSInvalidParameterException e =
                new JRSInvalidParameterException(
                250001,
                new String[]{rptSetID}, null);
            JRLog.error(2, 86017, new String[]{rptSetID}, e);
            ReportRst rst = new ReportRst(rptSetID, null, null, 6, e, null);
            if(JRLog.isTrace(6)) JRLog.trace(6, "End of DesignService.setLimitedRecords(), invalid rptSetId, return: " + rst);
            return rst;
        }
        JRptSetEngine jRptSetEngine = jre.getRptSetEngine();
        JetRptReportSet rptSet= jRptSetEngine.getReportSet(); // 返回当前的报表集

        String rptName = rptSet.getCurReportId();       // 获得当前报表名
        JetRptReport rpt= rptSet.getReport(rptName);

        String rptViewName = rpt.getCurViewName();              // 获得当前视图名
        // An unchanged limit returns status 0 at once, without closing queries, clearing raw data
        // or rerunning the report.
        if(jRptSetEngine.getLimitedRecNum() == nLimitedRecords){
            Tools.logTrace(6,
                           "End of DesignService.setLimitedRecords(), same recordNumber, return directly.");
            return new ReportRst(rptSetID, rptName, rptViewName, 0, null, this);
        }else{
        	jRptSetEngine.setLimitedRecNum(nLimitedRecords);
        }

        // 清理引擎
        Map querys = closeQuerysForSelf(jRptSetEngine);
        closeRawData(jRptSetEngine, rptName, rptViewName);

        try{
            containDataContainer(jRptSetEngine, rptName, rptViewName);
        } catch(JRSInvalidParameterException e){				// 产生异常时直接返回，而不重新引起一次运行
            return new ReportRst(rptSetID, rptName, rptViewName,
                                 -1, e, null);
        }

        ReportRst result = runReport(rptSetID, rptName, rptViewName, querys);
        if(JRLog.isTrace(6)) JRLog.trace(6, "End of DesignService.setLimitedRecords(), return: " + result);
        return result;

    }
}
