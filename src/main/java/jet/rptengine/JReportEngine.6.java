package jet.rptengine;

import com.mirevo.util.JRLog;

import java.awt.Dimension;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.connect.DbColDesc;
import jet.connect.DbValue;
import jet.dataengine.api.DSException;
import jet.dataengine.api.Group;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.tuple.IBooleanExpression;
import jet.dataengine.api.query.JComponentFilterQuery;
import jet.dataengine.api.query.JGroupQuery;
import jet.dataengine.api.query.JQuery;
import jet.dataengine.api.schema.olap.cursor.CubeCursor;
import jet.exception.FormulaSyntaxErrorException;
import jet.formula.JetRptFormula;
import jet.formula.ParamDesc;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptDataContainer;
import jet.reportset.DataSet;
import jet.reportset.JetRptDataSet;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.engine.accessor.cube.CubeCursorAccessor;
import jet.rptservice.engine.accessor.group.GTAccessor;
import jet.rptservice.engine.infocenter.DataSetCenter;
import jet.rptservice.pub.JDetailContainer;
import jet.rptservice.pub.LinkInfo;
import jet.rptservice.pub.MasterDetailInfo;
import jet.rptservice.util.ContainerRunInfo;
import jet.rptservice.util.DataBufferRunInfo;
import jet.rptservice.util.DataBufferRunInfoImpl;
import jet.rptservice.util.ReportTools;
import jet.rptservice.util.RptViewEngineRunInfo;
import jet.rptservice.util.SubLinkProcessor;
import jet.universe.JetUFormula;
import jet.universe.businesslogic.MeasureInfo;
import jet.util.DbValueComparer;
import jet.util.IntKeyHashtable;
import jet.util.IntVector;
import jet.util.tokenChecker;

/**
 * Report engine that supplies group trees, filters, SQL types and buffer statistics for one
 * report. Filters depend on getType(): 1 uses the sublink fields, 2 uses the master/detail fields.
 */
public class JReportEngine extends JEngineInitializer implements ReportEngine
							    , Runnable
							    , EngineInfo
								, tokenChecker
{
		public JCommunicator communicator;
        private IntKeyHashtable addReportEngine = new IntKeyHashtable();
        private IntKeyHashtable afterInitParameter = new IntKeyHashtable();
        protected boolean bInitRun = false;
        /**
         * afterRun and append are used only when getType() is 1. beforeRun and blName are used
         * only when getType() is 2.
         */
        private LinkInfo afterRun = null;
        private JSubLinkContainer append = null;
        private MasterDetailInfo beforeRun = null;
        private JDetailContainer blName = null;
        protected SubLinkProcessor subLinkProcessor = null;
        protected GTAccessor gtAccessor = null;
        protected CubeCursorAccessor cursorAccessor = null;
        private volatile boolean canCachedParamValue = false;
        Hashtable canGetCubeCursor;
        private boolean canGetGroupQuery=false;

        protected boolean bRestart = false;

        private boolean checkDataContainer = false;

        /**
         * get data buffer information of the data containers.
         * @return RptViewEngineRunInfo
         */
        protected RptViewEngineRunInfo getEngineDataBufferInfo(IntVector gqueryIds) throws JRScheduleException, JRStopEngineException
        {
            // Checked before any work, so a stopping engine never touches the data engine here.
            if(isStopping())
            {
                if(JRLog.isTrace(5))
                {
                    JRLog.trace(5, name() + " STOP In JReportEngine.getEngineDataBufferInfo().");
                }
                throw new JRStopEngineException(225026,
                                                new String[]{"engine is stopped when get engine data buffer information."}, null);
            }
            RptViewEngineRunInfo engineInfo = new RptViewEngineRunInfo( getRptSetName(), rptReport.getInstName(), rptReport.getDisplayName());
            if(rptViewCenter != null)
            {
                String[] containerNames = rptViewCenter.getAllDataContainerNames();
                List curIds = null;
                int gid = -1;
                int rid = -1;
                int gtsize = 0;
                int rtsize = 0;
                int gtNum = 0;
                int rtNum = 0;
                int ngsize = -1;
                int nrsize = -1;
                DataBufferRunInfo bufferInfo = null;
                JetRptDataContainer dataContainer = null;
                ContainerInfo containerInfo = null;
                Vector vctContainers = new Vector();
                for(int ii=0; ii<containerNames.length; ii++)
                {
                    String containerName = containerNames[ii];
                    containerInfo = rptViewCenter.getContainerInfo(containerName);
                    dataContainer = containerInfo.getContainer();
                    // The totals restart for each container. The ids and descriptors above are
                    // kept only for logging and reuse.
                    gtsize = rtsize = gtNum = rtNum = 0;
                    if(containerInfo.canGetQuery())
                    {
						if(gtAccessor != null)
							curIds = getCurQueryIds(dataContainer);
                        if(curIds != null)
                        {
                            for(int index=0; index<curIds.size(); index++)
                            {
                                gid = ((Integer)curIds.get(index)).intValue();
								// When the container carries cached filter info for this group
								// query, only the group buffer is counted; its raw buffer is
								// skipped.
								boolean hasFilterInfo = canCachedParamValue(containerInfo, gid);
								try{
									// The size is added before the count is incremented, so a
									// DSException here leaves both totals unchanged. A failure in
									// the raw lookup below still leaves the group buffer counted.
									gtsize += dataEngine.getDataCacheInfo(gid).getUsedMemory();
									gtNum++;
									if(!hasFilterInfo)
									{
	                                    JQuery gq = dataEngine.getQuery(gid);
	                                    if(gq instanceof JGroupQuery) {
	                                        // Walks from the group query to its original base
	                                        // component-filter query, then to that query's base,
	                                        // then up to the root raw query. The raw buffer size
	                                        // is taken from the root.
	                                        int baseId = ((JGroupQuery)gq).getOriginalBaseId();
	                                        rid = ((JComponentFilterQuery)dataEngine.getQuery(baseId)).getBaseId();
	                                        rid = ReportTools.getRootRawQuery(rid, dataEngine).getQueryId();
	                                        rtsize += dataEngine.getDataCacheInfo(rid).getUsedMemory();
	                                        rtNum++;
	                                    }
									}
                                }catch(DSException dse){
                                    if (JRLog.isError(2))
                                        JRLog.error(2, "get data buffer information (gid: " + gid + " ; rid: " + rid + " ) error! ", dse);
                                }
                            }//end for(int index=0; index<curIds.size(); index++)
                            IntVector rQids = containerInfo.getRptSetRQueryIds();
                            if(rQids != null)
                            {
                                for(int count=0; count<rQids.size(); count++)
                                {
                                    rid = rQids.elementAt(count);
                                    // gqueryIds is shared by every container in this call and is
                                    // also changed for the caller. Each raw query id from the
                                    // report set is added once, so a raw buffer used by several
                                    // containers counts toward only the first. Raw ids reached at
                                    // 132 are not added to it.
                                    if(!gqueryIds.contains(rid))
                                    {
                                        try{
                                            rtsize += dataEngine.getDataCacheInfo(rid).getUsedMemory();
                                            rtNum++;
                                        }catch(DSException dse){
                                            if (JRLog.isError(2))
                                                JRLog.error(2, "get data buffer information (rid: " + rid + " ) error! ", dse);
                                        }
                                        gqueryIds.addElement(rid);
                                    }
                                }//end for(int count=0; count<rQids.size(); count++)
                            }
                            // -1 means the container reports no maximum. Any other value is added
                            // as one extra buffer.
                            ngsize = containerInfo.getMaxGSize();
                            if(ngsize != -1) {
                                gtsize += ngsize;
                                gtNum++;
                            }
                            nrsize = containerInfo.getMaxRSize();
                            if(nrsize != -1) {
                                rtsize += nrsize;
                                rtNum++;
                            }
                            JetRptDataSet dataSet = (JetRptDataSet)ReportTools.getDataSet(dataContainer);
                            bufferInfo = new DataBufferRunInfoImpl(dataSet.getName(), dataSet.getDisplayName());
                            bufferInfo.setMaxPageNumber(dataSet.maxPageNumber.get());
                            bufferInfo.setRecordsPerPage(dataSet.recordsPerPage.get());
                            bufferInfo.setMaxGroupBufferSize(gtsize);
                            bufferInfo.setMaxGroupBufferNum(gtNum);
                            bufferInfo.setMaxRawBufferSize(rtsize);
                            bufferInfo.setMaxRawBufferNum(rtNum);
                            vctContainers.addElement(new ContainerRunInfo(containerName,
                                    dataContainer.getDisplayName(), ReportTools.isRealDataInherit(dataContainer), bufferInfo));
							
                            if(JRLog.isTrace(5))
                            {
                                JRLog.trace(5, name() + "\tJReportEngine collect data buffer information...");
                                JRLog.indent("PrintDataBufferInformation");
                                JRLog.trace(5, "\t\tdatacontainer = " + containerName + ", (disName: "+ dataContainer.getDisplayName() + ")");
                                JRLog.trace(5, "\t\t" + bufferInfo);
                                JRLog.deIndent("PrintDataBufferInformation");
                            }
                        }//end if(curIds != null)
                    }//end if(containerInfo.canGetQuery())
                }//end for(int ii=0; ii < containerNames.length; ii++ )
                // When no container has queries, the data container info is never set on
                // engineInfo.
                if(vctContainers.size() > 0)
                {
                    engineInfo.setDataContainersInfo( (ContainerRunInfo[])vctContainers.toArray(new ContainerRunInfo[0]) );
                }
            }
            return engineInfo;
        }




        /**
         * Returns the names a report filter maps to. For types other than 1 and 2, or for a
         * container that is not a target, it returns null.
         */
        protected Vector parseRptFilter(jet.report.JetRptDataContainer dataContainer)
        {
            Vector mappingNames = null;
            if(getType() == 1)
                mappingNames = addReportEngine(dataContainer);
            else if(getType() == 2)
                mappingNames = afterInitParameter(dataContainer);

            return mappingNames;
        }

		/**
		 * Returns null unless afterRun lists this container's instance name.
		 */
		private Vector addReportEngine(jet.report.JetRptDataContainer dataContainer)
		{
			Vector mappingNames = null;
			if(afterRun(dataContainer))
			{
				mappingNames = getMappingNameInSubLinks(afterRun.getSubLinks());
			}
			return mappingNames;
		}

        /**
         * Collects the detail join, then the detail columns, then the detail parameters. Null or
         * empty vectors add nothing.
         */
        private Vector afterInitParameter(jet.report.JetRptDataContainer dataContainer)
		{
            Vector mappingnames = null;
            if(append(dataContainer))
            {
                mappingnames = new Vector();
                ReportTools.addMappingNames(mappingnames, beforeRun.getDetailJoin());
                Vector cols = beforeRun.getDetailCols();
                if(cols != null && cols.size()>0)
                {
                    for(int jj=0; jj<cols.size(); jj++)
                    {
                        ReportTools.addMappingNames(mappingnames, (String)cols.elementAt(jj));
                    }
                }
                Vector paras = beforeRun.getParaInDetail();
                if(paras != null && paras.size()>0)
                {
                    for(int iii=0; iii<paras.size(); iii++)
                    {
                        ReportTools.addMappingNames(mappingnames, (String)paras.elementAt(iii));
                    }
                }

            }
            return mappingnames;
        }

		protected boolean hasRptFilter(jet.report.JetRptDataContainer dataContainer){
			boolean bHasFilter = false;
			if(getType() == 1)
				bHasFilter = afterRun(dataContainer);
			else if(getType() == 2)
				bHasFilter = append(dataContainer);
			return bHasFilter;
		}

		/**
		 * Matches by instance name only. A null afterRun or target list means no filter.
		 */
		private boolean afterRun(jet.report.JetRptDataContainer dataContainer) {
			boolean bAfterRun = false;
			String instName = dataContainer.getInstName();
			if(afterRun != null)
			{
				Vector targetName = afterRun.getTargetName();
				if(targetName != null)
					bAfterRun = targetName.contains(instName);
			}
			return bAfterRun;
		}

        private boolean append(jet.report.JetRptDataContainer dataContainer){
            boolean bAppend = false;
            String instName = dataContainer.getInstName();
            if(beforeRun != null)
            {
                Vector compName = beforeRun.getTargetCompName();
                if(compName != null)
                    bAppend = compName.contains(instName);
            }
            return bAppend;
        }

		/**
		 * Type 1 builds the expression from the sublink container. Type 2 builds it from the
		 * detail container. Any other type yields null.
		 */
		protected IExpression getRptFilter(jet.report.JetRptDataContainer dataContainer) throws JRScheduleException{
        	IExpression exp = null;
        	if(getType() == 1)
                exp = ReportTools.getIExpression(dataContainer, append, subLinkProcessor, getUniverse());          
			else if(getType() == 2){
				exp = bRestart(dataContainer);
			}
        	return exp;
    	}

		protected void refreshParamValuesUsingRptFilter()
		{
			if (getType()==1)
				applySubLinkParams(append);
			else if (getType()==2)
				bInitRun(blName);
		}

        /**
         * set sublink values to the parameters used in report.
         * @param sub JSubLinkContainer
         */
        void applySubLinkParams(JSubLinkContainer sub){
        	// Parameter lookups use the upper-cased column name. Sublinks whose parameter is not
        	// in the report are only traced, not treated as errors.
        	if(sub != null)
        	{
	            List subs = sub.getSubLinks();
	            if(subs != null && subs.size()>0)
	            {
	                for(int ii=0; ii<subs.size(); ii++)
	                {
						DbValueComparer sub_link = (DbValueComparer)subs.get(ii);
						String para = sub_link.getColumnName();
						ParamDesc param = getParameter(para.toUpperCase());
	            		if(param != null)
	            			param.set(sub_link.getValue());
	            		else if(JRLog.isTrace(5))
	            			JRLog.trace(5, "Parameter" + para + "in sublink have not used in report");
	                }
	            }
        	}
        }

        /**
         * set parameter values to report engine. Because parameters values are included in detail filter info,
         * so we need to parse detailfilter info and set values. 
         * @param detailContainer JDetailContainer
         */
        void bInitRun(JDetailContainer detailContainer){
            if(detailContainer != null){
                Map params = detailContainer.getParamValues();
                if(params != null && params.size()>0){
                    // Keys are copied first, and each lookup upper-cases the key, as sublinks do.
                    String[] keys = (String[])params.keySet().toArray(new String[0]);
                    for(int ii=0; ii<keys.length; ii++)
                    {
                        String key = keys[ii];
                        ParamDesc param = getParameter(key.toUpperCase());
                        if(param != null)
                            param.set((DbValue)params.get(key));
                        else if(JRLog.isTrace(5))
                            JRLog.trace(5, "Parameter" + key + "in sublink have not used in report");
                    }
                }
            }
        }

		/**
		 * judge if data container has browse filter set.
		 * @param dataContainer JetRptDataContainer
		 * @return boolean
		 */	
		public boolean hasFilterInfoForAction(jet.report.JetRptDataContainer dataContainer) {                        
			// Short-circuits, so the browse filter is looked up only when browse filtering is on
			// for the data set.
			return (isApplyBrowserFilter(dataContainer))//if is apply browser filter ...
		           && (rptViewCenter.getBrowseFilter(dataContainer.getInstName()) != null);//...and browse filter is set
		}

        /**
         * judge if browse filter is applied to the data set of the data container.
         * @param dataContainer JetRptDataContainer
         * @return boolean
         */
		public boolean isApplyBrowserFilter(jet.report.JetRptDataContainer dataContainer)
		{
			boolean flag = false;
			DataSet dataSet = ReportTools.getDataSet(dataContainer);

			if(dataSet != null)
			{		
				String setName = dataSet.getName();
				DataSetCenter dataSetCenter = getReportSetCenter().getDataSetCenter(setName);
				if (dataSetCenter!=null)
					flag = dataSetCenter.isApplyBrowseFilter();
			}
			return flag;
		}		
			
        /**
         * get filter expression according to filter type.
         * @param dataContainer JetRptDataContainer
         * @param filterType int
         * @param containerInfo ContainerInfo
         * @return IExpression
         * @throws JRScheduleException
         */
		public IExpression getIExpressionInFilter(jet.report.JetRptDataContainer dataContainer, int filterType, ContainerInfo containerInfo) throws JRScheduleException
		{           

			IExpression resExp = null;
			Object objFilter = null;
			try{				
				if (filterType == RptFilterInfoContainer.TYPE_REPORT_FILTER)//sublink or report filter						
					resExp = getRptFilter(dataContainer);	
				else if (filterType == RptFilterInfoContainer.TYPE_CONTAINER_FILTER_IEXPRESSION)
					resExp = ReportTools.getDataContainerLogic(dataContainer).getIExpression(dataContainer);	
                else if (filterType == RptFilterInfoContainer.TYPE_CONTAINER_FILTER_DRILL)//drill
                    resExp = ReportTools.getDataContainerLogic(dataContainer).getDrillIExpression(dataContainer);
				else if (filterType == RptFilterInfoContainer.TYPE_CONTAINER_FILTER_BROWSER)//browse filter				
					resExp =  rptViewCenter.getBrowseFilter(dataContainer.getInstName());
				else return resExp; 
				if(containerInfo != null)				
					objFilter = containerInfo.getFilterInfo(filterType);				
				// Filter info stored in the container is ANDed in only when it is a boolean
				// expression. Any other non-null object is ignored.
				IExpression setInExp = (IExpression)objFilter;
				if (setInExp instanceof IBooleanExpression)//use and relation since both are for this dataContainer
					resExp = ReportTools.getAndExpression(resExp, (IBooleanExpression)setInExp);				

			}catch(ConditionException ce){
				throw new JRScheduleException(225002,
				new String[] {" DataContainer [" + dataContainer.getInstName() + "]"}, ce);
			}
			return resExp;
		}


        /**
         * get branch filter info. The report filter and the filter in container info are merged into one filter.
         * @param dataContainer JetRptDataContainer
         * @param filterType int 
         * @param containerInfo ContainerInfo
         * @return Hashtable
         * @throws JRScheduleException
         */
		public Hashtable getBranchToFilter(jet.report.JetRptDataContainer dataContainer, int filterType,
               ContainerInfo containerInfo) throws JRScheduleException{
            //for this method, only need to consider report filter and filter in container info
			Hashtable fldToFilter = null;
			Object filterInfo = null;
			// Only the report filter type merges the stored branch table with the report filter.
			// Every other type returns null.
			if (filterType == RptFilterInfoContainer.TYPE_REPORT_FILTER) {
				fldToFilter = getBranchToFilter(dataContainer);
				Hashtable extraToFilter = null;
				if (containerInfo != null) {
					filterInfo = containerInfo.getFilterInfo(filterType);
					extraToFilter = (Hashtable) filterInfo;
				}
				extraToFilter = ReportTools.mergeBranchToFilter(fldToFilter, extraToFilter);//merge with filter in container info
                return extraToFilter;
			}
			return fldToFilter;
		}

		/**
		 * process report filter, and set parameter value to them.
		 * @param dataContainer JetRptDataContainer
		 * @return Hashtable
		 */	
		public Hashtable getBranchToFilter(jet.report.JetRptDataContainer dataContainer) throws JRScheduleException
		{
			Hashtable fldToFilter = null;
			if (getType() == 1)
			{
				// For type 1 with a sublink container, this returns a table filled by ReportTools,
				// which may be empty. For any other case it returns null.
				if(append != null)
				{
					fldToFilter = new Hashtable();

					String instName = dataContainer.getInstName();				
					Hashtable fldToBranch = null;
					Hashtable fmlToBranch = null;
					ContainerInfo info = getContainerInfo(instName);				
					if(info != null)
					{
						fldToBranch = info.fldToBranch;
						fmlToBranch = info.getFmlToBranch();
					}				
					ReportTools.getBranchToFilter(instName, fldToBranch, fmlToBranch, append, fldToFilter, getParameters(), getUniverse());
				}
			}
			return fldToFilter;
		}

		/**
		 * get sub report detail filter.
		 * @param dataContainer JetRptDataContainer
		 * @return IExpression
		 */
		private IExpression bRestart(jet.report.JetRptDataContainer dataContainer) throws JRScheduleException
		{
			IBooleanExpression exp = null;
			if(beforeRun != null)
			{				
				if(blName != null)
				{				
					String instName = dataContainer.getInstName();
					Vector targetCompName = beforeRun.getTargetCompName();
					if(targetCompName != null)
					{
						if(targetCompName.contains(instName))
						{
							try{
								exp = ReportTools.getExpression(blName, getUniverse());
							}catch(ConditionException ce){
								throw new JRScheduleException(225002,
								new String[] {" DataContainer [" + dataContainer.getInstName() + "]"}, ce);
							}
						}
					}
				}
			}
			return exp;
		}

		/**
         * override super method to add rptFilter condition.
		 * Judge if datacontainer has filter information for querying.
		 * @param dataContainer JetRptDataContainer
		 * @return boolean
		 */
		protected boolean hasFilterInfo(jet.report.JetRptDataContainer dataContainer)
		{
			// The superclass check wins. Subreport engines never fall back to the report filter.
			boolean bHasFilter = super.hasFilterInfo(dataContainer);
			if(bHasFilter)
				return bHasFilter;
			else
			{
				if(!(this instanceof JSubReportEngine))
					bHasFilter = hasRptFilter(dataContainer);
			}
			return bHasFilter;
		}

		public ContainerInfo getContainerInfo(String instName)
		{
			ContainerInfo containerInfo = null;
			if(rptViewCenter != null)
				containerInfo = rptViewCenter.getContainerInfo(instName);
			return containerInfo;
		}

		/**
		 * get group tree root.
		 * @param dataContainer JetRptDataContainer
		 * @return Group
		 */
		public synchronized jet.dataengine.api.Group getGroupTree(jet.report.JetRptDataContainer dataContainer,
            JSubLinkContainer subLinkCondition, boolean qIDOnly) throws JRScheduleException, JRStopEngineException
		{
			// synchronized serializes group tree building on this engine. gtAccessor must already
			// be set.
			if(isStopping())
			{
				if(JRLog.isTrace(5))
				{
					JRLog.trace(5, name() + " STOP In JReportEngine.getGroupTree().");
				}
				throw new JRStopEngineException(225026, new String[]{"engine is stopped when getting group  tree."}, null);
			}
			return gtAccessor.getGroupTree(dataContainer, subLinkCondition, qIDOnly);
		}

          /**
        * get Group for the dataContainer.
        * @param dataContainer JetRptDataContainer
        * @return Group
        * @throws JRScheduleException
        */
        public jet.dataengine.api.Group getGroupTree(jet.report.JetRptDataContainer dataContainer, int qid) throws JRScheduleException, JRStopEngineException
        {
            Group group = null;
			JetRptDataContainer dc = checkDataContainer(dataContainer);
			// When checkDataContainer yields null, no query is made and null is returned.
			if(dc != null) {
				group = gtAccessor.getGroupTree(dc, qid);
			}
            return group;
        }

        public DbColDesc getSQLType(String universeName, String bizName, String colName){
            return universe.getSQLType(universeName, bizName, colName);
        }
        public DbColDesc getSQLType(String colName){
            return getSQLType(dataSourceName, uQueryName, colName);
        }
        public DbColDesc getSQLType(ContainerInfo containerInfo, String colName){           
            DbColDesc desc = null;
			// Unknown data sets give null. A column missing from the universe falls back to the
			// fly formula collection. Any descriptor found is renamed to colName.
			if (containerInfo.dataSetType!=ContainerInfo.DATASET_UNKNOWN) {
		         desc = getSQLType(containerInfo.dataSourceName, containerInfo.uQueryName, colName);
				 if(desc == null){
					 Hashtable htFlyCollection = getHtJetRptFlyFormulaCollection(containerInfo);
					 if(htFlyCollection != null){
						 JetUFormula formulaInfo = (JetUFormula)htFlyCollection.get(colName);
						 if (formulaInfo!=null)
							 desc = formulaInfo.getColDesc();
					 }
				 }
				 if(desc != null)
					 desc.setColName(colName);
			}
            return desc;        
        }
        protected DbColDesc getMeasureSQLType(ContainerInfo containerInfo, String colName){
            DbColDesc desc = null;
            if (containerInfo.dataSetType!=ContainerInfo.DATASET_UNKNOWN){
                MeasureInfo mesInfo = (MeasureInfo)getBLNode(containerInfo, colName);
                JetRptFormula formula = null;
                try{
                    formula = ReportTools.buildRptFormula(colName, mesInfo, containerInfo.parseEngine==null?null:containerInfo.parseEngine.getFormulaContainer());
                } catch(FormulaSyntaxErrorException fse){
                    if (JRLog.isError(2))
                        JRLog.error(2, fse);
                    // A formula syntax error is logged and null is returned. A formula that did
                    // not parse also gives null.
                    return desc;
                }
                if (formula.formulainfo.parseOK){
                    desc = formula.getColDesc();
                }
                if (desc != null)
                    desc.setColName(colName);
            }
           
            return desc;        
        }

		/**
		 * 0 maps to "ASC" and 1 to "DESC". Any other value gives null.
		 */
		public static String mapOrderToDBMS( int order ) {
			String result = null;
			switch( order ) {
				case 0 :
					result = "ASC";
					break;
				case 1:
					result = "DESC";
					break;
			}
			return result;
		}
		
		public int getFetchingCount()
		{
			// Always 0 in this engine.
			return 0;
		}
		
		public int getGroupingCount()
		{
			return 0;
		}
		
		public int getPagingCount()
		{
			// 0 when there is no communicator, -1 once the engine has finished, otherwise the
			// current page number.
			if(communicator == null)
				return 0;
			if(communicator.isEngineFinished())
				return -1;
			else
				return communicator.getCurPageNum();
		}
		
		public boolean isNoRecord() throws JRStopEngineException, UnsupportedOperationException
		{
			// This overload always reports records. The per-container overload does the real
			// check.
			return false;
		}
		
            public boolean isNoRecord(jet.report.JetRptDataContainer dataContainer) throws JRStopEngineException 
            {
                boolean bNoRecord = true;
                try { 
                    // Defaults to "no record". With no data engine, no group query, a missing
                    // cursor or root, or a logged DSException or JRScheduleException, the result
                    // is true.
                    if(dataEngine != null && canGetGroupQuery(dataContainer)) {
                    	// Crosstabs that can use a cube cursor are answered from the cursor.
                    	// Everything else is answered from the group result of its query id.
                    	if(dataContainer instanceof jet.report.JetRptCTCrossTab && canGetCubeCursor((jet.report.JetRptCTCrossTab)dataContainer))
                    	{
                    		if(cursorAccessor != null) {
                    			CubeCursor cursor = cursorAccessor.getCubeViewCursor((JetRptCTCrossTab)dataContainer);
                    			if(cursor != null)
	                            	bNoRecord = cursor.isNoRecord();
                    		}
                    	} else {
                        	int gid = getQueryId(dataContainer);
	                        Group root = dataEngine.getResult(gid);
	                        if(root != null)
	                            bNoRecord = root.isNoRecord();
                        } 
                    }
                } catch (DSException dse) {
                    if (JRLog.isError(2))
                        JRLog.error(2, new String[]{"DSException in JReportEngine.isNoRecord(..)"}, dse);
                } catch (JRScheduleException jse) {
                	if (JRLog.isError(2))
                        JRLog.error(2, new String[]{"JRScheduleException in JReportEngine.isNoRecord(..)"}, jse);
                }
                return bNoRecord;
            } 




		public Dimension getAppletSize()
		{
            // Applet width and height are stored in report units and converted to pixels here.
            return new Dimension(guitools.toolkit.Unit.convertUnitToPixel(rptReport.iNAppletWidth), guitools.toolkit.Unit.convertUnitToPixel(rptReport.iNAppletHeight));
		}

        public void setSubLink(Vector colNames)
        {
            return;
        }

        
        /**
         * get DSObjectRecycler which is used to store dbValue  
         *          for reducing fetching's GC
         * 
         */
        public DSObjectRecycler getRecycler() {
            // Requires a communicator whose main data stream is a JDataStream. Otherwise the cast
            // fails.
            return ((JDataStream)communicator.getMainDataStream()).getRecycler();
        }

}
