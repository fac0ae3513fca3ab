package jet.rptengine;

import com.mirevo.util.JRLog;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.connect.DbColDesc;
import jet.connect.DbValue;
import jet.controls.JetObject;
import jet.dataengine.api.DSException;
import jet.dataengine.api.Group;
import jet.dataengine.groupengine.GroupModel;
import jet.datastream.DSSubStream;
import jet.exception.EngingPreinitException;
import jet.formula.AggDesc;
import jet.formula.JavaFormula;
import jet.formula.JavaFormulaContainer;
import jet.formula.ParamDesc;
import jet.formula.fArray;
import jet.report.JetRptDataContainer;
import jet.report.JetRptGroupPanel;
import jet.report.JetRptReportPanel;
import jet.report.JetRptSection;
import jet.report.JetRptSubLink;
import jet.report.JetRptSubReport;
import jet.reportset.JetRptDataSet;
import jet.reportset.JetRptHDSDataSet;
import jet.reportset.JetRptReport;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.engine.JRptSetEngine;
import jet.rptservice.engine.JSubRptSetEngine;
import jet.rptservice.engine.accessor.group.GTAccessor;
import jet.rptservice.engine.infocenter.ReportCenter;
import jet.rptservice.engine.infocenter.ReportViewCenter;
import jet.rptservice.exception.JRSubReportMissedException;
import jet.rptservice.pub.JDetailContainer;
import jet.rptservice.pub.LinkInfo;
import jet.rptservice.pub.MasterDetailInfo;
import jet.rptservice.util.ReportTools;
import jet.rptservice.util.Tools;
import jet.universe.JetUConnection;
import jet.universe.JetUJDBCConnection;
import jet.universe.engine.UQueryEngine;
import jet.util.CPUToken;
import jet.util.EngineErrorListener;
import jet.util.EngineExecuter;
import jet.util.IntKeyHashtable;
import jet.util.JFieldValueNLSManager;
import jet.util.JURL;
import jet.util.tokenChecker;

import toolkit.db.gui.ConnectionsBroker;

public class JReportEngine extends JEngineInitializer implements ReportEngine, Runnable, EngineInfo, tokenChecker{

    protected Vector listeners;

    /**
     * The cell name is upper-cased before lookup. The value comes from the last record of the
     * stream for hierNode.
     */
    public DbValue getReturnValue(String cellName,int hierNode)
		throws JRStopEngineException{
    	return ((DSSubStream)getCommunicator().getDataStream(hierNode)).getLastRecord().getCell(cellName.toUpperCase());
    }
    
    /**
     * The command is run as written, without the "@" parameter substitution used by afterRun. A
     * null or empty command gives true.
     */
    public boolean beforeRun(EngineExecuter engineExec) throws Exception{
        boolean bResult = true;
        String sCommand = rptReport.beforeRun.get();
        if(sCommand != null && (sCommand.length() != 0)){
            JURL url = new JURL(sCommand, engineExec);
            url.setClientName(DataLevel_R2);
             bResult = url.exec();
        }
        return bResult;
    }

    public boolean afterRun(){
        return afterRun(getRptSetEngine().getEngineExecuter());
    }

    /**
     * Failures while building or running the command are not rethrown. Each registered listener
     * gets them with code 1, and the result then stays true.
     */
    public boolean afterRun(EngineExecuter engineExec){
        if(JRLog.isTrace(5)){
            long beginTime = System.currentTimeMillis();
            JRLog.trace(5, name() + " afterRun() In JReportEngine!!!" + " Begin at:" + new Timestamp(beginTime));
        }
        boolean bResult = true;
        String sCommand = rptReport.afterRun.get();
        Exception exception = null;
        try{
            if(sCommand != null && (sCommand.length() != 0)){
                JURL url;
                url = beforeRun(sCommand, engineExec);
                bResult = url.exec();
            }
        }catch(Exception ex){
            exception = ex;
        }finally{
            if(exception != null && listeners != null){
                for(int i = 0, n = listeners.size(); i < n; i++){
                    ((EngineErrorListener)listeners.elementAt(i)).noteError(Thread.currentThread(), exception, 1, "Failed to call afterRun!");
                }
            }
        }
        return bResult;
     }

     /**
      * A null or empty command gives true without running anything. Exceptions reach the caller,
      * unlike afterRun.
      */
     public boolean afterInitParameter(EngineExecuter engineExec)
                throws Exception{
        boolean bResult = true;
        String sCommand = rptReport.afterInitParameter.get();
        if(sCommand != null && (sCommand.length() != 0)){
            TYPE_CONTAINER_FILTER_SUBLINK();
            JURL url;
            url = beforeRun(sCommand, engineExec);
            bResult = url.exec();
        }
        return bResult;
     }


     JURL beforeRun(String sCommand, EngineExecuter engineExec)
                throws Exception{
        JURL url = new JURL(sCommand, engineExec);
        String args[] = url.getParams();
        if(args != null){
            for(int i = 0; i < args.length; i++)
                if (args[i].startsWith("@")){
                    String paramName = (args[i].substring(1)).toUpperCase();
                    ParamDesc pd = getParameter(paramName);
                    if (pd != null){
                        DbValue dv = pd.getValue();
                        if (pd.isMultipleValue())
                            args[i] = Tools.toString(pd.getMultiDisplayValue((fArray)dv, Locale.getDefault()));
                        else
                            args[i] = pd.getDisplayValue(dv, Locale.getDefault());
                        args[i] = pd.getDisplayValue(dv, Locale.getDefault());
                    }else{
                        if(JRLog.isError(2))
                             JRLog.error(2, "Can not find parameter : " + args[i].substring(1).toUpperCase());
                    }
                }
        }
        url.setClientName(DataLevel_R2);
        return url;
     }

     /**
      * Runs under lock and returns false once canUsed is false. When a token is set, it is checked
      * with interval 0 before super.preinitEngine and with the elapsed time afterwards. For
      * example, a start at 1000 ms and an end at 1250 ms reports 250.
      */
     public boolean preinitEngine(boolean preinit) throws EngingPreinitException{
        boolean retValue = false;
        synchronized(lock){
            if(canUsed){
                if(JRLog.isTrace(5))
                     JRLog.trace(5, name() + " *** the current report template in report enigne when preinitEngine is: "
                        + " rptReport = " + rptReport + ", rptReport_Run = " + class$);
                super.setNameInfo(name());
                long interval = 0;
                if(!TYPE_CONTAINER_FILTER_DRILL){
                    TYPE_CONTAINER_FILTER_BROWSER.checkToken(this, interval, true);
                    TYPE_CONTAINER_FILTER_IEXPRESSION = System.currentTimeMillis();
                }
                retValue = super.preinitEngine(preinit);
                if(!TYPE_CONTAINER_FILTER_DRILL){
                    interval = (System.currentTimeMillis() - TYPE_CONTAINER_FILTER_IEXPRESSION);
                    TYPE_CONTAINER_FILTER_BROWSER.checkToken(this, interval, false);
                }
            }
        }
        return retValue;
      }

    public JavaFormula getJavaFormula(){
        return getJavaFormula(rptReport.getRptBody());
    }

    /**
     * Returns null when no container info exists or the lookup fails. The failure is logged, not
     * thrown.
     */
    public JavaFormula getJavaFormula(JetRptDataContainer rptContainer){
        JavaFormulaContainer descElement = null;
        try{
            rptContainer = checkDataContainer(rptContainer);
            ContainerInfo ci =  rptViewCenter.getContainerInfo(rptContainer.getInstName());
            if (ci != null){
                descElement = ci.getJavaFormula();
            }
        }catch(JRScheduleException ex){
            if(JRLog.isError(2)) JRLog.error(2, ex);
        }
        return descElement;
    }

    /**
     * Returns null when hdEngineName has no runtime info. Any Throwable is logged and swallowed.
     */
    public JavaFormula getFlyJavaFormula(String hdEngineName, String sEventKey, String sFullLevel){
        JavaFormula jf = null;
        try{
            RptRuntimeDataSourceInfo rtdsi = (RptRuntimeDataSourceInfo)getRptRuntimeDataSourceInfo().get(hdEngineName);
            if (rtdsi != null){
                jf = buildJavaFormula(rtdsi.getFlyJavaFormulaClass(sEventKey, sFullLevel));
            }
        }catch(Throwable t){
            if(JRLog.isError(2)) JRLog.error(2, t);
        }
        return jf;
    }

    /**
     * Returns null when hdEngineName has no runtime info. Any Throwable is logged and swallowed.
     */
    public JavaFormula getCFJavaFormula(String hdEngineName){
        JavaFormula jf = null;
        try{
            RptRuntimeDataSourceInfo rtdsi = (RptRuntimeDataSourceInfo)getRptRuntimeDataSourceInfo().get(hdEngineName);
            if (rtdsi != null){
                jf = buildJavaFormula(rtdsi.getCFJavaFormulaClass());
            }
        }catch(Throwable t){
            if(JRLog.isError(2)) JRLog.error(2, t);
        }
        return jf;
    }
    /**
     * An existing engine connection is returned as is. For a new one, this engine's fields win and
     * the universe JDBC connection only fills the nulls. SQL and driver-class failures are logged,
     * and null is returned.
     */
    public Connection getUsedConnection(){
	     Connection conn = getConnection();
	     String strURL = this.strURL,strUID = this.strUID;
	     String strPSWD = this.strPSWD,strJdbcDriver = this.strJdbcDriver;
	     if(conn != null) return conn;
	     JetUConnection conn_univ = universe.getDatabase(dataSourceName).getConnection();
	      JetUJDBCConnection univ_conn = null;
	      if(conn_univ != null && conn_univ instanceof JetUJDBCConnection) univ_conn = (JetUJDBCConnection)conn_univ;
		if(univ_conn != null)
		{
			if(strURL == null) strURL = univ_conn.getURL();
			if(strUID == null) strUID = univ_conn.getUID();
			if(strPSWD == null) strPSWD = univ_conn.getPSWD();
			if(strJdbcDriver == null) strJdbcDriver = univ_conn.getJdbcDriver();
		}
		try{
			conn = ConnectionsBroker.getConnection(strURL,strUID,strPSWD,strJdbcDriver,univ_conn.getTransactionIsolation(),univ_conn.getReadOnly());
		}catch(SQLException ex){
			if(JRLog.isError(2)) JRLog.error(2, ex);
		}catch(ClassNotFoundException ex){
			if(JRLog.isError(2)) JRLog.error(2, ex);
		}
	     return conn;
	 }

	/**
	 * A non-null token clears TYPE_CONTAINER_FILTER_DRILL, so preinitEngine starts reporting time
	 * to it. Passing null leaves that flag as it was.
	 */
	public void setToken(CPUToken token){
        TYPE_CONTAINER_FILTER_BROWSER = token;
        if(TYPE_CONTAINER_FILTER_BROWSER != null){
            TYPE_CONTAINER_FILTER_DRILL = false;
            TYPE_CONTAINER_FILTER_BROWSER.register(this);
        }
    }
    private CPUToken TYPE_CONTAINER_FILTER_BROWSER;
    boolean TYPE_CONTAINER_FILTER_DRILL = true;
    long TYPE_CONTAINER_FILTER_IEXPRESSION = 0;

    public int getIOTime(){
        return 0;
    }

    /**
     * HDS data sets and a missing data engine both give 0. A DSException is rethrown with code
     * 225001 naming the container.
     */
    public long getDataIOTime(JetRptDataContainer rptContainer)
        throws JRScheduleException, JRStopEngineException{
        long retValue = 0;
        try{
            JetRptDataSet detailDataSet = (JetRptDataSet)ReportTools.getDataSet(rptContainer);
            if(detailDataSet instanceof JetRptHDSDataSet) return retValue;
            if(dataEngine != null){
                int hdEngId = getQueryId(rptContainer);
                retValue = dataEngine.getIOTime(hdEngId);
            }
        }catch(DSException ex){
            throw new JRScheduleException(225001, new String[]
            { " DataContainer [" + rptContainer.getInstName() + "]"}, ex);
        }
        return retValue;
    }

    /**
     * The Vector is created on first use. A listener already present, by equals, is not added
     * again.
     */
    public void addFinishedListener(FinishedListener listener){
        if(activeCount == null){
            activeCount = new Vector(3);
        }
        if(!activeCount.contains(listener)){
            activeCount.addElement(listener);
        }
    }

    /**
     * The Vector is created on first use. A listener already present, by equals, is not added
     * again.
     */
    public void addRefreshListener(EngineRefreshListener listener){
        if(addDbField == null){
            addDbField = new Vector(3);
        }
        if(!addDbField.contains(listener)){
            addDbField.addElement(listener);
        }
    }

    Vector activeCount;
    Vector addDbField;
    String DataLevel_R2;
    /**
     * Returns null, while getWhereCnd returns an empty string, so callers must handle both forms.
     */
    public String getInnerJoinCnd(){
            return null;
    }

    public String getWhereCnd(){
            return "";
   }

    public UQueryEngine getQueryEngine(){
        return null;
    }

    public IntKeyHashtable getColsInRptTable(){
        return addReportEngine;
    }


    private IntKeyHashtable addReportEngine = new IntKeyHashtable();
    private IntKeyHashtable afterInitParameter = new IntKeyHashtable();

     public IntKeyHashtable getWidthFldInTable(){
        return afterInitParameter;
    }

    public void setDHTMLLevel(int dhtmlLevel){
        this.addElement = dhtmlLevel;
    }

    public int getDHTMLLevel(){
        return addElement;
    }

     int addElement;
     JetRptReportPanel addJavaFormula;
	 public void setSubReportPanel(JetRptReportPanel subReportPanel){
        this.addJavaFormula = subReportPanel;
    }
    /**
     * Returns null when no map is set or the name is absent. Keys set from a Vector carry the
     * ".cls" suffix.
     */
    public JetRptReportPanel getSubReportPanel(String sReportName){
	    if(addMappingNames != null)
    	    return (JetRptReportPanel)addMappingNames.get(sReportName);
	   else return null;
    }

    /**
     * Always returns a new Vector, which is empty when no map is set.
     */
    public Vector getSubReportPanels(){
		 Vector vSubRptPanels = new Vector();
		 if(addMappingNames != null){
		    Enumeration e = addMappingNames.elements();
		    while(e.hasMoreElements()){
		    	vSubRptPanels.addElement(e.nextElement());
		    }
    	    return vSubRptPanels;
	   } else return vSubRptPanels;
    }

    /**
     * A null vector leaves the current map untouched. Otherwise the map is emptied and keyed by
     * instance name plus ".cls", so "sub1" becomes "sub1.cls". A later panel with the same name
     * replaces an earlier one.
     */
    public void setSubReportPanel(Vector vSubReportPanels){
       if(vSubReportPanels != null){
        	if(addMappingNames == null){
   				addMappingNames = new Hashtable();
   			}
   			else if (addMappingNames.size() > 0){
   				addMappingNames.clear();
   			}
   			for (int i = 0; i < vSubReportPanels.size(); i++)
   			{
   				JetRptReportPanel reportPanel = (JetRptReportPanel)vSubReportPanels.elementAt(i);
   				String reportName = reportPanel.getInstName() + ".cls";
   			    addMappingNames.put(reportName,reportPanel);

   			}
       }
     }

     /**
      * The table is kept by reference. A later call with a Vector clears and refills this same
      * table.
      */
     public void setSubReportPanel(Hashtable subReportPanels){
         this.addMappingNames = subReportPanels;
     }
    Hashtable addMappingNames;
    public void setLinkedRpt(boolean linkedRpt){
        this.buildJavaFormulaContainer = linkedRpt;
    }
    public void setLocalSort(boolean localSort){
	this.checkToken = localSort;
    }

    private boolean buildJavaFormulaContainer = false;
    private boolean checkDataContainer = false;
    private boolean checkToken = false;

    protected Vector getMappingNameInSubLinks(List linksObj){
	Vector mappingNames = new Vector();
	for(int i =0; i < linksObj.size(); i++){
		    JetRptSubLink subLink = (JetRptSubLink)linksObj.get(i);
		    ReportTools.addMappingNames(mappingNames, subLink.sNSubColumn);
	}
	return mappingNames;
    }

    /**
     * The container's list is cloned so that adding group column names does not change
     * ci.mappingFlds. Preprocess and reprocess columns of every group in the nextToMe chain are
     * added. The result is null when the container info is missing or lookup fails.
     */
    public Vector getMappingFldsInTemplate(JetRptDataContainer rptContainer){
    	Vector result = null;
    	try{
            rptContainer = checkDataContainer(rptContainer);
    		ContainerInfo ci = rptViewCenter.getContainerInfo(rptContainer.getInstName());
    		if (ci != null){
    			result = ci.mappingFlds;
    			if(result != null) result = (Vector)result.clone();
    			else result = new Vector();
    			GroupModel g = ci.getGroupModel();
    			if(g != null){
						DbColDesc preprocess = null;
						DbColDesc reprocess = null;
						while(g != null){
								preprocess = g.getPreprocess();
								if(preprocess != null) ReportTools.addMappingNames(result, preprocess.getColName());
              					reprocess = g.getReprocess();
							    if(reprocess != null) ReportTools.addMappingNames(result, reprocess.getColName());
							    g = g.nextToMe();
						}
					}
				}
    	}catch(JRScheduleException ex){
            if(JRLog.isError(2)) JRLog.error(2, ex);
        }
		return result;
    }

    public Vector getCurrGroupLevelValue(JetRptDataContainer rptContainer){
       return ReportTools.getGroupLevelValue(getFormulaQueue(rptContainer),0);
    }

    /**
     * Inside a JSubReportEngine the lookup key is toString() + "_" + the instance name. Under a
     * JSubRptSetEngine, the main view engine's view center decides sharing.
     */
    private boolean blName(JetRptSubReport subReport){
		boolean sharedSubRpt = false;
	    JRptSetEngine engine = getRptSetEngine();
		ReportViewCenter vc = engine instanceof JSubRptSetEngine ?
   			((JSubRptSetEngine)engine).getMainViewEngine().getReportViewCenter() : rptViewCenter;
   	    String rptName = "";
   	    if(this instanceof JSubReportEngine)
   			rptName = toString() + "_" + subReport.getInstName();
   		else rptName = subReport.getInstName();
   		if(vc.isShared(rptName)) sharedSubRpt = true;
		return sharedSubRpt;
	}

	/**
	 * When no engine is found, buildJavaFormula throws if the report center recorded a load
	 * failure for this subreport. Otherwise null is returned.
	 */
	public JSubReportEngine getSubReportEngine(JetRptSubReport subReport)
                    throws JRSubReportMissedException{
		boolean shared = blName(subReport);
		JSubReportEngine engine = null;
   		if(!shared){
   			engine = rptViewCenter.getSubReportEngine(subReport.getInstName());
   		} else {
   			shared = true;
   			JRptSetEngine sae = getRptSetEngine();
   			ReportViewCenter vc = sae instanceof JSubRptSetEngine ?
   			((JSubRptSetEngine)sae).getMainViewEngine().getReportViewCenter() : rptViewCenter;
   			engine = vc.getSharedSubReportEngine(subReport);
   		}
   		if(engine == null){
			buildJavaFormula(subReport, shared);
   		}
   		return engine;
   	}

   	/**
   	 * A shared subreport is looked up by report set path plus its reportSet value, for example
   	 * "/rpts/" + "a.cls" gives "/rpts/a.cls". A non-shared one is looked up by its instance name.
   	 * Both cases throw with code 220051.
   	 */
   	private void buildJavaFormula(JetRptSubReport subReport, boolean shared)
                    throws JRSubReportMissedException{
		JRptSetEngine sae = getRptSetEngine();
		ReportViewCenter vc = sae instanceof JSubRptSetEngine ?
   			((JSubRptSetEngine)sae).getMainViewEngine().getReportViewCenter() : rptViewCenter;
		ReportCenter rc = vc.getRptCenter();
   		if(shared){
   			String subReportName = subReport.reportSet.get();
   			String strPath = vc.getReportViewEngine().getRptSetEngine().getReportSet().getPath();
   			Exception exp = rc.getMissedSharedSubReportException(strPath + subReportName);
   			if(exp != null) throw new JRSubReportMissedException(220051, exp);
   		}else{
			Exception exp = rc.getMissedNoSharedSubReportException(subReport.getInstName());
			if(exp != null) throw new JRSubReportMissedException(220051, exp);
   		}

	}


   /**
    * A break name is valid only if it matches a group at or above the panel's base group-by level.
    * The first loop walks forward with nextToMe to the first group whose full name equals the
    * base, or where one name is the other plus AggDesc.delim. The second loop walks back with
    * prevGroupModel from there, matching the break name by the same rule. The result is false when
    * the section is not in a group panel, the base group-by is empty, or nothing matches.
    */
   public boolean checkBreakNameValidationInTemplate(JetObject comp, String strBreakName){
   	boolean bValidation = false;
   	JetRptSection section = getSectionByObject(comp);
   	if(section != null && section.getParent() != null && section.getParent() instanceof JetRptGroupPanel){
   		JetRptGroupPanel parent = (JetRptGroupPanel)section.getParent();
   		String strBaseGrpby = "";
   		JetRptDataContainer container = getContainerByObject(comp);
   		GroupModel group = null;
   		if( container != null){
   			ContainerInfo ci =  rptViewCenter.getContainerInfo(container.getInstName());
   			if(ci != null){
   				group = ci.getGroupModel();
   				strBaseGrpby = JGroupInitializer.getBasedGroupByInfofromGroupPanel(parent, universe, ci.getDataSourceName(), ci.getQueryName(), ci.getBLName());
   			}
   		}
   		if(strBaseGrpby != null && strBaseGrpby.trim().length() > 0 && group != null){
   			while(true){
				String strGroupLevel = group.getFullGroupByName();
				//compare to check if it is a sub group.
				if(strGroupLevel.equals(strBaseGrpby) ||
					strGroupLevel.startsWith(strBaseGrpby + AggDesc.delim) ||
					strBaseGrpby.startsWith(strGroupLevel + AggDesc.delim)){
		   			break;
		   		}else{
		   			if(group.nextToMe() != null){
		   				group = group.nextToMe();
		   			}else{
		   				return bValidation;
		   			}
		   		}
			}

			while(group != null){
				String strGroupLevel = group.getFullGroupByName();
				//compare to check if it is a valid break group.
				if(strGroupLevel.equals(strBreakName) ||
					strGroupLevel.startsWith(strBreakName + AggDesc.delim) ||
					strBreakName.startsWith(strGroupLevel + AggDesc.delim)){
		   			bValidation = true;
		   			break;
		   		}else{
					group = group.prevGroupModel();
				}
			}
   		}
   	}

   	return bValidation;

   }

     public int getQueryIndex(JetRptDataContainer rptContainer, Group groupObj) throws JRScheduleException, JRStopEngineException{
    	return(gtAccessor.getQueryIndex(rptContainer, groupObj));
    }

    /**
     * Elapsed time is measured and logged only at trace level 5.
     */
    public int getQueryId(JetRptDataContainer rptContainer) throws JRScheduleException, JRStopEngineException{
        long beginTime = 0;
        if( JRLog.isTrace(5))
            beginTime = System.currentTimeMillis();
		JetRptDataContainer checkedContainer = checkDataContainer(rptContainer);
        int hdEngId = -1;
		hdEngId = gtAccessor.getCurrQueryId(checkedContainer);
        if(JRLog.isTrace(5)){
            long endTime = System.currentTimeMillis();
            JRLog.trace(5, 5225019, new Object[]
                {name(),
                rptContainer.getInstName() , new Integer(hdEngId), new Long(endTime - beginTime).toString()});
        }
        return hdEngId;
    }

    protected GTAccessor gtAccessor = null;
    private JFieldValueNLSManager buildJavaFormula = null;

    /**
     * Guards preinitEngine. canUsed is read only while it is held.
     */
    protected final Object lock = new Object();
    protected boolean canUsed = true;
     private LinkInfo afterRun = null;
    private MasterDetailInfo beforeRun = null;
    private JDetailContainer blName = null;
    private JetRptReport class$ = null;

}
