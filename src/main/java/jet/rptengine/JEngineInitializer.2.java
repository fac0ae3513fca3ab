package jet.rptengine;

import chart.ChartDefinition;

import com.mirevo.util.JRLog;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.bean.EngSInfo;
import jet.controls.JetObject;
import jet.cs.jacl.SecurityData;
import jet.datasource.JRExternalQueryRunner;
import jet.datastream.RecordLocation;
import jet.formula.ParamDesc;
import jet.report.JetRptArea;
import jet.report.JetRptBreakContainer;
import jet.report.JetRptCTAggInfo;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptDBField;
import jet.report.JetRptDataContainer;
import jet.report.JetRptGroupPanel;
import jet.report.JetRptMap;
import jet.report.JetRptMultiValueContainer;
import jet.report.JetRptObject;
import jet.report.JetRptParameterField;
import jet.report.JetRptReportBody;
import jet.report.JetRptSection;
import jet.report.JetRptSectionObject;
import jet.report.JetRptSystemVariable;
import jet.report.JetRptTextBox;
import jet.report.chart.JetRptChartPlatform;
import jet.report.paragraph.build.JetRptParagraph;
import jet.report.table.JetRptNewTable;
import jet.report.table.JetRptTableCell;
import jet.report.tabular.JetRptTabular;
import jet.report.tabular.JetRptTabularCell;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportset.JetRptDataSet;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.engine.infocenter.ReportViewCenter;
import jet.rptservice.util.ReportTools;
import jet.udos.JHyperLinkTmpl;
import jet.universe.JetUDBField;
import jet.universe.JetUFmlQueryField;
import jet.universe.JetUFormula;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUUniverse;
import jet.universe.businesslogic.BLNode;
import jet.universe.businesslogic.DataElementInfo;
import jet.universe.exception.CannotFindQuery;
import jet.universe.exception.InvalidEntityException;
import jet.util.TreeIterater;

public class JEngineInitializer implements EngineInitializer, RecordLocation {
    /**
     * This separator marks the suffix that dynamic summary adds to runtime column names.
     * collectMappingNames strips it.
     */
    public static String RuntimeColName_DELIMITER = "@_@";

    protected ReportViewCenter rptViewCenter;
    protected String rptPath;//报表路径

    protected JetUUniverse universe;
    
    protected String whereName = null;
	protected String whereString = null;
    
    //系统变量
    private JetRptSystemVariable systemVariable = new JetRptSystemVariable();
    
	private Hashtable funTypeMap = new Hashtable();

    private Connection connection = null;
    
    private ResultSet userResultSet = null;

    private EngSInfo drillInfo = null;

    private boolean fetchSupportInfo = false;

    protected JRExternalQueryRunner jreqRunner = null;

    public int id;
    protected long estart;

    static SecurityData securityData;

    boolean reportFilter = false;

    Hashtable fieldSummaryFormats = new Hashtable();

    private Hashtable addDataContainerNode = new Hashtable();
    
    private void addResourceNames(
        boolean bInMuitiDimensionTable,
        Vector vtResult,
        String sDataSourceName,
        String sUQueryName,
        Vector vtLevelFormulaNames) {
        Vector entitys =
            universe.getAvailableResourceEntitys(
                sDataSourceName,
                sUQueryName);
        int iEntityCount = entitys.size();
        for (int i = 0; i < iEntityCount; i++) {
            JetUResourceEntity entity =
                (JetUResourceEntity) entitys.elementAt(i);
            // Outside a multi-dimension table every entity qualifies. Inside one, only BIT columns
            // (java.sql.Types.BIT is -7) whose upper-cased name is a level formula qualify.
            if (!bInMuitiDimensionTable
                || (entity.getColDesc().getSqlType()
                    == -7
                    && vtLevelFormulaNames.contains(
                        entity.getResourceName().toUpperCase()))) {
                if (entity instanceof JetUDBField) {
                    vtResult.addElement(entity.getResourceName());
                } else if (
                    entity
                        instanceof JetUFmlQueryField) {
                    vtResult.addElement(entity.getResourceName());
                } else if (entity instanceof JetUFormula) {
                    // Formulas are offered only when they can be summarized.
                    if (((JetUFormula) entity).canSummary())
                        vtResult.addElement(entity.getResourceName());
                }
            }
        }
    } //end addResourceNames

    public void setWherePortionName(String str) {
        whereName = str;
    }

    public void setWherePortionString(String str) {
        whereString = str;
    }

    public void setConnection(
        String driverClass,
        String url,
        String userName,
        String password) {
    }

    public void setUserResultSet(ResultSet rt) {
        userResultSet = rt;
    }

    public void setFetchSupportInfo(boolean fetchSupportInfo) {
        this.fetchSupportInfo = fetchSupportInfo;
    }

    public boolean getFetchSupportInfo() {
        return fetchSupportInfo;
    }

    public void setConnection(Connection connection) {
        this.connection = connection;
    }

    public Connection getConnection() {
        return connection;
    }
    
    private void validateContainer(ContainerInfo info)
    		throws JRScheduleException {
    	String dataSourceName = info.dataSourceName;
    	String queryName = info.uQueryName;
    	JetRptDataContainer dc = info.container;
    	
    	if (JRLog.isTrace(5)) {
    		String tag = this.name();
    		JRLog.trace(5, tag + " JEngineInitializer.reportValidationCheck for dataContainer[" + dc.getInstName() + "] begin...");
    	}
    	
		try {
			Vector basedFields = collectMappingNames(info.mappingFlds, info.htDynamicSummary,
										info.pNameInParamLink, getHtJetRptFlyFormulaCollection(info), info.rptUFmls);
			Vector additionalFields = collectMappingNames(info.addMappingFlds, info.htDynamicSummary,
										info.pNameInParamLink,
										getHtJetRptFlyFormulaCollection(info),
										info.rptUFmls);
    	
			// only validate a dataContainer that requires mapping names
			if (basedFields.size() != 0 || additionalFields.size() != 0) {
				JetRptDataSet ds = (JetRptDataSet)ReportTools.getDataSet(dc);
				// Error 225018 is raised when mapping names exist but no data set is bound.
				if (ds == null)
			    	throw new JRScheduleException(225018, 
			    									new String[] { dc.getInstName(),
			    													"basedMappingNames: " + basedFields.toString() +
			    													"; additionalMappingNames: " +
			    													info.addMappingFlds.toString()
			    												}, null);
			    checkMappingFields(dataSourceName, queryName, basedFields);
			    checkMappingFields(dataSourceName, queryName, additionalFields);
			}
		} catch (CannotFindQuery e) {
			throw new JRScheduleException(225003, new String[] { dc.getInstName() }, e);
		} catch (InvalidEntityException e) {
	    	throw new JRScheduleException(225003, new String[] { dc.getInstName() }, e);
		}
    	if (JRLog.isTrace(5)) {
    		String tag = this.name();
    		JRLog.trace(5, tag + " JEngineInitializer.reportValidationCheck for dataContainer[" + dc.getInstName() + "] end.");
    	}
	}

    // check the mapping names against the query of the universe
    private void checkMappingFields(String dataSourceName, String queryName, Vector mappingNames)
    		throws CannotFindQuery, InvalidEntityException {
    	// A null query name skips the check. A null data source name selects the lookup by query
    	// name alone.
    	if (queryName != null && !queryName.equals("")) {
    		if (mappingNames != null && mappingNames.size() > 0) {
    			Vector fields = mappingNames;
    			if (dataSourceName != null)
    				universe.checkIfMappingFldsValidToQuery(dataSourceName, queryName, fields);
    			else
    				universe.checkIfMappingFldsValidToQuery(queryName, fields);
    		}
    	}
    	else if (queryName == "") {
    		throw new CannotFindQuery("");
    	}
    }
    
    // get all mappingNames for the container
	private Vector collectMappingNames(Vector initialMappingFields,
			   						  Hashtable dynamicSummary,
	                                  Vector pNameParamMappingNamesInParamLink,
	                                  Hashtable rptFlyFormulas,
									  Hashtable rptUFmls) {
		Vector newFields = new Vector();
    	String fieldName;
    	
		for (int m=0; m < initialMappingFields.size(); m++) {
			fieldName = (String)initialMappingFields.elementAt(m);
		//field name may be with a suffix after dynamic summary flod, if so, delete the suffix
			if (dynamicSummary != null) {
				int tmpIndex = fieldName.indexOf(RuntimeColName_DELIMITER);
				if (tmpIndex > 0 && dynamicSummary.containsKey(fieldName)) {
					Object o = dynamicSummary.get(fieldName);
					// Names that map to a business logic node are dropped rather than cut back.
					if (o instanceof jet.universe.businesslogic.BLNode)
						continue;
					fieldName = fieldName.substring(0, tmpIndex);
				}
			}

			// Parameter link names, on-the-fly formulas and universe formulas are excluded. Null
			// names are excluded and duplicates are kept once, and the input order is preserved.
			if ((pNameParamMappingNamesInParamLink == null || !pNameParamMappingNamesInParamLink.contains(fieldName)) &&
	    		(rptFlyFormulas == null || fieldName == null || !rptFlyFormulas.containsKey(fieldName)) &&
	    		(rptUFmls == null || fieldName == null || !rptUFmls.containsKey(fieldName)) &&
	    		fieldName != null && !newFields.contains(fieldName)) {
				  newFields.addElement(fieldName);
			}
		}
		return newFields;
	}

    // get mapping names from objects which name will change by other objects
	// if we don't care bindings to these objects, just skip them
	protected Vector getDeniedFieldNames(JetRptDataContainer dataContainer) {
		Vector deniedMappingNames = new Vector();
		JetObject comp;
		String mappingName = null;
		// Walks every object under the container and collects the names bound into it.
		TreeIterater iter = new TreeIterater(dataContainer, false);
		while ((comp = (JetObject)iter.next()) != null) {
			mappingName = null;
			if (comp instanceof JetRptParameterField) 
				mappingName = ((JetRptParameterField)comp).sNParameter;
			else if (comp instanceof JetRptDBField) 
				mappingName = ((JetRptDBField)comp).sNColumnName;
			else if (comp instanceof JetRptArea) {
				JetRptArea objArea = (JetRptArea)comp;
				// An area can contribute up to three names, one each for name, boundary color and
				// fill color, when they are driven by another object.
				if (objArea.name.isChangeByOther()) {
					mappingName = objArea.name.getChangeByObjectName();
					ReportTools.addMappingNames(deniedMappingNames, mappingName);
				}
				if (objArea.boundaryColor.isChangeByOther()) {
					mappingName = objArea.boundaryColor.getChangeByObjectName();
					ReportTools.addMappingNames(deniedMappingNames, mappingName);
				}
				if (objArea.fillColor.isChangeByOther()) {
					mappingName = objArea.fillColor.getChangeByObjectName();
					ReportTools.addMappingNames(deniedMappingNames, mappingName);
				}
			}
			else if (comp instanceof JHyperLinkTmpl) {
				JHyperLinkTmpl linkTmpl = (JHyperLinkTmpl)comp;
				if (linkTmpl.displayValue.isChangeByOther()) {
					mappingName = linkTmpl.displayValue.getChangeByObjectName().toUpperCase().trim();
					// A blank display-value binding counts as no name.
					if (mappingName.length() <= 0)
						mappingName = null;
				}
			}
			else if (comp instanceof JetRptGroupPanel)
				mappingName = ((JetRptGroupPanel)comp).sNGroupBy.toUpperCase();
			ReportTools.addMappingNames(deniedMappingNames, mappingName);
		}
		mappingName = null;

		//special objects
		if (dataContainer instanceof JetRptChartPlatform) {
			Object[] o2Arr = ((JetRptChartPlatform)dataContainer).getMappingNames();
			if (o2Arr != null) {
				for (int k=0; k<o2Arr.length; k++) {
					ReportTools.addMappingNames(deniedMappingNames, ((String)o2Arr[k]).toUpperCase());
				}
				return deniedMappingNames;
			}
			return deniedMappingNames;
		}
		if (dataContainer instanceof JetRptCTCrossTab) {
			Vector aggInfos = ((JetRptCTCrossTab)dataContainer).getChildren();
			for (int k=0; k<aggInfos.size(); k++) {
				JetObject aggInfo = (JetObject)aggInfos.elementAt(k);
				if (aggInfo instanceof JetRptCTAggInfo)
					mappingName = ((JetRptCTAggInfo)aggInfo).sNRelativeField;
				ReportTools.addMappingNames(deniedMappingNames, mappingName);
			}
			return deniedMappingNames;
		}
		return deniedMappingNames;
	}

    public void setExternalQueryRunner(JRExternalQueryRunner jreqRunner) {
    }

    public JRExternalQueryRunner getExternalQueryRunner() {
        return jreqRunner;
    }

    public String getSqlStatement() throws JRStopEngineException {
        return "";
    }

    public ParamDesc getParameter(String name) {
    	Hashtable hpPmrts = getParameters();
    	ParamDesc pmDesc = null;
    	if (hpPmrts != null && name != null) {
    		// Parameters are looked up by upper-cased name. A null name or a missing table gives
    		// null.
    		pmDesc = (ParamDesc)hpPmrts.get(name.toUpperCase());
    	}
        return pmDesc;
    }

    public JetRptSystemVariable getSystemVariable() {
    	return systemVariable;
    }
    
    public void setUserName(String name) { systemVariable.setUserName(name); }
    
    public String getUserName() { return getRptSetEngine().getUserName(); }

    public Date getModifiedDate() { return getRptSetEngine().getModifyDate(); }
    
    public Hashtable getSubRptParams() {
    	return getRptSetEngine().getSubRptParams();
    }
    
    public Vector getSubRptLinkParams() {
    	return getRptSetEngine().getSubRptLinkParams();
    }
    
    public Vector getSubRptReturnValues() {
    	return getRptSetEngine().getSubRptReturnValues();
    }
    
	public Hashtable getSubRptAvlGrp() {
		return getRptSetEngine().getSubRptAvlGrp();
	}

	public Hashtable getParamToSubRpt() {
		return getRptSetEngine().getParamToSubRpt();
	}
	
	public Hashtable getSubRptImpParmVal() {
		return getRptSetEngine().getSubRptImpParmVal();
	}

	private Hashtable getDrillParams() {
		return getRptSetEngine().getSubRptParmLAuto();
	}
    
    public Vector getGroupParams() {
    	return getRptSetEngine().getGroupParams();
    }

    public void setStart(long estart) {
        this.estart = estart;
    }

    public void setID(int id) {
        this.id = id;
    }

    public String toString() {
        // The id is appended so that traces can tell engine instances apart.
        return super.toString() + '@' + id;
    }

    public String getRptPath() {
    	return getReportSetCenter().getRptSet().getPath();
    }

    public void setRptPath(String s) {
        rptPath = s;
    }

    public boolean canGetQueryForSelf(JetRptDataContainer rptDataContainer) {

    	String dataContainerInstName = rptDataContainer.getInstName();

        // True when the view center already holds this container by its instance name.
        return rptViewCenter.containDataContainer(dataContainerInstName);
    }

    /**
     * 返回 true 表示该数据容器不能合并到父容器中
     *
     * @param rptDataContainer 当前数据容器
     */
    boolean isMergeableIntoParent(JetRptDataContainer rptDataContainer, boolean bSubIncluded, boolean bIncludeDetailGrpPnl) {
    	if (rptDataContainer != null) {
        	if (rptDataContainer instanceof JetRptReportBody ||
    		    rptDataContainer instanceof JetRptSectionObject ||
    		    rptDataContainer instanceof JetRptNewTable ||
				rptDataContainer instanceof JetRptCTCrossTab ||
				rptDataContainer instanceof JetRptChartPlatform ||
		        rptDataContainer instanceof JetRptMap ||
				rptDataContainer instanceof JetRptMultiValueContainer ||
				rptDataContainer instanceof JetRptParagraph ||
				rptDataContainer instanceof JetRptTabular ||
				rptDataContainer instanceof JetRptTabularCell ||
				rptDataContainer instanceof JetRptTextBox)
			{
				// The result is negated, so true means the container must keep its own data. Types
				// not listed here, and null, give false.
				return !canMergeInfoIntoParent(rptDataContainer, bSubIncluded, bIncludeDetailGrpPnl);
			}
    	}
		return false;
    }
    
	/**
	 * 判断数据容器的信息能否合并到父容器中
	 */
    private boolean canMergeInfoIntoParent(JetRptDataContainer rptDataContainer, boolean bSubIncluded, boolean bIncludeDetailGrpPnl)
	{
		long start = 0L;
		if (JRLog.isTrace(5))
		{
			start = System.currentTimeMillis();
		}

		boolean result = false;

		// Only containers that really inherit data can merge. Every other container yields false.
		if (ReportTools.isRealDataInherit(rptDataContainer))
		{
			if (rptDataContainer instanceof JetRptParagraph
					|| rptDataContainer instanceof JetRptTabular
					|| rptDataContainer instanceof JetRptTabularCell
					|| rptDataContainer instanceof JetRptTextBox)
			{
				// These container types can always merge when they inherit data.
				result = true;
			}
			else
			{
				if (rptDataContainer instanceof JetRptCTCrossTab
						|| rptDataContainer instanceof JetRptMap
						|| rptDataContainer instanceof JetRptMultiValueContainer)
				{
					result = canBeSharedInTempl(rptDataContainer)
							&& !hasFilterInfo(rptDataContainer) && !hasActionFilterInfo(rptDataContainer, bSubIncluded);

					//如果图形是地图的话，需要考虑报表级的过滤条件
					if (result && rptDataContainer instanceof JetRptMap)
					{
						JetRptMap	rptMap	= (JetRptMap) rptDataContainer;
						boolean		bMap	= isReportFilter(rptMap);
						result = bMap;
					}
				}
				else
				{
					if (rptDataContainer instanceof JetRptChartPlatform)
					{
						JetRptChartPlatform platform = (JetRptChartPlatform) rptDataContainer;

						Vector vtDetailGrpPnls = new Vector();

						if (canShareGroupInfo(platform, vtDetailGrpPnls))
						{
							//图形数据容器与分组面板信息同源
							boolean bForSelf = canBeSharedInTempl(rptDataContainer) && !hasFilterInfo(rptDataContainer)
									&& !hasActionFilterInfo(rptDataContainer, bSubIncluded);
							if (bForSelf)
							{
								result = true;
							}
							else
							{
								// Detail group panels are recorded under the chart's instance name
								// only when the caller does not include them, and only when
								// merging is refused.
								if (vtDetailGrpPnls.size() > 0 && !bIncludeDetailGrpPnl)
								{
									addDataContainerNode.put(platform
											.getInstName(), vtDetailGrpPnls);
								}

								result = false;
							}
						}
						else
						{
							if (vtDetailGrpPnls.size() > 0 && !bIncludeDetailGrpPnl)
							{
								addDataContainerNode.put(platform.getInstName(),
										vtDetailGrpPnls);
							}

							result = false;
						}
					}
				}
			}
		}

		if (JRLog.isTrace(5))
		{
			long end = System.currentTimeMillis();
			String tag = this.name();
			JRLog.trace(5, tag + " JEngineInitializer.canMergeInfoIntoParent is " + result + ", ( rptDataContainer = "
					+ rptDataContainer + ", bAction = " + bSubIncluded + ", bCheck = " + bIncludeDetailGrpPnl
					+ " ),  [ELAPSED]: " + (end - start) + " ms");
		}

		return result;
	}
    
    /**
     * 判断图形的系列与分类是否与其所在的分组面板信息一致，
     * 一致的明细组面板放入 vtDetailGrpPnls 中
     */
    private boolean canShareGroupInfo(JetRptChartPlatform chart, Vector vtDetailGrpPnls) {
    	if (JRLog.isTrace(5)) {
    		String tag = this.name();
    		JRLog.trace(5, tag + " JEngineInitializer.canShareGroupInfo begin... ( chart = " + chart + ")");
    	}
    	boolean bSameInfo = false;
    	
    	String sMappingSeries = null;
    	String sMappingCat    = null;

    	JetObject parentDataContainer = (JetObject)chart.getParent();
    	boolean bDataBind = chart.isBVData.get();
    	ChartDefinition chartDefinition = chart.getChartDefinition();
    	
    	sMappingSeries = chartDefinition.getSeries();//图形系列映对映射名
   	    sMappingCat    = chartDefinition.getCategory();//图形分类映射对映射名
    	//获取基于映射名描述的图形系列与分类信息
		if (bDataBind) {
			// Series and category names are swapped for the mapping names they refer to in the
			// business logic, so that they compare with group-by names that are also resolved
			// through the universe.
			JetRptDataSet dataSet = (JetRptDataSet)ReportTools.getDataSet(chart);
			if (dataSet!=null) {
				if(sMappingSeries!=null) {
					BLNode node = ReportTools.getBLNode(universe,dataSet.getDataSourceName(),dataSet.getQueryName(),
																	dataSet.getBlName(),sMappingSeries);
					 
					if (node!= null)
						sMappingSeries = ((DataElementInfo)node).getRefMappingName();
				}
				if(sMappingCat!=null) {
					BLNode node =ReportTools.getBLNode(universe,dataSet.getDataSourceName(),dataSet.getQueryName(),
																	dataSet.getBlName(),sMappingCat);
					 
					if (node!=null)
						sMappingCat  = ((DataElementInfo)node).getRefMappingName();
				}
			}
		}
    	//检验开始
    	Vector vtValidGroupPnlInfos  = new Vector();

		if (!chartDefinition.isDetail()) {
			if (sMappingCat != null) {
				vtValidGroupPnlInfos.addElement("");
				if (sMappingSeries != null) {
					vtValidGroupPnlInfos.addElement(sMappingSeries);
					vtValidGroupPnlInfos.addElement(sMappingCat);
				}
				else
					vtValidGroupPnlInfos.addElement(sMappingCat);
			}
			else
				vtValidGroupPnlInfos.addElement("");	
		}
		else {
			//明细图形：分类既无分组信息也无特殊函数时即可共享
			if (chart.categoryGroupInfo.hasGroupInfo())
			{
			} 
			else 
			{	
				if (chart.getCategorySpecialFunction() != null)
				{
				} 
				else 
				{
					return true;
				}
			}
		} 
    	//定义当前分组面板级数，若为明细该值为“”
    	String sNDetailGrpPnl = ""; 
    	int nValidGrpPnlInfos = vtValidGroupPnlInfos.size();
    	// This runs after the detail check, so a shareable detail chart returns true even with no
    	// parent.
    	if (parentDataContainer == null)
    		return false;
    	// A chart inside a table cell is judged by the cell's parent.
    	if (parentDataContainer instanceof JetRptTableCell)//此处容器为表单元格情况
    		parentDataContainer = (JetObject)parentDataContainer.getParent();
    	//放在分页中
    	if (parentDataContainer != null && parentDataContainer instanceof JetRptSection) {
    		if ((parentDataContainer = (JetObject)parentDataContainer.getParent()) != null) {
    			JetRptDataSet parentDataSet = null;
    			// A parent that is itself a data container supplies its own data set. Otherwise
    			// the data set comes from the data container resolved by ObjectLogicFactory.
    			if (!(parentDataContainer instanceof JetRptSection)
    					&& parentDataContainer instanceof JetRptDataContainer) {//直接关联的数据容器
    				parentDataSet = (JetRptDataSet)ReportTools.getDataSet((JetRptDataContainer)parentDataContainer);    					
    			}
    			else
					parentDataSet = (JetRptDataSet)ReportTools.getDataSet(ObjectLogicFactory.getDataContainerLogic().getDataContainer((JetRptObject)parentDataContainer, true));   					
    				
    			//定义一个将分组层次对于容器的变量
    			JetRptBreakContainer breakContainer = null;
    			JetRptBreakContainer tmpBreakContainer = null;
    			String sNGroupByThisChart = "";
    			if (parentDataContainer instanceof JetRptBreakContainer) 
    				breakContainer = (JetRptBreakContainer)parentDataContainer; 
    			else if (parentDataContainer instanceof JetRptSectionObject) //页眉页脚
    				breakContainer = ((JetRptSectionObject)parentDataContainer).getPage(); 
    			else if (parentDataContainer instanceof JetRptNewTable) {//表格
    				// For a table, the first group stands in as the next break container.
    				// breakContainer stays null, so the nextBreakContainer step below is skipped.
    				Vector vtGrpPnls = ((JetRptNewTable)parentDataContainer).getGroups();
    				if (vtGrpPnls != null && vtGrpPnls.size() > 0) {
						tmpBreakContainer = (JetRptBreakContainer)vtGrpPnls.firstElement();
    				}
    			}
    			
    			if (breakContainer instanceof JetRptGroupPanel) {//图形上层为组面板
      				// A size of 2 means the chart has a category and no series. The enclosing
      				// group panel alone can then match the category at index 1.
      				if (nValidGrpPnlInfos == 2) {
      					sNGroupByThisChart = JGroupInitializer.getBasedGroupByInfofromGroupPanel(
									      		(JetRptGroupPanel)breakContainer,
									      		universe,
									      		parentDataSet.getDataSourceName(),
									      		parentDataSet.getQueryName(),
									      		parentDataSet.getBlName()
									      		);
      					if (sNGroupByThisChart.equalsIgnoreCase((String)vtValidGroupPnlInfos.elementAt(1)) && 
      							!chart.categoryGroupInfo.hasGroupInfo() &&
      							(chart.getCategorySpecialFunction() == null)) {
      						return true;
      					}
      				}
      				
      				// For a detail chart directly inside a group panel, that panel is reported
      				// back through vtDetailGrpPnls and sharing is refused.
      				if (chartDefinition.isDetail()){
      					//检测到明细组面板底层
      					vtDetailGrpPnls.addElement(breakContainer);
      					return false;
      				}
      			}
      			else if (nValidGrpPnlInfos == 1 && ((String)vtValidGroupPnlInfos.elementAt(0)).equals("")) {
      				return true;
      			}

      			if (breakContainer != null)
      				tmpBreakContainer = breakContainer.nextBreakContainer();
      			if (tmpBreakContainer != null && tmpBreakContainer instanceof JetRptGroupPanel) {
      				// A chart with no category cannot share once a further group panel follows.
      				if (nValidGrpPnlInfos == 1 && ((String)vtValidGroupPnlInfos.elementAt(0)).equals(""))
      					return false;
      				JetRptGroupPanel tmpGroupPanel = (JetRptGroupPanel)tmpBreakContainer;
      				String sNGroupBy = JGroupInitializer.getBasedGroupByInfofromGroupPanel(
		            		tmpGroupPanel,
		                    universe,
		                    parentDataSet.getDataSourceName(),
		                    parentDataSet.getQueryName(),
		                    parentDataSet.getBlName()
		                   );
      				// Starts at 1 to skip the placeholder. Nested group panels must match the
      				// series first and then the category, one level at a time. For example, with
      				// ["", REGION, YEAR], the first following panel must group by REGION and the
      				// next by YEAR.
      				for (int i=1; i<vtValidGroupPnlInfos.size(); i++) {
      					if (sNGroupBy.equalsIgnoreCase((String)vtValidGroupPnlInfos.elementAt(i))) {
      						vtDetailGrpPnls.addElement(tmpGroupPanel);
      						// Matching the last entry means every level lined up with a
      						// consecutive group panel.
      						if (i == vtValidGroupPnlInfos.size() - 1) {
      							bSameInfo = true;
      							break;
      						}
      						tmpBreakContainer = tmpGroupPanel.nextBreakContainer();
      						// The chain of group panels ended before all of series and category
      						// were matched, so the chart cannot share the grouping.
      						if (!(tmpBreakContainer != null && tmpBreakContainer instanceof JetRptGroupPanel)) {
      							bSameInfo = false;
      							break;
      						} else {
      							tmpGroupPanel = (JetRptGroupPanel)tmpBreakContainer;
      							sNGroupBy = JGroupInitializer.getBasedGroupByInfofromGroupPanel(
				            		tmpGroupPanel,
				                    universe,
				                    parentDataSet.getDataSourceName(),
				                    parentDataSet.getQueryName(),
				                    parentDataSet.getBlName()
				                   );
      						}
      					} else {
      						bSameInfo = false;
      						break;
      					} 
      				} 
      				if (bSameInfo) {
      					if (!chart.categoryGroupInfo.hasGroupInfo() && !chart.seriesGroupInfo.hasGroupInfo()
      							&& chart.getCategorySpecialFunction() == null && chart.getSeriesSpecialFunction() == null) {
      						return true;
      					} else {
      						return false;
      					}
      				} else {
      					// A partial match must not leak out, because the caller stores this vector
      					// in addDataContainerNode.
      					vtDetailGrpPnls.clear();
      					return false;
      				}
      			}
      			return false;
      		}
      	}
 
   	return false;		
    	
    }
}
