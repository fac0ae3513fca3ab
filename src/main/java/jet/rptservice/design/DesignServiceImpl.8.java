package jet.rptservice.design;
import com.mirevo.util.JRLog;
import java.util.Hashtable;
import java.util.Map;
import java.util.Vector;
import jet.JRStopEngineException;
import jet.bean.JREngine;
import jet.controls.JetEnumeration;
import jet.dataengine.api.Group;
import jet.dataengine.api.dbbuffer.JDbBufferCursor;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.report.JetRptCTAggInfo;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptDataContainer;
import jet.report.JetRptGroupPanel;
import jet.report.JetRptObject;
import jet.report.JetRptSectionObject;
import jet.report.table.JetRptNewTable;
import jet.reportset.JetRptOnDemandDataSet;
import jet.reportset.JetRptReport;
import jet.rptengine.JReportEngine;
import jet.rptengine.JSubReportEngine;
import jet.rptservice.api.design.DesignService;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.design.masterdetail.MasterDetailAPITools;
import jet.rptservice.design.masterdetail.SearchInfo;
import jet.rptservice.design.masterdetail.SeekInfo;
import jet.rptservice.engine.JRptSetEngine;
import jet.rptservice.engine.infocenter.ActiveMastDetailExecutor;
import jet.rptservice.engine.infocenter.InactiveMastDetailExecutor;
import jet.rptservice.engine.infocenter.ReportViewCenter;
import jet.rptservice.exception.JRSInvalidParameterException;
import jet.rptservice.pub.MasterDetailInfo;
import jet.rptservice.util.Tools;

public class DesignServiceImpl implements DesignService {
	private Hashtable DETAILINFO = new Hashtable();    //engines against rptSetId

	private Object FORMULA = new Object();     //for synchronization
	/**
	 * Counter behind class$jet$report$JetRptDBField; it is read and written only while holding
	 * FORMULA.
	 */
	private int NAME_TYPE_DBFIELD = 0;
	/**
	 * Break points keyed by flag string, consumed by resumeRunReport.
	 */
	private Hashtable NAME_TYPE_DETAILINFO = new Hashtable();




	/**
	 * Accepts only engines whose set engine has type 2. Returns true when the detail is already
	 * synchronized, when the master is closed, or after a seek succeeds. Returns false on a type
	 * mismatch, on any error, or when no matching master record is found.
	 */
	private boolean charAt(JReportEngine reportViewEngine) {
		Tools.logTrace(6, "DesignServiceImpl.syncMasterDetailEngine()...");

		JRptSetEngine innerRptSetEngine = reportViewEngine.getRptSetEngine();
		if(innerRptSetEngine.getType() != 2){
			JRLog.error(1, "Inhibitory invoke, engine type does not match, type: " + innerRptSetEngine.getType());
			Tools.logTrace(6, "End of DesignServiceImpl.syncMasterDetailEngine(), return false.");
			return false;
		}
		ReportViewCenter reportViewCenter = reportViewEngine.getReportViewCenter();
		// The sync flag is checked before the closed-master test, and both return before any
		// search, so a repeat call costs nothing.
		if(reportViewCenter.isSyncMasterDetail()){  //if already synchronize, return directly
			Tools.logTrace(6, "master and detail report is already synchnorization.");
			Tools.logTrace(6, "End of DesignServiceImpl.syncMasterDetailEngine(), return true.");
			return true;
		}

		if(reportViewCenter.hasCloseMaster()){
			Tools.logTrace(6, "master report has been closed.");
			Tools.logTrace(6, "End of DesignServiceImpl.syncMasterDetailEngine(), return true.");
			return true;
		}

		// At this point the master executor is assumed to still be active; the cast fails once it
		// has been replaced by an inactive one.
		ActiveMastDetailExecutor activeExecutor = (ActiveMastDetailExecutor)reportViewCenter.getMasterExecutor();
		JReportEngine masterReportEngine = innerRptSetEngine.getParentEngine();
		String parentComponentName = reportViewCenter.getMasterDetailInfo().getParentComponentName();
		JetRptObject parentComponent = (JetRptObject)masterReportEngine.getReport().nameToObject(parentComponentName);
		Group[] measures;
		try {
			measures = NAME_TYPE_MEASURE(masterReportEngine, parentComponent);
		} catch(JRStopEngineException e) {
			JRLog.error(1, new JRScheduleException(220042, e));
			Tools.logTrace(6, e);
			Tools.logTrace(6, "End of DesignServiceImpl.syncMasterDetailEngine(), return false.");
			return false;
		} catch(JRScheduleException e) {
			JRLog.error(1, e);
			Tools.logTrace(6, e);
			Tools.logTrace(6, "End of DesignServiceImpl.syncMasterDetailEngine(), return false.");
			return false;
		}

		ReportViewCenter masterViewCenter = masterReportEngine.getReportViewCenter();
		JetRptDataContainer parentDC = masterReportEngine.getReportViewCenter().getQueryDataContainer(parentComponent);
		JRecord curActiveRecord = activeExecutor.current();
		try {
			SearchInfo searchInfo = MasterDetailAPITools.createSearchInfo(measures, parentComponent, parentDC,
				getAvlGroupFields(masterReportEngine, masterViewCenter.getEngineKeyWord(), parentComponentName), curActiveRecord);
			// A null search info falls through to the final return false without blocking the
			// record.
			if(searchInfo != null) {
				SeekInfo seekInfo = activeExecutor.search(searchInfo);
				if(seekInfo != null) {
					activeExecutor.seek(seekInfo);
					// The flag is set only after the seek succeeds, so later calls return at the
					// check above.
					reportViewCenter.setSyncMasterDetail(true);   //set the sync flag
					Tools.logTrace(6, "End of DesignServiceImpl.syncMasterDetailEngine(), return true.");
					return true;
				} else {
					// When the search finds no matching master record, the detail is blocked and
					// the method returns false.
					activeExecutor.blockRecord();
				}
			} else {
				Tools.logTrace(6, "!!error schedule logic, should not reach here.");
			}
		} catch(JRScheduleException e) {
			JRLog.error(1, e);
			Tools.logTrace(6, e);
			Tools.logTrace(6, "End of DesignServiceImpl.syncMasterDetailEngine(), return false.");
			return false;
		}

		//here means the record cannot be synchronized
		Tools.logTrace(6, "End of DesignServiceImpl.syncMasterDetailEngine(), return false.");
		return false;
	}



	private void checkBreakNameValidationInTemplate(JReportEngine reportEngine) {
		Tools.logTrace(6, "DesignServiceImpl.notifyDetailEngineClose()...");
		ReportViewCenter curReportCenter;

		JReportEngine curReportEngine = reportEngine;
		JSubReportEngine[] subReports = curReportEngine.getReportViewCenter().getAllSubReportEngine();
		// Index -1 stands for the engine itself, so the main engine is handled first, then each
		// sub-report. With no sub-reports, only the main engine is processed.
		for(int i = -1; i < subReports.length; i++) {
			curReportEngine = (i == -1) ? reportEngine : subReports[i];
			curReportCenter = curReportEngine.getReportViewCenter();
			String mainDCiId = exportToText(curReportCenter.getEngineKeyWord());
			JetRptObject parentComponent;
			//get all detail report, if have not master-detail relationship, null will be returned
			JReportEngine[] detailViewEngines = curReportCenter.getDetailViewEngines();
			if(detailViewEngines == null) {
				continue;
			}
			for(int j = 0; j < detailViewEngines.length; j++) {
				ReportViewCenter detailCenter = detailViewEngines[j].getReportViewCenter();
				MasterDetailInfo mdy = detailCenter.getMasterDetailInfo();
				parentComponent = (JetRptObject)curReportEngine.getReport().nameToObject(mdy.getParentComponentName());
				JetRptDataContainer parentDC = curReportCenter.getQueryDataContainer(parentComponent);
				InactiveMastDetailExecutor inactiveExecutor = null;
				try {
					Group[] gps = NAME_TYPE_MEASURE(curReportEngine, parentComponent);
					JDbBufferCursor cursor = getAvlGroupFields(reportEngine, mainDCiId, parentComponent.getInstName());
					inactiveExecutor = MasterDetailAPITools.createInactiveExecutor(gps, parentComponent, parentDC,
							(ActiveMastDetailExecutor)detailCenter.getMasterExecutor(), cursor);
				} catch(JRStopEngineException e) {
					JRLog.error(1, e);
				} catch(JRScheduleException e) {
					JRLog.error(1, e);
				}
				// If building the inactive executor threw, it is still null here, and the detail's
				// master executor is replaced with null all the same.
				detailCenter.setMasterExecutor(inactiveExecutor);
			}
			// The close notice is sent once per engine, after every detail of that engine has had
			// its executor replaced.
			curReportCenter.nodifyDetailReportClose();
		}

		Tools.logTrace(6, "End of DesignServiceImpl.notifyDetailEngineClose().");
	}

	private void checkOnTheFlyFormulaGrammar(JReportEngine reportEngine, String engineKeyword, String[] dcNames, JetRptReport oriReportView) {
		if(JRLog.isTrace(6)){
			JRLog.trace(6, "DesignServiceImpl.notifyDetailEngineClose()..., engineKeyword: " + engineKeyword + " dcNames: " + Tools.toString(dcNames));
		}

		// Null or empty names mean no data set changed, so there is nothing to close.
		if(dcNames == null || dcNames.length == 0) {
			return;
		}
		ReportViewCenter curReportCenter;
		try {
			// An unknown engine keyword is logged at level 5 and ignored.
			curReportCenter = clearFET(reportEngine.getReportViewCenter(), engineKeyword);
		} catch(JRSInvalidParameterException e) {
			Tools.logTrace(5, e);
			return;
		}

		JReportEngine[] detailViewEngines = curReportCenter.getDetailViewEngines();
		// A null array means there is no master-detail relationship; it is treated as having no
		// details.
		if(detailViewEngines == null) {
			detailViewEngines = new JReportEngine[0];
		}
		for(int j = 0; j < detailViewEngines.length; j++) {
			ReportViewCenter detailCenter = detailViewEngines[j].getReportViewCenter();
			MasterDetailInfo mdy = detailCenter.getMasterDetailInfo();
			String dcName = mdy.getParentQueryDCName();
			// Only details whose parent query data container is one of the changed data sets are
			// closed.
			if(contains(dcNames, dcName)) {
				//the detail dataset is dependent on the changed dataset
				//does not matter if sync failed, must call the checking
				charAt(detailViewEngines[j]);

				// The parent is resolved in the oriReportView passed in, not in the current view.
				JetRptObject parentComponent = (JetRptObject)oriReportView.nameToObject(mdy.getParentComponentName());	//ori view
				JetRptDataContainer parentDC = (JetRptDataContainer)oriReportView.nameToObject(mdy.getParentQueryDCName()); //ori view
				InactiveMastDetailExecutor inactiveExecutor = null;
				try {
					Group[] gps = NAME_TYPE_MEASURE(curReportCenter.getReportViewEngine(), parentComponent);
					JDbBufferCursor cursor = getAvlGroupFields(reportEngine, engineKeyword, parentComponent.getInstName());
					inactiveExecutor = MasterDetailAPITools.createInactiveExecutor(gps, parentComponent, parentDC,
						(ActiveMastDetailExecutor)detailCenter.getMasterExecutor(), cursor);
				} catch(JRStopEngineException e) {
					Tools.logTrace(5, e);
				} catch(JRScheduleException e) {
					Tools.logTrace(5, e);
				}
				detailCenter.setMasterExecutor(inactiveExecutor);
				// Closing is notified per parent component name, so other details of this master
				// are untouched.
				curReportCenter.nodifyDetailReportClose(mdy.getParentComponentName());
			}
		}
		Tools.logTrace(6, "End of DesignServiceImpl.notifyDetailEngineClose().");
	}

	private void checkOnTheFlyFormulaMeasureDisplayNameExists(JReportEngine reportEngine, String engineKeyword, JetRptReport oriReportView) {
		if(JRLog.isTrace(6)){
			JRLog.trace(6, "DesignServiceImpl.notifyDetailEngineClose()..., engineKeyword: " + engineKeyword + " oriView: " + oriReportView);
		}
		ReportViewCenter curReportCenter;
		try {
			curReportCenter = clearFET(reportEngine.getReportViewCenter(), engineKeyword);
		} catch(JRSInvalidParameterException e) {
			Tools.logTrace(5, e);
			return;
		}

		//get all detail report, if have not master-detail relationship, null will be returned
		JReportEngine[] detailViewEngines = curReportCenter.getDetailViewEngines();
		if(detailViewEngines == null) {
			detailViewEngines = new JReportEngine[0];
		}

		for(int j = 0; j < detailViewEngines.length; j++) {
			ReportViewCenter detailCenter = detailViewEngines[j].getReportViewCenter();
			MasterDetailInfo mdy = detailCenter.getMasterDetailInfo();
			// This picks details whose parent component or parent data container no longer exists
			// in the center's original view. The objects are then looked up in the oriReportView
			// argument.
			if(curReportCenter.getOriReportView().nameToObject(mdy.getParentComponentName()) == null ||
				curReportCenter.getOriReportView().nameToObject(mdy.getParentQueryDCName()) == null) {
				//does not matter if sync failed, must call the checking
				charAt(detailViewEngines[j]);

				JetRptObject parentComponent = (JetRptObject)oriReportView.nameToObject(mdy.getParentComponentName());	//ori view
				JetRptDataContainer parentDC = (JetRptDataContainer)oriReportView.nameToObject(mdy.getParentQueryDCName()); //ori view
				InactiveMastDetailExecutor inactiveExecutor = null;
				try {
					Group[] gps = NAME_TYPE_MEASURE(curReportCenter.getReportViewEngine(), parentComponent);
					JDbBufferCursor cursor = getAvlGroupFields(reportEngine, engineKeyword, parentComponent.getInstName());
					inactiveExecutor = MasterDetailAPITools.createInactiveExecutor(gps, parentComponent, parentDC,
						(ActiveMastDetailExecutor)detailCenter.getMasterExecutor(), cursor);
				} catch(JRStopEngineException e) {
					Tools.logTrace(5, e);
				} catch(JRScheduleException e) {
					Tools.logTrace(5, e);
				}
				detailCenter.setMasterExecutor(inactiveExecutor);
				curReportCenter.nodifyDetailReportClose(mdy.getParentComponentName());
			}
		}
		Tools.logTrace(6, "End of DesignServiceImpl.notifyRemoveDetailEngineClose().");
	}

	private void chkJoinPath(JReportEngine reportEngine, String[] dcNames) {
		if(JRLog.isTrace(6)){
			JRLog.trace(6, "DesignServiceImpl.notifyDetailEngineRefresh()..., dcNames: " + Tools.toString(dcNames));
		}
		if(dcNames == null || dcNames.length == 0) {
			return;
		}

		ReportViewCenter curReportCenter = reportEngine.getReportViewCenter();
		for(int i = 0; i < dcNames.length; i++) {
			// Each name is resolved in the current report view, and the result is passed on as
			// found.
			JetRptDataContainer curDC = (JetRptDataContainer)curReportCenter.getReportView().nameToObject(dcNames[i]);
			curReportCenter.nodifyDetailReportRefresh(curDC);
		}

		Tools.logTrace(6, "End of DesignServiceImpl.notifyDetailEngineRefresh().");
	}

	private void class$(JReportEngine reportEngine) {
		JSubReportEngine[] subReports = reportEngine.getReportViewCenter().getAllSubReportEngine();
		/**
		 * The same -1 convention applies: the main engine first, then each sub-report. Only
		 * engines that have a master executor are closed.
		 */
		for(int i = -1; i < subReports.length; i++) {
			JReportEngine curReportEngine = (i == -1) ? reportEngine : subReports[i];
			ReportViewCenter curReportCenter = curReportEngine.getReportViewCenter();
			InactiveMastDetailExecutor ha = curReportCenter.getMasterExecutor();
			if(ha != null) {
				ha.close();
			}
		}
	}

	/**
	 * The main center is found by report name and set id, then the sub-report by keyword. A
	 * failure in either lookup propagates as JRScheduleException.
	 */
	public String[] getDatasetNames(String repName, String rptSetId, String engineKeyWord) throws JRScheduleException {
		ReportViewCenter mainReportCenter = clearEngine(repName, rptSetId);
		ReportViewCenter subReportCenter = clearFET(mainReportCenter, engineKeyWord);

		return subReportCenter.getReportViewEngine().getReportSetCenter().getDataSetNames();
	}

	public Vector getDhtmlViews(String repName, String rptSetId, String dsName, String engineKeyWord) throws JRScheduleException {
		ReportViewCenter mainReportCenter = clearEngine(repName, rptSetId);
		ReportViewCenter subReportCenter = clearFET(mainReportCenter, engineKeyWord);

		return subReportCenter.getReportViewEngine().getReportSetCenter().getDataSetCenter(dsName).getDataSet().getDHTMLViews();
	}

	/**
	 * When selectN is driven by another object, that object's name is returned instead of the
	 * number. Types other than these three give null.
	 */
	public String getSelectNValue(JetRptObject Obj) {

		if (Obj instanceof JetRptGroupPanel) {
			if (((JetRptGroupPanel) Obj).selectN.isChangeByOther()) {
				return ((JetRptGroupPanel) Obj).selectN.getChangeByObjectName();
			}
			return String.valueOf(((JetRptGroupPanel) Obj).selectN.get());
		} else if (Obj instanceof JetRptNewTable){
			if (((JetRptNewTable) Obj).selectN.isChangeByOther()) {
				return ((JetRptNewTable) Obj).selectN.getChangeByObjectName();
			}
			return String.valueOf(((JetRptNewTable)Obj).selectN.get());
		} else if(Obj instanceof JetRptSectionObject){
			if(((JetRptSectionObject)Obj).selectN.isChangeByOther())
			return ((JetRptSectionObject)Obj).selectN.getChangeByObjectName();
			return String.valueOf(((JetRptSectionObject)Obj).selectN.get());
		} else {
			return null;
		}

      }

	public String getSelectTypeValue(JetRptObject Obj) {
	    if (Obj instanceof JetRptGroupPanel) {
		 return ((JetRptGroupPanel)Obj).selectType.getCurKey();
	    } else if (Obj instanceof JetRptNewTable ) {
		 return ((JetRptNewTable)Obj).selectType.getCurKey();
	    } else if (Obj instanceof JetRptSectionObject ) {
		 return ((JetRptSectionObject)Obj).selectType.getCurKey();
	    }
	    return null;
	}

	/**
	 * Gives -1 for any type other than these three.
	 */
	public int getSelectTypeIntValue(JetRptObject Obj) {

		JetEnumeration v = null;
		if (Obj instanceof JetRptGroupPanel ) {
			v = ((JetRptGroupPanel) Obj).selectType;
		} else if (Obj instanceof JetRptNewTable) {
			v = ((JetRptNewTable) Obj).selectType;
		} else if (Obj instanceof JetRptSectionObject) {
			v = ((JetRptSectionObject) Obj).selectType;
		}

	   if (v != null)
	      return v.getValue(v.getCurKey());
	   else
	      return -1;
      }

	public Vector getSelectTypeKeys(JetRptObject Obj) {

	    Vector v1 = new Vector();

	    JetEnumeration v = null;
		if (Obj instanceof JetRptGroupPanel) {
			v = ((JetRptGroupPanel)Obj).selectType;
	    } else if (Obj instanceof JetRptNewTable ) {
			v = ((JetRptNewTable)Obj).selectType;
	    } else if (Obj instanceof JetRptSectionObject ) {
			v = ((JetRptSectionObject)Obj).selectType;
		}
        // NONE and SELECT are removed through the enumeration that Obj holds, not a separate one.
        // Unsupported types get an empty Vector.
        if (v != null) {
	      v.remove("NONE");
	      v.remove("SELECT");

	      return v.getPropertyChoice();

	   }
        return v1;

	 }

	public String getSelectStartPositionValue(JetRptObject Obj) {
		if (Obj instanceof JetRptGroupPanel) {
        	return String.valueOf(((JetRptGroupPanel)Obj).selectStartPosition.get());
        } else if(Obj instanceof JetRptNewTable ) {
  			return String.valueOf(((JetRptNewTable)Obj).selectStartPosition.get());
        } else if(Obj instanceof JetRptSectionObject) {
        	return String.valueOf(((JetRptSectionObject)Obj).selectStartPosition.get());
        }
        return null;

	 }


   /**
    * Returns the first aggregate child whose index equals aggIndex, or null if there is none.
    */
   public JetRptCTAggInfo getAggInfo(JetRptCTCrossTab crosstab,int aggIndex){
   	JetRptCTAggInfo cdinfo = null;
		Vector crosstabChildren = crosstab.getChildren();
		for(int j = 0; j < crosstabChildren.size(); j++) {
			JetRptObject crosstabChild = (JetRptObject)crosstabChildren.elementAt(j);
		    if(crosstabChild instanceof JetRptCTAggInfo &&
		    	 ((JetRptCTAggInfo)crosstabChild).getIndex() == aggIndex){
		    	cdinfo = (JetRptCTAggInfo)crosstabChild;
		    	break;
		    }
		}
		return cdinfo;
   }

	/**
	 * Ids start at 1 and are taken under the FORMULA lock, so concurrent callers get distinct
	 * values.
	 */
	private int class$jet$report$JetRptDBField(){
		int id;
		synchronized(FORMULA) {
			id = ++NAME_TYPE_DBFIELD;
		}
		return id;
	}

	public ReportRst resumeRunReport(int flag, String joinPath) {
		if(JRLog.isTrace(6)){
			JRLog.trace(6, "DesignService.resumeRunReport()..., sceneId: " + flag + " joinPath: " + joinPath);
		}

		// Break points are keyed by the decimal string of flag, for example 7 becomes "7".
		// Removing the entry means each break point can be resumed only once.
		BreakPoint be = (BreakPoint)NAME_TYPE_DETAILINFO.remove(String.valueOf(flag));
		String rptName = be.getRptSetId();
		String[] dsNames = be.getDataSetNames();
		String repName = be.getReportName();
		String engineKeyWord = be.getViewName();
		String[] rptNames = be.getRptNames();
		Vector[] pars = be.getViewNames();
		Map retMap = be.getActionRst();
		int curDsIndx = be.getCurrentDataSetNameIndx();

		//add the join path
		JetRptOnDemandDataSet ds = (JetRptOnDemandDataSet)((JREngine)DETAILINFO.get(rptName)).getRptSetEngine().getReportSet().getDataSet(dsNames[curDsIndx]);
		ds.addJoinName(joinPath);

		//get unbreaked report set
		ReportRst retRst = null;
		try{
			retRst = runReport(rptName, dsNames, curDsIndx, rptNames, pars, repName, engineKeyWord, retMap);
		}catch(JRScheduleException e){
			// A scheduling failure is returned as a result with status -1 and the exception, not
			// thrown.
			retRst = new ReportRst(rptName, repName, engineKeyWord, -1, e, null);
		}

		Tools.logTrace(6, "End of DesignService.resumeRunReport()...");
		return retRst;
	}



}
