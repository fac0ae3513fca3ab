package jet.rptservice.util;

import com.mirevo.util.JRLog;

import java.math.BigDecimal;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import jet.connect.DbArray;
import jet.connect.DbDate;
import jet.connect.DbDateTime;
import jet.connect.DbTime;
import jet.connect.DbValue;
import jet.controls.ColumnableMapping;
import jet.controls.JetBLColumnName;
import jet.controls.JetBLColumnable;
import jet.controls.JetColumnName;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.controls.JetVector;
import jet.dataengine.api.DSException;
import jet.dataengine.api.JDataEngine;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.ExpressionFactoryCreator;
import jet.dataengine.api.expression.ExpressionToolKit;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.IExpressionFactory;
import jet.dataengine.api.expression.IOperatorFactory;
import jet.dataengine.api.expression.OperatorToolKit;
import jet.dataengine.api.expression.set.ISetExpression;
import jet.dataengine.api.expression.tuple.IBinaryConditionExpression;
import jet.dataengine.api.expression.tuple.IBinaryLogicExpression;
import jet.dataengine.api.expression.tuple.IBooleanExpression;
import jet.dataengine.api.expression.tuple.IMultiLogicExpression;
import jet.dataengine.api.expression.tuple.ISingleConditionExpression;
import jet.dataengine.api.expression.tuple.ISingleLogicExpression;
import jet.dataengine.api.expression.tuple.ITripleConditionExpression;
import jet.dataengine.api.expression.tuple.ITupleExpression;
import jet.dataengine.api.expression.tuple.op.IBinaryLogicOperator;
import jet.dataengine.api.expression.tuple.op.IIn;
import jet.dataengine.api.expression.tuple.op.IMultiLogicOperator;
import jet.dataengine.api.expression.tuple.op.ISingleLogicOperator;
import jet.dataengine.api.expression.variable.IConstant;
import jet.dataengine.api.expression.variable.IFormula;
import jet.dataengine.api.expression.variable.IParameter;
import jet.dataengine.api.expression.variable.IReference;
import jet.dataengine.api.expression.variable.IVariableExpression;
import jet.dataengine.api.expression.variable.IVariableList;
import jet.dataengine.api.query.JIterativeQuery;
import jet.dataengine.api.query.JRawDataQuery;
import jet.dataengine.groupengine.GroupModel;
import jet.exception.FormulaSyntaxErrorException;
import jet.exception.UserException;
import jet.formula.Aggregation;
import jet.formula.FormulaContainer;
import jet.formula.FormulaInfo;
import jet.formula.FormulaQueue;
import jet.formula.FormulatoJava;
import jet.formula.JetRptFormula;
import jet.formula.JetRptSummary;
import jet.formula.ParamDesc;
import jet.jetc.LoaderNoCache;
import jet.jetc.ReadFailureException;
import jet.jetc.ReportLoader;
import jet.jetc.WriteFailureException;
import jet.report.JRObjectTemplate;
import jet.report.JetRptColAttr;
import jet.report.JetRptCrosstab;
import jet.report.JetRptDataContainer;
import jet.report.JetRptDetailPanel;
import jet.report.JetRptField;
import jet.report.JetRptGroupPanel;
import jet.report.JetRptMultiValueContainer;
import jet.report.JetRptObject;
import jet.report.JetRptPageEnd;
import jet.report.JetRptPagePanel;
import jet.report.JetRptPageStart;
import jet.report.JetRptPicture;
import jet.report.JetRptReportBody;
import jet.report.JetRptReportPanel;
import jet.report.JetRptSection;
import jet.report.JetRptSectionObject;
import jet.report.JetRptSubLinkContainer;
import jet.report.JetRptSubReport;
import jet.report.JetRptSubReturnValueContainer;
import jet.report.JetRptView;
import jet.report.JetRptViews;
import jet.report.paragraph.build.JetRptParagraph;
import jet.report.table.JetRptNewTable;
import jet.report.table.JetRptTableDetail;
import jet.report.tabular.JetRptTabular;
import jet.report.tabular.JetRptTabularCell;
import jet.reportLogic.objectLogic.BasicComponentLogic;
import jet.reportLogic.objectLogic.DataContainerLogic;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportLogic.objectLogic.ReportSetLogic;
import jet.reportset.DataSet;
import jet.reportset.JetRptDataSet;
import jet.reportset.JetRptExtendsDataSet;
import jet.reportset.JetRptReport;
import jet.reportset.JetRptReportSet;
import jet.rptengine.JSubLinkContainer;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.design.util.GetValueTools;
import jet.rptservice.engine.JRptSetEngine;
import jet.rptservice.engine.infocenter.ReportViewCenter;
import jet.rptservice.pub.JDetailContainer;
import jet.universe.JetUDatabase;
import jet.universe.JetUFileQuery;
import jet.universe.JetUFormula;
import jet.universe.JetUFormulaInterface;
import jet.universe.JetUHDSTable;
import jet.universe.JetUHierDataSource;
import jet.universe.JetUParameter;
import jet.universe.JetUProcedure;
import jet.universe.JetUQueriable;
import jet.universe.JetUQuery;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUSummary;
import jet.universe.JetUUniverse;
import jet.universe.JetUUserDataSource;
import jet.universe.businesslogic.BLNode;
import jet.universe.businesslogic.DataElementInfo;
import jet.universe.businesslogic.JBusinessLogic;
import jet.universe.businesslogic.MeasureInfo;
import jet.universe.exception.UniverseFileException;
import jet.upgrade.JUpgradeNotSupportedException;
import jet.upgrade.UpgradeUtil;
import jet.util.DbValueComparer;
import jet.util.EngineRuntimeInfo;
import jet.util.HashVector;
import jet.util.RuntimeInfo;
import jet.util.TreeIterater;

/**
 * 常用公共的方法类。
 */
public class ReportTools {
    /**
     * 普通DataContainer，也就是DataContainerLogic缺省实现类型。
     */
    public static final int DATA_CONTAINER_COMMON = 0;
    /**
     * SectionObject数据容器。
     */
    public static final int DATA_CONTAINER_SECTION_OBJECT = 1;
    /**
     * 交叉表（CrossTab）数据容器。
     */
    public static final int DATA_CONTAINER_CROSSTABLE = 2;
    /**
     * 表格（Table）数据容器。
     */
    public static final int DATA_CONTAINER_TABLE = 3;
    /**
     * 报表体（ReportBody）数据容器。
     */
    public static final int DATA_CONTAINER_REPORT_BODY = 4;
    /**
     * 条文（Paragraph）数据容器。
     */
    public static final int DATA_CONTAINER_PARAGRAPH = 5;
    /**
     * Tabular数据容器。
     */
    public static final int DATA_CONTAINER_TABULAR = 6;
    /**
     * Tabular单元格容器。
     */
    public static final int DATA_CONTAINER_TABULAR_CELL = 7;
    /**
     * 多值容器
     */
    public static final int DATA_CONTAINER_MULTIVALUE_CONTAINER = 8;

    /**
     * 常量级公式。
     */
    public static final int FORMULA_TYPE_CONSTANT_LEVER = 100;
    /**
     * 页级公式。
     */
    public static final int FORMULA_TYPE_PAGE_LEVER = 101;
    /**
     * 全局级公式。
     */
    public static final int FORMULA_TYPE_GLOBAL_LEVER = 102;
    /**
     * 组级公式。
     */
    public static final int FORMULA_TYPE_GROUP_LEVER = 103;
    /**
     * 记录级前向公式。
     */
    public static final int FORMULA_TYPE_RECORD_LEVER_PASS1 = 104;
    /**
     * 记录级后项公式。
     */
    public static final int FORMULA_TYPE_RECORD_LEVER_PASS2 = 105;

    /**
     * JetRptField控件映射信息类型。其值是DB Column。
     */
    public static final int MAPPING_TYPE_DBFIELD = 0;
    /**
     * JetRptField控件映射信息类型。其值是Parameter。
     */
    public static final int MAPPING_TYPE_PARAMETER = 1;
    /**
     * JetRptField控件映射信息类型。其值是Formula。
     */
    public static final int MAPPING_TYPE_FORMULA = 2;

    private static Hashtable dataContainerLogicCache = new Hashtable();

    private static Vector browseSupportClasses = new Vector();

    static Class sectionObjectClass;
    static Class newTableClass;
    static Class crossTabClass;
    static Class chartPlatformClass;
    static Class sectionClass;

    static {
        browseSupportClasses.addElement((sectionObjectClass == null ?
                                         sectionObjectClass = loadClass(
                ("jet.report.JetRptSectionObject")) : sectionObjectClass).getName());
        browseSupportClasses.addElement( (newTableClass == null ?
                                          newTableClass = loadClass(
                ("jet.report.table.JetRptNewTable")) : newTableClass).getName());
        browseSupportClasses.addElement( (crossTabClass == null ?
                                          crossTabClass = loadClass(
                ("jet.report.JetRptCTCrossTab")) : crossTabClass).getName());
        browseSupportClasses.addElement( (chartPlatformClass == null ?
                                          chartPlatformClass = loadClass(
                ("jet.report.chart.JetRptChartPlatform")) : chartPlatformClass).getName());
    }

    /**
     * 根据DataContainer类型获得对应的DataContainerLogic对象。
     * @param dataContainerType 数据容器类型
     * @return DataContainerLogic
     */
    public static DataContainerLogic getDataContainerLogic(int dataContainerType){
        DataContainerLogic dataContainerLogic = null;
        String strKey = String.valueOf(dataContainerType);
        if(dataContainerLogicCache.contains(strKey)){
            return (DataContainerLogic)dataContainerLogicCache.get(strKey);
        }
        switch(dataContainerType){
            case ReportTools.DATA_CONTAINER_COMMON:
                dataContainerLogic = ObjectLogicFactory.getDataContainerLogic();
                break;
            case ReportTools.DATA_CONTAINER_SECTION_OBJECT:
                dataContainerLogic = ObjectLogicFactory.getSectionObjectLogic();
                break;
            case ReportTools.DATA_CONTAINER_CROSSTABLE:
                dataContainerLogic = ObjectLogicFactory.getCrosstabLogic();
                break;
            case ReportTools.DATA_CONTAINER_TABLE:
                dataContainerLogic = ObjectLogicFactory.getTableLogic();
                break;
            case ReportTools.DATA_CONTAINER_REPORT_BODY:
                dataContainerLogic = ObjectLogicFactory.getDataContainerLogic();
                break;
            case ReportTools.DATA_CONTAINER_PARAGRAPH:
                dataContainerLogic = ObjectLogicFactory.getParagraphLogic();
                break;
            case ReportTools.DATA_CONTAINER_TABULAR:
                dataContainerLogic = ObjectLogicFactory.getTabularLogic();
                break;
            case ReportTools.DATA_CONTAINER_TABULAR_CELL:
                dataContainerLogic = ObjectLogicFactory.getMultiValueContainerLogic();
                break;
            case ReportTools.DATA_CONTAINER_MULTIVALUE_CONTAINER:
                dataContainerLogic = ObjectLogicFactory.getDataContainerLogic();
                break;
            default:
                dataContainerLogic = ObjectLogicFactory.getDataContainerLogic();
                break;
        }
        dataContainerLogicCache.put(strKey, dataContainerLogic);
        return dataContainerLogic;
    }

    private static int getDataContainerType(JetRptDataContainer rptDataCont){
        int dataContainerType = -1;
        if(rptDataCont instanceof JetRptSectionObject)
        	dataContainerType = ReportTools.DATA_CONTAINER_SECTION_OBJECT;
        else if(rptDataCont instanceof JetRptCrosstab)
        	dataContainerType = ReportTools.DATA_CONTAINER_CROSSTABLE;
        else if(rptDataCont instanceof JetRptReportBody)
        	dataContainerType = ReportTools.DATA_CONTAINER_REPORT_BODY;
        else if(rptDataCont instanceof JetRptNewTable)
        	dataContainerType = ReportTools.DATA_CONTAINER_TABLE;
        else if(rptDataCont instanceof JetRptParagraph)
        	dataContainerType = ReportTools.DATA_CONTAINER_PARAGRAPH;
        else if(rptDataCont instanceof JetRptTabular)
        	dataContainerType = ReportTools.DATA_CONTAINER_TABULAR;
        else if(rptDataCont instanceof JetRptTabularCell)
        	dataContainerType = ReportTools.DATA_CONTAINER_TABULAR_CELL;
        else if(rptDataCont instanceof JetRptMultiValueContainer)
        	dataContainerType = ReportTools.DATA_CONTAINER_MULTIVALUE_CONTAINER;
        return dataContainerType;
    }

    /**
     * 根据DataContainer的对象获得对应的DataContainerLogic对象。
     * @param rptDataCont 数据容器JetRptDataContainer对象。
     * @return DataContainerLogic
     * @see DataContainerLogic
     */
    public static DataContainerLogic getDataContainerLogic(JetRptDataContainer rptDataCont){
    	int dataContainerType = getDataContainerType(rptDataCont);
    	return getDataContainerLogic(dataContainerType);
    }


    /**
     * 通过控件获得这个控件组件所使用的数据源JetRptDataSet.
     * @param rptObj JetRptObject
     * @return JetRptDataSet
     */
    public static DataSet getDataSet(JetRptObject rptObj){
        if(rptObj == null)
            return null;
        JetRptDataContainer dataCont = null;
        if(rptObj instanceof JetRptDataContainer){
            dataCont = (JetRptDataContainer)rptObj;
        }
        else{
            DataContainerLogic commonContainerLogic = getDataContainerLogic(ReportTools.DATA_CONTAINER_COMMON);
            dataCont = commonContainerLogic.getDataContainer(rptObj, true);
        }
        if(dataCont == null)
            return null;
        DataContainerLogic dataContainerLogic = getDataContainerLogic(dataCont);
        DataSet rptDataSet = dataContainerLogic.getUsedDataSet(dataCont);
        return rptDataSet;
    }

    /**
     * 通过数据容器控件获得这个控件组件所使用的数据源DataSet.
     * @param dataCont JetRptDataContainer
     * @return DataSet
     */
    public static DataSet getDataSet(JetRptDataContainer dataCont){
        DataContainerLogic dataContainerLogic = getDataContainerLogic(dataCont);
        DataSet rptDataSet = dataContainerLogic.getUsedDataSet(dataCont);
        return rptDataSet;
    }



     /**
      * Find data container for the specified report object.
      * @param oRptObj the report object which resides directly or indirectly
      *                (called nestedly) in a data container.
      * @param inclusive true if current object could be this DC itself.
      * @return the data container, if any found, null otherwise.
      */
     public static JetRptDataContainer getDataContainer(JetRptObject oRptObj, boolean inclusive){
        if(inclusive && oRptObj instanceof JetRptDataContainer)
            return (JetRptDataContainer)oRptObj;
        DataContainerLogic dataContLogic = getDataContainerLogic(ReportTools.DATA_CONTAINER_COMMON);
        return dataContLogic.getDataContainer(oRptObj, true);
    }


    /**
     * 通过数据容器获得对应的数据源名。
     * @param dataCont JetRptDataContainer
     * @return String
     */
    public static String getDataSourceName(JetRptDataContainer dataCont){
        DataContainerLogic dataContainerLogic = getDataContainerLogic(dataCont);
        String dataSourceName = dataContainerLogic.getUsedDatasourceName(dataCont);
        return dataSourceName;
    }

    /**
     * 通过catalog名加载并获得JetUNIVERSE对象。
     * @param catName String
     * @return JetUUniverse
     * @throws ReadFailureException
     * @throws UniverseFileException
     */
    public static JetUUniverse loadUniverse(String catName) throws   ReadFailureException, UniverseFileException{
    	if (JRLog.isTrace(6))
        	JRLog.trace(6, "ReportTools.loadUniverse()... catName=" + catName);
        JetUUniverse universe = JetUUniverse.LoadUniverse(catName);
        if(JRLog.isTrace(6))
			JRLog.trace(6, "End of ReportTools.loadUniverse()... catName = " + catName + " universe = " + universe);
		return universe;
    }

    /**
     * 返回选定的JetRptReportSet报表集对象。
     * @param rptSetName 报表集名称
     * @param styleGroupName 当前定义应用的报表样式名称
     * @param bCache 新加载的报表集对象是否需要加入缓存。
     * @param universe 加载过程中依赖的目录报表定义对象JetUUniverse。
     * @return 选定的JetRptReportSet报表集对象实例。
     * @throws ReadFailureException
     */
    public static JetRptReportSet loadReportSet(String rptSetName,
    		String styleGroupName, boolean bCache, JetUUniverse universe)  throws ReadFailureException {
        long nTimeVal = System.currentTimeMillis();

    	if(JRLog.isTrace(6))
			JRLog.trace(6, "ReportTools.loadReportSet()... rptSetName=" + rptSetName +
    			" styleGroupName = " + styleGroupName + " bCache: " + bCache + " universe: " + universe);

    	JetRptReportSet rptSet = null;
    	try {
			JetObject joRpt = null;
			String rptFullPath = null;
            if(bCache){
                ReportLoader loader = null;
                loader = new ReportLoader(rptSetName);
                loader.setEditable(true);
                joRpt = loadObjectWithUniverse(loader, universe);
                rptFullPath = loader.getFilePath();
            }
            else{
                LoaderNoCache loader = new LoaderNoCache(rptSetName);
                joRpt = loadObjectWithUniverse(loader, universe);
                rptFullPath = loader.getFilePath();
            }

            if( joRpt instanceof JetRptReportSet ){
                Tools.logTrace(6, "convert reportset to current reportset.");

                if(universe == null && !((JetRptReportSet)joRpt).isBoundled()){
                	rptSet = (JetRptReportSet) joRpt;
                }else{
                	rptSet = upgradeReportSet(universe, (JetRptReportSet) joRpt, ((JetRptReportSet) joRpt).isBoundled());
                }
                rptSet.setPath(rptFullPath);

            }else if(joRpt instanceof JetRptReportPanel) {
            	Tools.logTrace(6, "convert report panel to report set.");

                boolean isBoundled = ((JetRptReportPanel)joRpt).isBundled();
                rptSet = upgradeReportSet(universe, (JetRptObject) joRpt, isBoundled);

            }else{
            	throw new ReadFailureException();
            }

		} catch (ReadFailureException e) {
			JRLog.error(1, e);
			throw e;
		}
		rptSet.setFullFileName(rptSetName);

        if(JRLog.isTrace(6)) {
	        nTimeVal = System.currentTimeMillis() - nTimeVal;
	        JRLog.trace(6, "ReportTools.loadReportSet()#######! cost time =" + nTimeVal);
	        JRLog.trace(6, "End of ReportTools.loadReportSet()! rptSet=" + rptSet);
        }
    	return rptSet;
    }

    private static JetRptReportSet upgradeReportSet(JetUUniverse universe, JetRptObject obj, boolean isBoundled) throws
    		ReadFailureException {
        JetRptReportSet rptSet = null;
        try{
        	if(isBoundled){
		    rptSet = (JetRptReportSet)UpgradeUtil.upgradeRpt(obj);
		}else if(universe != null){
		    rptSet = (JetRptReportSet)UpgradeUtil.upgradeRpt(obj, universe);
		}else{
		    JUpgradeNotSupportedException ex = new JUpgradeNotSupportedException(215003);
		    throw new ReadFailureException(ex);
		}
        } catch(JUpgradeNotSupportedException e){
                throw new ReadFailureException();
        }
        return rptSet;
    }
    
    private synchronized static JetObject loadObjectWithUniverse(LoaderNoCache loader, JetUUniverse universe) 
    		throws ReadFailureException{
        JetUUniverse oldUniverse = JetUUniverse.GetCurrentUniverse();
        JetUUniverse.setUniverse(universe);
        JetObject joRpt;
        try {
            joRpt = loader.load();
        } finally {
            JetUUniverse.setUniverse(oldUniverse);
        }

        return joRpt;
    }

    /**
     * 返回当前报表集中当前报表的ID以及其中的当前样式名。
     * @param rptSet JetRptReportSet
     * @return
     * String[0] --> reportId
     * String[1] --> 当前样式名
     */
    public static String[] getCurrentReportName(JetRptReportSet rptSet){
        String[] strNames = new String[2];
        strNames[0] = rptSet.getCurReportId();
        strNames[1] = rptSet.getReport(strNames[0]).getCurViewName();
        return strNames;
    }

    /**
     * 打开JetRptReportSet中所有的JetRptReport的所有样式。
     * @param rptSet JetRptReportSet
     */
    public static void openAllReportView(JetRptReportSet rptSet){
        synchronized(rptSet){
            String[] strRptNames = rptSet.getAllReportsName();
            if(strRptNames == null || strRptNames.length == 0){
                return ;
            }
            for(int i = 0; i < strRptNames.length; ++i){
                JetRptReport jrptReport = rptSet.getReport(strRptNames[i]);
                jrptReport.setStatus(0);
                JetRptViews jrptViews = jrptReport.getViews();
                String[] strViewNames = jrptViews.getAllViewNames();
                if(strViewNames != null){
                    for(int j = 0 ; j < strViewNames.length ; j ++){
                        JetRptView jrptView = jrptViews.getRptView(strViewNames[j]);
                        jrptView.setStatus(0);
                    }
                }
            }
        }
    }

    /**
     * 返回一个JetRptReport组中已经打开的JetRptView名的列表。
     * @param rptSet 源JetRptReportSet对象。
     * @param rptNames 要查找的JetRptReport的IDs。
     * @return 一个Vector数组，其中对应每一个JetRptReport ID的位置包括了已经打开的样式名的列表。
     */
    public static Vector[] getOpenReportViews(JetRptReportSet rptSet, String[] rptNames){
        if(rptSet == null){
	    Tools.logTrace(6, 
			    "ReportTools.getOperReportViews()..., Error: rptSet can't be null.");
            return null;
        }
        if(rptNames == null)
            return null;
        Vector[] vRptViews = new Vector[rptNames.length];
        for(int i = 0 ; i < rptNames.length; i++){
            vRptViews[i] = new Vector();
            JetRptReport rpt = rptSet.getReport(rptNames[i]);
            String[] strOpenedViews = rpt.getOpenedViewNames();
            if(strOpenedViews == null || strOpenedViews.length == 0)
                continue;
            for(int j = 0; j < strOpenedViews.length; j++)
                vRptViews[i].addElement(strOpenedViews[j]);
        }
        return vRptViews;
    }

    /**
     * 打开指定ID的JetRptReport及其所有样式。
     * @param rptSet 源JetRptReportSet对象。
     * @param rptNames 要打开的JetRptReport的IDs。
     */
    public static void openReports(JetRptReportSet rptSet, String[] rptNames){
        if(rptSet == null || rptNames == null){
            if(JRLog.isTrace(6))
                JRLog.trace(6, "ReportTools.openReports(), " +
                       		"rptSet = " + rptSet + " rptNames = " + rptNames);
            return;
        }
        for(int i = 0 ; i < rptNames.length; i++){
            JetRptReport rpt = rptSet.getReport(rptNames[i]);
            rpt.setStatus(0);
            String[] allViewNames = rpt.getAllViewName();
            int viewLen = allViewNames.length;
            for(int j = 0; j < viewLen; j++){
                JetRptView view = rpt.getViewObject( allViewNames[j] );
                view.setStatus(0);
            }
        }
    }

    /**
     * 打开指定ID的JetRptReport的样式名组。
     * @param rptSet 源JetRptReportSet对象。
     * @param rptNames 要打开的JetRptReport的IDs。
     * @param vRptViews 样式名组列表。
     */
    public static void openReportViews(JetRptReportSet rptSet, String[] rptNames,
                    Vector[] vRptViews){
        if(rptSet == null || rptNames == null){
            if(JRLog.isTrace(6)){
                JRLog.trace(6, "ReportTools.openReports(), rptSet = " + rptSet + " rptNames = " + rptNames +
                    " vRptViews = " + vRptViews);
            }
            return;
        }
        if(rptNames.length != vRptViews.length){
            if(JRLog.isTrace(6)){
                JRLog.trace(6, "ReportTools.openReports(), rptNames.length = " + rptNames.length +
                    " vRptViews.length = " + vRptViews.length );
            }
            return;
        }
        for(int i = 0 ; i < rptNames.length; i++){
            JetRptReport rpt = rptSet.getReport(rptNames[i]);
            rpt.setStatus(0);
            String[] viewName = (String[]) vRptViews[i].toArray(new String[0]);
            int viewLen = viewName.length;
            for(int j = 0; j < viewLen; j++){
                JetRptView view = rpt.getViewObject( viewName[j] );
                view.setStatus(0);
            }
        }
    }

    /**
     * 设置指定的JetRptReport中的当前样式。
     * @param rptSet 源JetRptReportSet
     * @param strRptId 要修改的JetRptReport的ID
     * @param strViewName 作为当前样式的名称
     */
    public static void setCurrentReportView(JetRptReportSet rptSet, String strRptId, String strViewName){
        rptSet.setCurReportId(strRptId);
        JetRptReport jrptReport = rptSet.getReport(strRptId);
        if(jrptReport.getStatus() != 0){
            jrptReport.setStatus(0);
        }
        jrptReport.setCurViewName(strViewName);
        JetRptView jrptView = jrptReport.getViewObject(strViewName);
        if(jrptView.getStatus() != 0){
            jrptView.setStatus(0);
        }
    }

    /**
     * 得到JDetailContainer所对应的iexpression表达式。
     * @param dc JDetailContainer
     * @param universe JetUUniverse
     * @throws JRScheduleException
     * @throws ConditionException
     * @return IBooleanExpression
     */
    public static IBooleanExpression getExpression(JDetailContainer dc, JetUUniverse universe) throws
    JRScheduleException, ConditionException{
        IBooleanExpression complexExpression = null, selectExpression = null;
        DataSet ds = dc.getDataSet();
        String dasourceName = ds.getDataSourceName();
        String queryName = ds.getQueryName();
        DbValueComparer join = dc.getJoin();
        if(join != null)
            complexExpression = getExpression(join, universe, dasourceName, queryName);
        selectExpression = buildConditionExpression(dc.getCondition(), dc.getLogics(), universe, dasourceName, queryName);
        if(selectExpression == null)
            return complexExpression;
        complexExpression = ExpressionToolKit.buildAndExpression
        (complexExpression, selectExpression);
        return complexExpression;
    }

    /**
     * 建立表达式。
     * @param conditions Vector
     * @param logics int[]
     * @param universe JetUUniverse
     * @param dasourceName String
     * @param queryName String
     * @throws JRScheduleException
     * @throws ConditionException
     * @return IBooleanExpression
     */
    private static IBooleanExpression buildConditionExpression(Vector conditions, int[] logics, JetUUniverse universe,
                                                               String dasourceName, String queryName) throws
    JRScheduleException, ConditionException{
        if(conditions == null || conditions.size() == 0)
            return null;
        IBooleanExpression conditionExpression = null, tempExpression;
        Vector expressions = new Vector();
        for(int i = 0; i < conditions.size(); i++){
            tempExpression = getExpression( (DbValueComparer) conditions.elementAt(i),
                                           universe, dasourceName, queryName);
            conditionExpression = andExpression(conditionExpression, tempExpression);
            if(logics[i] == 1 || logics[i] == 2){
                expressions.addElement(conditionExpression);
                conditionExpression = null;
            }
        }
        IBooleanExpression resultExpression = null;
        for(int i = 0; i < expressions.size(); i++){
            IBooleanExpression one = (IBooleanExpression)expressions.elementAt(i);
            resultExpression = orExpression(resultExpression, one);
        }
        return resultExpression;
    }

    /**
     * Returns IExpression of a sub-link container
     * @param slc JSubLinkContainer
     * @param universe JetUUniverse
     * @return IBooleanExpression
     * @throws JRScheduleException
     * @throws jet.dataengine.api.expression.ConditionException
     */
    public static IBooleanExpression getExpression(JSubLinkContainer slc, JetUUniverse universe)
    						throws JRScheduleException, ConditionException{
    	
    	Tools.logTrace(6, "ReportTools.getExpression(JSubLinkContainer,JetUUniverse)...");
    	
    	List subLinkList = slc.getSubLinks();
        if(subLinkList == null || subLinkList.size() == 0){
        	Tools.logTrace(6, "return: null.");
        	Tools.logTrace(6, "End of ReportTools.getExpression(JSubLinkContainer,JetUUniverse).");
            return null;
        }       
        IBooleanExpression exp = null;

        DataSet ds = slc.getDataSet();
        String dasourceName = ds.getDataSourceName();
        String queryName = ds.getQueryName();
        for (int i=0; i<subLinkList.size(); i++){
        	DbValueComparer dvc = (DbValueComparer)subLinkList.get(i);
        	exp = andExpression(exp, getExpression(dvc, universe, dasourceName, queryName));
        }
        
        if(JRLog.isTrace(6)){
        	JRLog.trace(6, "return: " + exp.toString());
        	JRLog.trace(6, "End of ReportTools.getExpression(JSubLinkContainer,JetUUniverse).");
        }
        
        return exp;
    }
    
    /**
     * 得到TupleExpression（包括Block）Exp & SubLinkContainerExpression.
     * @param selectExpression IExpression
     * @param slc JSubLinkContainer
     * @param universe JetUUniverse
     * @throws JRScheduleException
     * @throws ConditionException
     * @return IExpression
     */
    public static IExpression getExpression(IExpression selectExpression, JSubLinkContainer slc, JetUUniverse universe)
    						throws JRScheduleException, ConditionException{
    	IBooleanExpression linkExp = getExpression(slc, universe);
      return getAndExpression(selectExpression, linkExp);    	
    } 
    
    
    /**
     * 在表达式<code>selectExpression</code>中加入子查询容器过滤条件<code>dbComparisonList</code>中的所有DbValueComparer。(AND方式) 
     * @param selectExpression IBooleanExpression
     * @param dbComparisonList List
     * @param universe JetUUniverse
     * @param dasourceName String
     * @param queryName String
     * @throws ConditionException
     * @throws JRScheduleException
     * @return IExpression
     */
    public static IExpression getExpression(IBooleanExpression selectExpression, List dbComparisonList, JetUUniverse universe, 
    										String dasourceName, String queryName)
    					throws JRScheduleException, ConditionException{
    	if(dbComparisonList == null || dbComparisonList.size() == 0){
    		return selectExpression;
    	}
    	IBooleanExpression complexExpression = selectExpression, joinExpression;
    	for (int i=0; i<dbComparisonList.size(); i++){
    		DbValueComparer dvc = (DbValueComparer)dbComparisonList.get(i);
    		joinExpression = getExpression(dvc, universe, dasourceName, queryName);
    		if (complexExpression == null)
    			complexExpression = joinExpression;
    		else    			
				complexExpression = andExpression(complexExpression, joinExpression);
    	}
    	
    	return complexExpression;
    }
    
    /**
     * 在表达式<code>selectExpression</code>中加入子查询容器过滤条件<code>dbComparisonList</code>中的所有DbValueComparer。(OR方式) 
     * @param selectExpression IBooleanExpression
     * @param dbComparisonList List
     * @param universe JetUUniverse
     * @param dasourceName String
     * @param queryName String
     * @throws ConditionException
     * @throws JRScheduleException
     * @return IExpression
     */
    public static IExpression getOrExpression(IBooleanExpression selectExpression, List dbComparisonList, JetUUniverse universe, 
    										String dasourceName, String queryName)
    					throws JRScheduleException, ConditionException{
    	if(dbComparisonList == null || dbComparisonList.size() == 0){
    		return selectExpression;
    	}
    	IBooleanExpression complexExpression = selectExpression, joinExpression;
    	for (int i=0; i<dbComparisonList.size(); i++){
    		DbValueComparer dvc = (DbValueComparer)dbComparisonList.get(i);
    		joinExpression = getExpression(dvc, universe, dasourceName, queryName);
    		if (complexExpression == null)
    			complexExpression = joinExpression;
    		else
				complexExpression = orExpression(complexExpression, joinExpression);
    	}
    	
    	return complexExpression;
    }
    
    
    public static String getWhereString(JSubLinkContainer slc){
    	String whereString = null;
    	List list = slc.getSubLinks();
    	if(list == null || list.size() == 0)
    		return whereString;
    	StringBuffer whereStringBuf = new StringBuffer();
    	int length = list.size();
    	for (int i=0; i<list.size(); i++){
    		DbValueComparer dvc = (DbValueComparer)list.get(i);
    		whereStringBuf.append(dvc.getColumnName() + " ");
    		whereStringBuf.append(dvc.getOperString() + " ");
    		whereStringBuf.append(dvc.getValueString() + " ");
    		if(i != length - 1){
    			whereStringBuf.append("and ");
    		}
    	}
    	whereString = whereStringBuf.toString();
    	return whereString;
    }
    
    private static IBooleanExpression andExpression(IBooleanExpression expression1, IBooleanExpression expression2)
    				throws ConditionException{
    	if(expression1 == null){
    		return expression2;
    	}
    	if(expression2 == null){
    		return expression1;
    	}
    	return ExpressionToolKit.buildAndExpression(expression1, expression2);
    }
    
    private static IBooleanExpression orExpression(IBooleanExpression expression1, IBooleanExpression expression2)
    				throws ConditionException{
    	if(expression1 == null){
    		return expression2;
    	}
    	if(expression2 == null){
    		return expression1;
    	}
    	return (IBooleanExpression)ExpressionToolKit.buildOrExpression(expression1, expression2);
    }
    
    /**
     * 在selectExpression的基础上加入condition表达式。（and方式）
     * @param selectExpression IExpression
     * @param condition IBooleanExpression
     * @throws ConditionException
     * @return IExpression
     */
    public static IExpression getAndExpression(IExpression selectExpression, IBooleanExpression condition) 
    		throws ConditionException{
    	if(selectExpression == null)
    		return condition;
    	if(condition == null)
    		return selectExpression;
    	ISetExpression lastSetExp = null;
    	IExpression curExp = selectExpression, preExp;
    	if(ExpressionToolKit.isBooleanExp(selectExpression.expressionType())){
    		return ExpressionToolKit.buildAndExpression((IBooleanExpression)selectExpression, condition);	
    	}
    	else if(ExpressionToolKit.isSetExp(selectExpression.expressionType())){
    		curExp = ((ISetExpression)selectExpression).getExpression();
          preExp = selectExpression;
          while(curExp != null){
          	if(ExpressionToolKit.isTupleExp(curExp.expressionType()))
          		break;
          	preExp = curExp;
          	curExp = ((ISetExpression)curExp).getExpression();
          }
          lastSetExp = (ISetExpression)preExp;
    	}
    	
    	curExp = selectExpression;
		while(curExp != null){
			if(ExpressionToolKit.isTupleExp(curExp.expressionType())){
		     	break;
			}
			else if(!ExpressionToolKit.isSetExp(curExp.expressionType())){
				throw new RuntimeException();
			}
			else
				curExp = ((ISetExpression)curExp).getExpression();
		}
    	
		IBooleanExpression blockExpression = (IBooleanExpression)curExp;
		if(blockExpression == null)
			lastSetExp.setExpression(condition);
		else
			lastSetExp.setExpression(ExpressionToolKit.buildAndExpression(blockExpression, condition));
    	
    	return selectExpression;
    }    
    
    
    
    /**
     * 生成conditionExpression.
     * @param con DbValueComparer
     * @param universe JetUUniverse
     * @param dasourceName String
     * @param queryName String
     * @throws ConditionException
     * @throws JRScheduleException
     * @return IBooleanExpression
     */
    public static IBooleanExpression getExpression(DbValueComparer con, JetUUniverse universe, String dasourceName, String queryName) 
    					throws ConditionException, JRScheduleException{
    	int operator = 0;
    	IBooleanExpression conditionExpression;
    	if(JRLog.isTrace(6)){
    		JRLog.trace(6, "ReportTools.getExpression(DbValueComparer,JetUUniverse,String,String)...");
    		JRLog.trace(6, "colName: " + con.getColumnName() + 
    						" op: " + con.getOperString() +
    						" value: " + Tools.toString(toValueList(con.getValue()).toArray()) +
    						" dataSourceName: " + dasourceName + 
    						" queryName: " + queryName);
    	}
    	
    	IExpressionFactory expressionFactory = ExpressionFactoryCreator.getIExpressionFactory(universe, dasourceName);
    	IOperatorFactory operatorFactory = ExpressionFactoryCreator.getIOperatorFactory();
    	ExpressionFactoryCreator.getIOperatorInforFactory();
    	String colName = con.getColumnName();
    	// 将DbValueComparer的操作符映射为表达式引擎的二元操作符类型
    	switch (con.operator) {
      case 0:
          operator = 556793872;
          break;
      case 1:
          operator = 556793888;
          break;
      case 2:
          operator = 556794112;
          break;
      case 3:
          operator = 556793920;
          break;
      case 4:
          operator = 556794368;
          break;
      case 5:
          operator = 556793984;
          break;
      case 6:
          operator = 556793857;
          break;
      default:
        throw new JRScheduleException(220004,
                                      new String[]{String.valueOf(con.operator)}, null);
    	}

    	int mappingNameType = getMappingNameType(universe, dasourceName, queryName, colName);
    	IVariableExpression column;
    	switch(mappingNameType){
    		case ReportTools.MAPPING_TYPE_DBFIELD:
    			column = expressionFactory.createReference(colName);
    			break;
    		case ReportTools.MAPPING_TYPE_PARAMETER:
    			column = expressionFactory.createParameter(colName, false);
    			break;
    		case ReportTools.MAPPING_TYPE_FORMULA:
    			column = expressionFactory.createFormula(colName);
    			break;
    		default:
    			Tools.logTrace(6, "invalid type of mapping type, return null.");
    			Tools.logTrace(6, "End of ReportTools.getExpression(DbValueComparer,JetUUniverse,String,String).");
    			return null;
    	}

    	DbValue value = con.getValue();
    	if(value == null){
    		Tools.logTrace(6, "value is null, return null.");
    		Tools.logTrace(6, "End of ReportTools.getExpression(DbValueComparer,JetUUniverse,String,String).");
    		return null;
    	}
    	if(value.isNull()){
        ISingleConditionExpression singleConExp1 = expressionFactory.createSingleConditionExp(
                        operatorFactory.createSingleConsitionOp(
                          288358401), column);
        if(JRLog.isTrace(6)){
				JRLog.trace(6, "value.isNull()=ture, return: " + singleConExp1.toExpString());
				JRLog.trace(6, "End of ReportTools.getExpression(DbValueComparer,JetUUniverse,String,String).");
			}
        return singleConExp1;

    	}

    	List constList = toValueList(value);
    	if(constList == null || constList.size() == 0){
    		Tools.logTrace(6, "value list is null or blank, return null.");
    		Tools.logTrace(6, "End of ReportTools.getExpression(DbValueComparer,JetUUniverse,String,String).");
    		return null;
    	}
    	
    	if(operator == 556793857){
    		IIn in = operatorFactory.createInOp();
    		IVariableList a_expList = expressionFactory.createVariableList("");
    		for (int i=0; i<constList.size(); i++){
    			a_expList.addConstant(expressionFactory.createConstant((String)constList.get(i)));
    		}
    		conditionExpression = expressionFactory.createBinaryInExp(
                             (IIn)in, column, a_expList);
    	}else{
    		conditionExpression = expressionFactory.createBinaryConditionExp(
                                 operatorFactory.createBinaryConditionOp(
             												operator),column, expressionFactory.createConstant((String)constList.get(0)));
    	}
    
    	if(JRLog.isTrace(6)){
    		JRLog.trace(6, "return: " + conditionExpression.toExpString());
    		JRLog.trace(6, "End of ReportTools.getExpression(DbValueComparer,JetUUniverse,String,String).");
    	}
    	return conditionExpression;
    }

    /**
     * 将对象o保存到xml文件中去。
     * @param o JetRptObject
     * @param file String
     * @throws WriteFailureException
     */
    public static void saveToXml(JetRptObject o, String file) 
    		throws WriteFailureException{
    	if(JRLog.isTrace(6))
    		JRLog.trace(6, "saveToXml.saveToXml()..., o: " + o + " file: "+ file);
    	try {
    		ReportLoader.save(o, "", file);
    	} catch (WriteFailureException e) {
			JRLog.error(2, e);
			throw e;
		}
    	Tools.logTrace(6, "save sucessfully!");
    }

    /**
     * Get target comp linked by the sepecified field.  The result is
     * a Vector has any count of JetRptObject.  if no link, reutrn null.
     * @param jo
     * @return
     */
    public static Vector getLinkedTargetComp(JRObjectTemplate jo)
    {
        if (jo instanceof JetRptField)
            return ((JetRptField)jo).linkTargetCompInst.get();
        return null;
    }

    /**
     * Shrink a report set with given drill objects.  For any report without
     * drill-object field or parameter, do caring nothing, i.e., no param or
     * sql generation, no field get and set.
     * @param js JetRptReportSet the original report set, must be complete.
     * @param vObjs Vector the drill objects. If the vector contains a sub report, this method will ignore all other sub-report if have.
     * @param bNeedDupName whether to shrink a duplicate of the report set
     * @return JetRptReportSet an about-shrinked report set
     */
    public static JetRptReportSet shrinkReportSet(JetRptReportSet js, Vector vObjs, boolean bNeedDupName)
    {
        ReportSetLogic rptSetLogic = ObjectLogicFactory.getReportSetLogic();
        JetRptReportSet jsTarget = js;
        if( bNeedDupName )
        	jsTarget = (JetRptReportSet)js.deepDupWithName();
        return rptSetLogic.shrinkReportSet( jsTarget, vObjs );
    }

    /**
     * 将DbValue 转换成 List
     * @param value DbValue
     */
    private static List toValueList(DbValue value){
        if(value.bNull)
            return new ArrayList();
        if(value instanceof DbArray)
        	return arrayToValueList((DbArray)value);
        List l = new ArrayList();
        String strTemp;
        if(value instanceof DbDateTime){
        		SimpleDateFormat sdf;
			if(value instanceof DbDate)
				sdf = new SimpleDateFormat("yyyy-MM-dd");
			else if(value instanceof DbTime)
				sdf = new SimpleDateFormat("HH:mm:ss");
			else
				sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            strTemp = ((DbDateTime)value).toFormatString(sdf.toPattern());
        }
        else{
            strTemp = value.toString();
        }
        l.add(strTemp);
        return l;
    }
    
    /**
     * 返回DbArray对应的ConstantList 
     * @param arrValue DbArray
     * @return List
     */
    private static List arrayToValueList(DbArray arrValue){
    	List valueList = new ArrayList();
    	int columnType = arrValue.getColDesc().sqlType;
    	switch(columnType){
    	case java.sql.Types.BIT:
			boolean bData[] = (boolean[])arrValue.getValue();
			for(int i = 0; i < bData.length; i++)
				valueList.add(String.valueOf(bData[i]));
			break;
		case java.sql.Types.TINYINT:
			byte bData1[] = (byte[])arrValue.getValue();
			for(int i = 0; i < bData1.length; i++)
				valueList.add(String.valueOf(bData1[i]));
			break;

		case java.sql.Types.SMALLINT:
			short sData[] = (short[])arrValue.getValue();
			for(int i = 0; i < sData.length; i++)
				valueList.add(String.valueOf(sData[i]));
			break;

		case java.sql.Types.INTEGER:
			int iData[] = (int[])arrValue.getValue();
			for(int i = 0; i < iData.length; i++)
				valueList.add(String.valueOf(iData[i]));
			break;

		case java.sql.Types.BIGINT:
			long lData[] = (long[])arrValue.getValue();
			for(int i = 0; i < lData.length; i++)
				valueList.add(String.valueOf(lData[i]));
			break;
		case java.sql.Types.FLOAT:
		case java.sql.Types.REAL:
			float fData[] = (float[])arrValue.getValue();
			for(int i = 0; i < fData.length; i++)
				valueList.add(String.valueOf(fData[i]));
			break;

		case java.sql.Types.DOUBLE:
			double dData[] = (double[])arrValue.getValue();
			for(int i = 0; i < dData.length; i++)
				valueList.add(String.valueOf(dData[i]));
			break;

		case java.sql.Types.DECIMAL:
		case java.sql.Types.NUMERIC:
			BigDecimal bdData[] = (BigDecimal[])arrValue.getValue();
			for(int i = 0; i < bdData.length; i++)
				valueList.add(String.valueOf(bdData[i]));
			break;

		case java.sql.Types.CHAR:
		case java.sql.Types.VARCHAR:
		case java.sql.Types.LONGVARCHAR:
			String csData[] = (String[])arrValue.getValue();
			for(int i = 0; i < csData.length; i++)
				valueList.add(csData[i]);
			break;
			
		case java.sql.Types.DATE:
		case java.sql.Types.TIME:
		case java.sql.Types.TIMESTAMP:
			SimpleDateFormat sdf = null;
			long dtData[] = (long[])arrValue.getValue();
			int[] nanoSec = null;
			if(columnType == java.sql.Types.DATE)
				sdf = new SimpleDateFormat("yyyy-MM-dd");
			else if(columnType == java.sql.Types.TIME)
				sdf = new SimpleDateFormat("HH:mm:ss");
			else{
				sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				nanoSec = arrValue.getNanos();
			}
			long ms = 0;
			if(columnType == java.sql.Types.TIMESTAMP){
				if(nanoSec != null){
					for(int i = 0; i < dtData.length; i++){
						ms = dtData[i] + (nanoSec[i] / 1000000);
						valueList.add(sdf.format(new Date(ms)));
					}
				}
				else{
					for(int i = 0; i < dtData.length; i++){
						valueList.add(sdf.format(new Date(dtData[i])));
					}
				}
			}
			else{
				for(int i = 0; i < dtData.length; i++)
					valueList.add(sdf.format(new Date(dtData[i])));
				
			}
			break;
		default:
			if(JRLog.isTrace(6))
				JRLog.trace(6, "invalid sql type: " + columnType);	
    	}
    	return valueList;
    }


	/**
	 * Judge whether there are sub-reports(sub-links) in a report.
	 * @param report JetRptSubReport the report to check.
	 * @return boolean has sub-link or not.
	 */
	public static boolean hasSubLink(JetRptSubReport report){
		return hasSubLink(report, null);
	}

	/**
	 * 判断sub-report是否有subParameter或者subJoin或者DrillParameter，或者subReturnValue
	 * @param report JetRptSubReport 待检查的子报表
	 * @param dc JetRptDataContainer DC有可能对应这个子报表
	 * @return boolean
	 */
	public static boolean hasSubLink(JetRptSubReport report, JetRptDataContainer dc){
		boolean result = false;
		List subLinkContainers = report.getSubLinkContainers();
		String dcName = null;
		if(dc != null)
			dcName = dc.getInstName();
		if(subLinkContainers != null){
			JetRptSubLinkContainer subLinkContainer;
			for(int i = 0; i < subLinkContainers.size(); i++){
				subLinkContainer = (JetRptSubLinkContainer)subLinkContainers.get(i);
				if(dcName != null){
					if(subLinkContainer.targetCompInst != null && subLinkContainer.targetCompInst.get().contains(dcName))
						return true;
				}
				else{
					List subLinks = subLinkContainer.getSubLinks();
					if(subLinks != null && subLinks.size() > 0)
					return true;
				}
			}
		}
		if(dcName == null){
			List parameterLinks = report.getParameterLinks();
			if(parameterLinks != null && parameterLinks.size() > 0)
				return true;
		}
		List subReturnValueContainers = report.getSubReturnValueContainers();
		if(subReturnValueContainers != null){
			JetRptSubReturnValueContainer subReturnValue;
			for(int i = 0; i < subReturnValueContainers.size(); i++){
				subReturnValue = (JetRptSubReturnValueContainer)subReturnValueContainers.get(i);
				if(dcName != null){
					if(subReturnValue.returnValueComponent != null && subReturnValue.returnValueComponent.get().equals(dcName))
						return true;
				}
				else{
					List subReturnValues = subReturnValue.getReturnVlaues();
					if(subReturnValues != null && subReturnValues.size() > 0)
					return true;
				}
			}
		}
		return result;
	}

    /**
     * 获取所有引用到的数据列。
     * @param universe JetUUniverse
     * @param resourceSource String
     * @param formula JetUFormulaInterface
     * @return List
     */
    public static List getDBFieldNameList(JetUUniverse universe, String resourceSource,
                                          JetUFormulaInterface formula){
        Vector dbFieldList = new Vector();
        collectDBFieldNames(universe, resourceSource, formula, dbFieldList);
        return dbFieldList;
    }

    /**
     * 将公式调用到的所有列添加到vDB中。
     * @param universe JetUUniverse
     * @param resourceSource String
     * @param formula JetUFormulaInterface
     * @param vDB Vector
     */
    private static void collectDBFieldNames(JetUUniverse universe, String resourceSource, JetUFormulaInterface formula,
                                   Vector vDB){
        FormulaInfo info = formula.getFormulaInfo();

        Vector ds = info.refDBfield;
        Vector fc = info.refFormula;
        String value = null;
        for(int i = 0; i < ds.size(); i++){
            value = ((String)ds.elementAt(i)).toUpperCase();
            if(!vDB.contains(value))
                vDB.addElement(value);
        }

        JetUResourceEntity ure;
        for(int i = 0, n = fc.size(); i < n; i++){
            ure = universe.getMaterialByName(resourceSource, (String)fc.elementAt(i));
            if(ure != null && ure instanceof JetUFormulaInterface)
                collectDBFieldNames(universe, resourceSource, (JetUFormulaInterface)ure, vDB);
        }
    }

    /**
     * 取得公式中用到的参数名。
     * @param universe JetUUniverse
     * @param resourceSource String
     * @param formula JetUFormulaInterface
     * @return List
     */
    public static List getParamNameList(JetUUniverse universe, String resourceSource,
                                        JetUFormulaInterface formula){
        Vector vResult = new Vector();
        collectParamNames(universe, resourceSource, formula, vResult);
        return vResult;
    }

    /**
     * 将公式调用到的所有参数名添加到vParams中。
     * @param universe JetUUniverse
     * @param resourceSource String
     * @param formula JetUFormulaInterface
     * @param vParams Vector
     */
    private static void collectParamNames(JetUUniverse universe, String resourceSource, JetUFormulaInterface formula,
                                   Vector vParams){
        FormulaInfo info = formula.getFormulaInfo();

        Vector ps = info.refParameter;
        Vector fc = info.refFormula;
        String value = null;
        for(int i = 0; i < ps.size(); i++){
            value = ((String)ps.elementAt(i)).toUpperCase();
            if(!vParams.contains(value))
                vParams.addElement(value);
        }
        JetUResourceEntity ure;
        for(int i = 0, n = fc.size(); i < n; i++){
            ure = universe.getMaterialByName(resourceSource, (String)fc.elementAt(i));
            if(ure != null && ure instanceof JetUFormulaInterface)
                collectParamNames(universe, resourceSource, (JetUFormulaInterface)ure, vParams);
        }
    }

    /**
     * 获得公式本身及其直接和间接引用到的所有公式。
     * @param universe JetUUniverse
     * @param resourceSource String
     * @param formula JetUFormula
     * @return HashVector
     */
    public static HashVector getRefUFmls(JetUUniverse universe, String resourceSource,
    									  JetUFormula formula){
        HashVector result = new HashVector();
        collectRefFormulas(universe, resourceSource, formula, result);
        return result;
    }

    /**
     * 将公式及其直接和间接引用到的公式都添加到refUFmls中。
     * @param universe JetUUniverse
     * @param resourceSource String
     * @param formula JetUFormula
     * @param refUFmls HashVector
     */
    private static void collectRefFormulas(JetUUniverse universe, String resourceSource,
    							   JetUFormula formula, HashVector refUFmls){
        String formulaName = formula.getResourceName();
        formulaName = formulaName.toUpperCase();
        if(refUFmls.contains(formulaName))
            return;

        refUFmls.put(formulaName, formula);

        FormulaInfo info = formula.getFormulaInfo();

        Vector fc = info.refFormula;
        JetUResourceEntity ure;
        for(int i = 0, n = fc.size(); i < n; i++){
            ure = universe.getMaterialByName(resourceSource,(String)fc.elementAt(i));
            if(ure != null && ure instanceof JetUFormula)
                collectRefFormulas(universe, resourceSource, (JetUFormula)ure, refUFmls);
        }
    }

     public static int getFormulaType(JetUUniverse universe,
                                     String resourceSource,
                                     JetUFormula formula) {
         int formulaType = -1;
         if(!formula.isParsedOK())
             return formulaType;
         FormulaInfo info = formula.formulainfo;
         if (info.formulatype.getAttr() == 9) {
             formulaType = FORMULA_TYPE_CONSTANT_LEVER;
         }
         else if (info.isUsePageVar() || info.isNextPrev() || info.isNoRecordCalled()) {
             formulaType = FORMULA_TYPE_PAGE_LEVER;
         } else if (info.formulatype.IsSum()) {
             formulaType = FORMULA_TYPE_GROUP_LEVER;
         } else if (info.isGlobal && !info.isSysVar() &&
                    info.refDBfield.size() < 1 &&
                    info.refFormula.size() < 1) {
             formulaType = FORMULA_TYPE_GLOBAL_LEVER;
         } else if (info.isGroupby) {
             formulaType = FORMULA_TYPE_RECORD_LEVER_PASS2;
         } else {
             formulaType = FORMULA_TYPE_RECORD_LEVER_PASS1;
         }
         return formulaType;
    }

    /**
     * 如果数据容器属于子查询容器，返回子查询容器的过滤表达式，否则返回null。
     * @param rptDC JetRptDataContainer
     * @param container JSubLinkContainer
     * @return IExpression
     * @param subLinkProcessor SubLinkProcessor
     * @param universe JetUUniverse
     * @throws JRScheduleException
     */
    public static IExpression getIExpression(JetRptDataContainer rptDC,
                                                  JSubLinkContainer container,
                                                  SubLinkProcessor subLinkProcessor,
                                                  JetUUniverse universe) throws
        JRScheduleException {
        String dcInstName = rptDC.getInstName();
        IBooleanExpression iExpression = null;
        if (container != null) {
            List dcNames = container.getDataContainerNames();
            if (dcNames != null && dcNames.contains(dcInstName)) {
                try{
                    iExpression = subLinkProcessor.getExpression(container, universe);
                }catch(ConditionException ex){
                    throw new JRScheduleException(225002,
                                          new String[]{" DataContainer [" + rptDC.getInstName() + "]"}, ex);
                }
            }
        }
        return iExpression;
    }
    
    
    /**
     * 通过所传入的数据源名、查询名和映射名来获得映射信息的格式（field, parameter or formula）。
     * @param universe
     * @param dbTableName 数据源名
     * @param DbColumnName 查询名
     * @param mappingName 映射名
     * @return ReportTools.MAPPING_TYPE_XXX
     */
    public static int getMappingNameType(JetUUniverse universe, String dbTableName, String DbColumnName,
    										String mappingName) throws JRScheduleException{
    	
    	JetUQueriable queriable = universe.getQueriableByResourceName(dbTableName, DbColumnName);
    	if(queriable != null && queriable.getFieldByResourceName(mappingName) != null)
    		return ReportTools.MAPPING_TYPE_DBFIELD;
    	JetUDatabase db = universe.getDatabase(dbTableName);
    	if(db == null){
    		throw new JRScheduleException(220021,
											new String[]{mappingName, dbTableName, DbColumnName}, null);
    	}
    	JetUResourceEntity res = db.getResourceByName(mappingName);
    	if(res == null){
    		throw new JRScheduleException(220021,
					new String[]{mappingName, dbTableName, DbColumnName}, null);
    	}
    	if(res instanceof JetUParameter)
    		return ReportTools.MAPPING_TYPE_PARAMETER;
    	else if(res instanceof JetUFormula)
    		return ReportTools.MAPPING_TYPE_FORMULA;
		throw new JRScheduleException(220021,
				new String[]{mappingName, dbTableName, DbColumnName}, null);
    }

	public static void addMappingNames(Vector names, String name){
		if(name != null && name.trim().length() > 0 && !names.contains(name))
			names.add(name);
	}

	public static Hashtable getBranchToFmls(Vector fmls, Hashtable fmlsToBranches, int target){
		String branchName;
		Hashtable branchToFmlsTable = new Hashtable();

		if(fmls == null)
			return branchToFmlsTable;

		for(int i = 0; i < fmls.size(); i++){
			JetRptFormula fml = (JetRptFormula)fmls.elementAt(i);
			String name = fml.getName();
			if(fmlsToBranches != null && fmlsToBranches.containsKey(name))
				branchName = (String)fmlsToBranches.get(name);
			else
				branchName = "";
			Vector vector = (Vector)branchToFmlsTable.get(branchName);
			if(vector == null){
				vector = new Vector();
				branchToFmlsTable.put(branchName, vector);
			}
			if(target == 0)
				vector.addElement(fml.name.get());
			else
				vector.addElement(fml.getColDesc());
		}
		return branchToFmlsTable;
	}

	/**
	 * To map columnName(DbValueComparer.columnName) of the sub-link filters
	 * to branch names and then to filters, if the data container belongs
	 * to the sub-link container.
	 *
	 * @param dc String instance name of the data container
	 * @param columnBranches Hashtable
	 * @param defaultColumnBranches Hashtable
	 * @param slc JSubLinkContainer
	 * @param branchToFilters Hashtable<String, Vector<DbValueComparer>>
	 * @param promptParams Hashtable
	 * @param universe JetUUniverse
	 */
	public static void getBranchToFilter(String dc, Hashtable columnBranches, Hashtable defaultColumnBranches,
										 JSubLinkContainer slc,
								  Hashtable branchToFilters, Hashtable promptParams, JetUUniverse universe){
		if(slc == null)
			return;
		List dcInstNames = slc.getDataContainerNames();
		if(dcInstNames == null || !dcInstNames.contains(dc))
			return;

		getBranchToDbValueComparer(columnBranches, defaultColumnBranches, slc.getSubLinks(), branchToFilters, promptParams);
	}

	/**
	 * 将DbValueComparer的columnName映射到不同的branch
	 * 并放到到filters。如果columnName的属性是prompt的，则属性
	 * 只会设置对应的prompt的值。
	 * @param columnBranches Hashtable
	 * @param defaultColumnBranches Hashtable
	 * @param filter List
	 * @param branchToFilters Hashtable
	 * @param promptParams Hashtable
	 */
	public static void getBranchToDbValueComparer(Hashtable columnBranches, Hashtable defaultColumnBranches,
			List filter, Hashtable branchToFilters, Hashtable promptParams){
		if(filter == null || filter.size() <= 0)
			return;

		ParamDesc promptParam = null;
		DbValueComparer comparer;
		Vector filters;
		String branchName;
		String columnName;
		for(int m = 0 ; m < filter.size() ; m ++){
			comparer = (DbValueComparer)filter.get(m);

			columnName = comparer.columnName;
			if(promptParams.containsKey(columnName.toUpperCase()))
			{
				promptParam = (ParamDesc)promptParams.get(columnName.toUpperCase());
				promptParam.set(comparer.getValue());
				continue;
			}
			branchName = getAvailableBranch(columnName, columnBranches, defaultColumnBranches);
			
			filters = (Vector)branchToFilters.get(branchName);
			if(filters == null){
				filters = new Vector();
				branchToFilters.put(branchName, filters);
			}
			DbValueComparer dbCom = new DbValueComparer();
			dbCom.columnName = comparer.columnName;
			dbCom.value = (DbValue)comparer.value.clone();
			dbCom.operator = comparer.operator;
			filters.addElement(dbCom);
		}
	}

	/**
	 * 返回属性columnName所属的branch名。
	 * @param columnName String
	 * @param columnBranches Hashtable
	 * @param defaultColumnBranches Hashtable
	 * @return String
	 */
	public static String getAvailableBranch(String columnName, Hashtable columnBranches,
										    Hashtable defaultColumnBranches){
		String result = "";
		if(columnBranches != null){
			String branchName = (String)columnBranches.get(columnName);
			if(branchName != null)
				result = branchName;
			else if(defaultColumnBranches != null){
				branchName = (String)defaultColumnBranches.get(columnName);
				if(branchName != null)
					result = branchName;
			}
		}
		return result;
	}

	/**
	 * 将两个branch到filters的映射合并成一个新的映射。
	 * @param dbFieldBranches Hashtable
	 * @param dbFilters Hashtable
	 * @return Hashtable
	 */
	public static Hashtable mergeBranchToFilter(Hashtable dbFieldBranches, Hashtable dbFilters){
		Hashtable result = new Hashtable();
		String branchName;
		Vector filters;
		if(dbFieldBranches != null && dbFieldBranches.size() > 0){
			Enumeration en = dbFieldBranches.keys();
			while(en.hasMoreElements()){
				branchName = (String)en.nextElement();
				filters = (Vector)dbFieldBranches.get(branchName);
				Vector newFilters = new Vector();
				for(int i = 0 ; i < filters.size(); i ++)
					newFilters.addElement(filters.elementAt(i));
				result.put(branchName, newFilters);
			}
		}
		if(dbFilters == null || dbFilters.size() <= 0)
			return result;
		Enumeration en = dbFilters.keys();
		while(en.hasMoreElements()){
			branchName = (String)en.nextElement();
			Vector originals = (Vector)dbFilters.get(branchName);
			filters = (Vector)result.get(branchName);
			if(filters == null){
				filters = new Vector();
				result.put(branchName, filters);
			}
			for(int i = 0 ; i < originals.size() ; i ++){
				DbValueComparer dvc = (DbValueComparer)originals.elementAt(i);
				filters.addElement(dvc);
			}
		}
		return result;
	}

	/**
	 * 按各分支分解iExpresson。
	 * @param mainExp ITupleExpression
	 * @param branchFilters Map
	 * @throws UserException
	 * @throws ConditionException
	 * @return Map
	 */
	public static Map divideIExpressionByBranch(ITupleExpression mainExp, Map branchFilters) throws
		UserException,
		ConditionException {
		Map resultMap = new Hashtable(branchFilters.size());
		Iterator it = branchFilters.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry entry = (Map.Entry) it.next();

			ITupleExpression resultExp = checkITupleExpression(mainExp,
				(List) entry.getValue());
			if (resultExp != null) {
				resultMap.put(entry.getKey(), resultExp);
			}
		}
		return resultMap;
	}


	private static IBinaryConditionExpression checkBinaryCondition(IBinaryConditionExpression mainExp,
		List fieldList)
		throws
		UserException, ConditionException {
			int expressionType = mainExp.getExpression2().expressionType();
			if(!ExpressionToolKit.isConstant(expressionType) &&
					!ExpressionToolKit.isVariableList(expressionType)){
				throw new UserException(210509);
			}
			IExpression exp = mainExp.getExpression1();
			int expType = exp.expressionType();
			if(!ExpressionToolKit.isReference(expType) &&
					!ExpressionToolKit.isFormula(expType)){
				if(ExpressionToolKit.isParameter(expType)){
					return mainExp;
				}
				else
					throw new UserException(210508);
			}
			else{
				if(fieldList.contains(expressionValue((IVariableExpression)exp)))
					return mainExp;//是分支
				else
					return null;
			}
	}

	private static ISingleConditionExpression checkSingleCondition(ISingleConditionExpression
		mainExp, List fieldList) throws UserException, ConditionException {
		if (!OperatorToolKit.isNotNull(mainExp.getOperator().operatorType()) &&
			!OperatorToolKit.isNull(mainExp.getOperator().operatorType())) {
			throw new UserException(210505);
		}
		IExpression exp = mainExp.getExpression();
		int expType = exp.expressionType();
		if (!ExpressionToolKit.isReference(expType) &&
			!ExpressionToolKit.isFormula(expType)) {
			if (ExpressionToolKit.isParameter(expType)) {
				return mainExp;
			} else {
				throw new UserException(210508);
			}
		} else {
			if (fieldList.contains(expressionValue((IVariableExpression) exp))) {
				return mainExp; //是分支
			} else {
				return null;
			}
		}
	}

	private static ITupleExpression checkSingleLogic(ISingleLogicExpression
		mainExp, List fieldList) throws UserException, ConditionException {

		if (!OperatorToolKit.isNot(mainExp.getOperator().operatorType())) {
			throw new UserException(210505);
		}
		IExpression exp = mainExp.getExpression();
		if (!ExpressionToolKit.isBooleanExp(exp.expressionType()))
			throw new UserException(210505);

		ITupleExpression result = checkITupleExpression((ITupleExpression) exp,
			fieldList);
		if (result == null)
			return null;
		else if (result == exp)
			return mainExp;
		else
			return
				(ITupleExpression) ExpressionFactoryCreator.
				getIExpressionFactory().createSingleLogicExp(
					(ISingleLogicOperator) mainExp.getOperator(),
					(IBooleanExpression) result);
	}

	private static ITripleConditionExpression checkTripleCondition(ITripleConditionExpression
		mainExp, List fieldList) throws UserException, ConditionException {
		if ( (OperatorToolKit.isBetween(mainExp.getOperator().operatorType()) ==
			  false) &&
			(OperatorToolKit.isNotBetween(mainExp.getOperator().operatorType()) ==
			 false)) {
			throw new UserException(210505);
		}
		int expressionType = mainExp.getExpression2().expressionType();
		if (!ExpressionToolKit.isConstant(expressionType) &&
			!ExpressionToolKit.isVariableList(expressionType)) {
			throw new UserException(210509);
		}
		expressionType = mainExp.getExpression3().expressionType();
		if (!ExpressionToolKit.isConstant(expressionType) &&
			!ExpressionToolKit.isVariableList(expressionType)) {
			throw new UserException(210509);
		}

		IExpression exp = mainExp.getExpression1();
		int expType = exp.expressionType();
		if (!ExpressionToolKit.isReference(expType) &&
			!ExpressionToolKit.isFormula(expType)) {
			if (ExpressionToolKit.isParameter(expType)) {
				return mainExp;
			} else {
				throw new UserException(210508);
			}
		} else {
			if (fieldList.contains(expressionValue((IVariableExpression) exp)))
				return mainExp; //是分支
			else
				return null;
		}
	}



	private static ITupleExpression checkITupleExpression(IMultiLogicExpression
		mainExp, List fieldList) throws UserException, ConditionException {
		IExpression[] exps = mainExp.getExpressions();
		IExpression[] results = new IExpression[exps.length];
		for (int i = 0; i < exps.length; i++) {
			if (ExpressionToolKit.isTupleExp(exps[i].expressionType())) {
				results[i] = checkITupleExpression( (ITupleExpression) exps[i],
					fieldList);
			} else {
				throw new UserException(210505);
			}

		}
		int resultExpression = 0;
		List resultList = new Vector();
		for (int i = 0; i < results.length; i++) {
			if (results[i] != null) {
				if (exps[i] != results[i])
					resultExpression = 1; //表达式结构已经被破坏
				resultList.add(results[i]);
			}
		}
		if (resultList.size() == 0)
			return null;
		else if (resultList.size() == 1) {
			return (ITupleExpression) resultList.get(0);
		} else if (resultList.size() < results.length ||
				   (resultExpression != 0 && resultList.size() == results.length)) {
			IExpression[] outputExpressions = new IExpression[resultList.size()];
			for (int i = 0; i < resultList.size(); i++) {
				outputExpressions[i] = (IExpression) resultList.get(i);
			}
			return
				(ITupleExpression) ExpressionFactoryCreator.
				getIExpressionFactory().
				createMultiLogicExp((IMultiLogicOperator) mainExp.getOperator(),
									outputExpressions);
		} else
			return mainExp;

	}

	private static ITupleExpression checkBinaryLogic(IBinaryLogicExpression
		mainExp, List fieldList) throws UserException, ConditionException {
		IExpression exp1, exp2;
		exp1 = mainExp.getExpression1();
		exp2 = mainExp.getExpression2();
		if (!ExpressionToolKit.isTupleExp(exp1.expressionType()))
			throw new UserException(210506);
		else {
			ITupleExpression result1 = checkITupleExpression( (ITupleExpression) exp1,
				fieldList);
			if(!ExpressionToolKit.isTupleExp(exp2.expressionType()))
				throw new UserException(210507);
			else {
				ITupleExpression result2 = checkITupleExpression( (ITupleExpression) exp2,
					fieldList);
				if (result1 == null) {
					if (result2 == null)
						return null;
					else
						return result2;
				} else {
					if (result2 == null)
						return result1;
					else {
						if (result1 == exp1 && result2 == exp2)
							return mainExp; //表达式结构没有被破坏
						else {
							return
								(ITupleExpression) ExpressionFactoryCreator.
								getIExpressionFactory().
								createBinaryLogicExp( (IBinaryLogicOperator)
									mainExp.getOperator(),
									(IBooleanExpression) result1,
									(IBooleanExpression) result2);
						} //else需要重组表达式
					} //else 两次子分解都不为null
				} //else result1 不为null
			} //else 2是TupleExpression
		} //else 1是TupleExpression
	}

	/**
	 * 判定 mainExp 中的 variable expression的变量名是否都在fieldList中,
	 * 如果都包含在fieldList中,返回mainExp(因为分支间的关系被重组了,需要重新返回一个新的表达式,所以不一定是原有的<code>mainExp</code>.),
	 * 因此需要返回新的结果
	 * @param mainExp ITupleExpression
	 * @param fieldList List
	 * @throws ConditionException
	 * @throws UserException
	 * @return ITupleExpression
	 */
	public static ITupleExpression checkITupleExpression(ITupleExpression
		mainExp, List fieldList) throws ConditionException, UserException {
		int expressionType = mainExp.expressionType();
		if (ExpressionToolKit.isBinaryTupleExp(expressionType)) {
			if (ExpressionToolKit.isBinaryConditionExp(expressionType)) {
				return checkBinaryCondition( (IBinaryConditionExpression)
											mainExp, fieldList);
			} else if (ExpressionToolKit.isBinaryLogicExp(expressionType)) {
				return checkBinaryLogic((IBinaryLogicExpression) mainExp,
										fieldList);
			} else
				throw new UserException(210505);
		} else if (ExpressionToolKit.isTripleTupleExp(expressionType)) {
			if (ExpressionToolKit.isTripleConditonExp(expressionType)) {
				return checkTripleCondition( (ITripleConditionExpression)
										 mainExp, fieldList);
			} else {
				throw new UserException(210505);
			}
		} else if (ExpressionToolKit.isSingleTupleExp(expressionType)) {
			if (ExpressionToolKit.isSingleConditionExp(expressionType)) {
				return checkSingleCondition( (ISingleConditionExpression)
											mainExp, fieldList);
			} else if (ExpressionToolKit.isSingleLogicExp(expressionType)) {
				return checkSingleLogic( (ISingleLogicExpression) mainExp,
										  fieldList);
			} else {
				throw new UserException(210505);
			}
		} else if (ExpressionToolKit.isMultiExp(expressionType)) {
			if (ExpressionToolKit.isMultiLogicExp(expressionType)) {
				return checkITupleExpression( (IMultiLogicExpression) mainExp,
					fieldList);
			} else
				throw new UserException(210505);
		}
		else {
			throw new UserException(210505);
		}
	}



	private static String expressionValue(IVariableExpression exp) throws
		ConditionException, UserException {
		int expressionType = exp.expressionType();
		if (ExpressionToolKit.isConstant(expressionType)) {
			return ( (IConstant) exp).getValue();
		} else if (ExpressionToolKit.isFormula(expressionType)) {
			return ( (IFormula) exp).getName();
		} else if (ExpressionToolKit.isParameter(expressionType)) {
			return ( (IParameter) exp).getName();
		} else if (ExpressionToolKit.isReference(expressionType)) {
			return ( (IReference) exp).getAttributeName();
		} else if (ExpressionToolKit. isVariableList(expressionType)) {
			int listCount = ( (IVariableList) exp).size();
			if (listCount == 0) {
				throw new UserException(210510);
			}
			StringBuffer value = new StringBuffer(listCount * 4);
			for (int i = 0; i < listCount - 1; i++) {
				value.append(expressionValue( ( (IVariableList) exp).
											 getVariableExp(i))).append(String.
					valueOf('\u0007'));
			}
			value.append(expressionValue( ( (IVariableList) exp).
										 getVariableExp(listCount - 1)));
			return value.toString();
		} else {
			throw new UserException(210511);
		}
	}
	
	public static JetRptSummary buildRptFormula(String name, MeasureInfo formula, FormulaContainer container) throws FormulaSyntaxErrorException{
		name = name.toUpperCase();
		JetRptSummary rptFml;
		rptFml = new JetRptSummary();
		rptFml.setName(name);		
		rptFml.setDataSource(container);		
		String function, field;
		
		int groupbyValue = 0;
		String parsedSpecFunc = null;
		function = formula.getAggFunction();
		field = formula.getRefMappingName();
		if(parsedSpecFunc != null && parsedSpecFunc.length() > 0)
			rptFml.setExpression(function, field, String.valueOf(groupbyValue), parsedSpecFunc);
		else
			rptFml.setExpression(function, field, String.valueOf(groupbyValue));
		
		rptFml.parseFormula(new FormulatoJava("", null));
		return rptFml;		
	}

     public static JetRptFormula buildRptFormula(String name,
                                                 JetUFormulaInterface
                                                 formula,
                                                 FormulaContainer
                                                 container) throws
             FormulaSyntaxErrorException {
         JetRptFormula rptFml;
         boolean bIsDynamicSummary = isUseDynamicSummary(formula);
         if (formula instanceof JetUSummary) {
             JetUSummary summary = (JetUSummary) formula;
             rptFml = new JetRptSummary();
             rptFml.setDataSource(container);
             rptFml.setName(name);

             String function = null, field = null;
             function = summary.getFunction();
             String parsedSpecFunc = summary.getSpecFuncKey();
             String groupby = summary.getGroupByFld();
             //如果是动态分组,则将groupby传的正值设为0
             if (bIsDynamicSummary) {
                 try {
                     groupby = new Integer(Integer.parseInt(groupby) > 0 ? 0 :
                                           Integer.parseInt(groupby)).
                             toString();
                 } catch (NumberFormatException exc) {
                     throw new FormulaSyntaxErrorException(name,
                             " Group by value error. It is not integer value for dynamic summary!" );
                 }
             }
             field = summary.getFieldName();
             if (parsedSpecFunc != null && parsedSpecFunc.length() > 0) {
                 ( (JetRptSummary) rptFml).
                         setExpression(function, field, groupby, parsedSpecFunc);
             } else {
                 ( (JetRptSummary) rptFml).setExpression(function, field,
                         groupby);
             }

         } else {
             String name2 = name;
             rptFml = new JetRptFormula(name2, formula.getExpression(),
                                        container);
         }
         rptFml.parseFormula(new FormulatoJava("", null));
         return rptFml;
     }

     /**
      * 判断UFormula是否采用了动态分组汇总计算公式
      * @param ue JetUFormulaInterface
      * @return boolean
      */
     public static boolean isUseDynamicSummary(JetUFormulaInterface ue) {
         boolean bIsDynamicSummary = false;
         if (ue != null) {
             FormulaInfo info = ue.getFormulaInfo();
             Vector vSummary = info.refAggregation;
             int size = vSummary.size();
             for (int j = 0; j < size; j++) {
                 Aggregation aggr = (Aggregation) vSummary.elementAt(j);
                 if (aggr.getAggDesc().isDynamicSummary()) {
                     bIsDynamicSummary = true;
                     break;
                 }
             }
         }
         return bIsDynamicSummary;
     }

    /**
     * 按ColumnName 找到BLColumName.再用BLColumName 找出
     * 相应的Property.
     * @param object JetObject
     * @param colName String
     */
    public static JetProperty getBLPropertyUseColumnName(JetObject object, String colName){
        JetProperty rValue = null;
        String blColumnName = ColumnableMapping.getBLColumnNameByColumnName( object, colName );
        if( blColumnName != null ){
            JetProperty blColumnPRO = object.nameToProperty( blColumnName );
            if( blColumnPRO != null && blColumnPRO instanceof JetBLColumnable ){
                if( useProperty( blColumnPRO ) )
                    rValue = blColumnPRO;
            }
        }
    	return rValue;
    }


    /**
     * 判断属性项是否有非空的值
     * @param property JetProperty
     * @return boolean
     */
    public static boolean useProperty( JetProperty property ){
    	boolean rValue = false;
    	if( property != null )
        {
            String s1 = null;

            if( property instanceof JetBLColumnName || property instanceof JetColumnName){
                s1 = property.toString();
            }else if( property instanceof JetVector ){
                Vector v2 = ((JetVector)property).get();

                if( v2 != null && v2.size() > 0){
                    s1 = (String)v2.firstElement();
                }
            }

            if( s1 == null || s1.equals(""))
                rValue = false;
            else
                rValue = true;
    	}

    	return rValue;
    }
    
    public static Object getResourceEntity(JetUUniverse universe, String dataSourceName, String queryName, 
    		String BLName, String BLResourceName, boolean isBL){
    	Object result = null;
    	if(universe == null)
    		return result;
    	if(!isBL){
    		result = universe.getResourceByName(dataSourceName, queryName, BLName);
    	}
    	else{
    		JBusinessLogic bl = getBL(universe, dataSourceName, queryName, "");
    		if(bl != null)
    			result = bl.get(BLName);
    		else
    			result = getResourceEntity(universe, dataSourceName, queryName, BLName, BLResourceName, false);
    	}
    	return result;
    }
    
    public static JBusinessLogic getBL(JetUUniverse universe, String dataSourceName, String queryName, String resourceName2){
    	JBusinessLogic result = null;
    	
		JetUQueriable queriable = universe.getQueriableByResourceName(dataSourceName, queryName);
		if(queriable instanceof JetUQuery){
			result = ((JetUQuery)queriable).getBL();
		}
		else if(queriable instanceof JetUFileQuery){
			result = ((JetUFileQuery)queriable).getBL();
		}
		else if(queriable instanceof JetUProcedure){
			result = ((JetUProcedure)queriable).getBL();
		}
		else if(queriable instanceof JetUUserDataSource){
			result = ((JetUUserDataSource)queriable).getBL();
		}
		return result;
    }

    /**
     * 取得查询的business logic中指定名称的节点。
     * @param universe
     * @param dataSourceName
     * @param queryName
     * @param BLName
     * @param BLResourceName 节点名称
     * @return 找不到时返回null
     */
    public static BLNode getBLNode(JetUUniverse universe, String dataSourceName, String queryName, String BLName, 
    							   String BLResourceName){
    	BLNode result = null;
    	
			JBusinessLogic bl = getBL(universe, dataSourceName, queryName, BLName);
			if(bl != null)
				result = bl.get(BLResourceName);

		return result;
    }

	public static GroupModel getGroupModelByGMIndex(GroupModel gm, int gmIndex){
		GroupModel result = null;
		if(gmIndex < 0)
			return result;
		while(gm != null){
			if(gm.getGroupIndex() == gmIndex)
				return gm;
			else
				gm = gm.nextToMe();
		}
		return result;
	}

    /**
	 * 获得显示用的名称
	 * @param ds
	 * @param mappingName
	 * @param isBL
	 * @param reportViewCenter
	 * @return
	 * @throws JRScheduleException
	 */
	public static String getDisplayName(DataSet ds, String mappingName, boolean isBL, ReportViewCenter reportViewCenter) throws JRScheduleException{
		if(mappingName == null)
			return null;
		String upperName = mappingName.toUpperCase();
		String displayName = null;
		displayName = "";
		if(isBL){
			BLNode blNode = ObjectLogicFactory.getDataSetLogic().getRefDataElement(ds, mappingName);
			if(blNode != null && blNode instanceof DataElementInfo){
				displayName = ((DataElementInfo)blNode).getDisplayName();
				((DataElementInfo)blNode).getRefMappingName();
			}
		}
		else{
			if(ds.hasDisplayName())
				displayName = getDisplayName(ds, upperName, reportViewCenter);
			else
				displayName = upperName;
			if(displayName == null || displayName.equals(""))
				displayName =  upperName;
		}
		return displayName;
	}

	private static String getDisplayName(DataSet ds, String mappingName, ReportViewCenter reportViewCenter) throws JRScheduleException{
		String displayName = null;
		Vector attrs = ds.getResourceAttrs();
		JetRptColAttr colAttr = null;
		for(int i = 0; i < attrs.size(); i++){
			JetRptColAttr attr = (JetRptColAttr)attrs.elementAt(i);
			String resourceName = attr.resourceName.get();
			if(mappingName.compareToIgnoreCase(resourceName) == 0){
				colAttr = attr;
				break;
			}
		}
		if(colAttr == null)
			return null;
		if(colAttr.displayName.isChangeByOther()){
			displayName = "";
			JRptSetEngine engine = reportViewCenter.getReportViewEngine().getRptSetEngine();
			List result = null;
			try{
				result = GetValueTools.getFormulaValueList(engine, ds, colAttr.displayName.getChangeByObjectName().toUpperCase(),
						0, 1);
			}
			catch(DSException ex){
				throw new JRScheduleException(ex);
			}
			catch(JRScheduleException ex1){
				throw ex1;
			}
			if(result != null && result.size() > 0)
				displayName = result.get(result.size() - 1).toString();
		}
		else
			displayName = colAttr.displayName.get();
		return displayName;
	}
	
	public static boolean isDrillPathComponent(JetRptDataContainer rptDataCont){
		if(rptDataCont == null)
			return false;
		if(!(rptDataCont instanceof JetRptSectionObject) &&
				!(rptDataCont instanceof JetRptNewTable))
			return false;
		else
			return !ObjectLogicFactory.getDataContainerLogic().isParallel(rptDataCont);
	}

	public static IExpression cloneIExpression(IExpression expression) throws ConditionException{
		return ExpressionToolKit.cloneExpression(expression);
	}

	/**
	 * 判断控件是否支持浏览动作。
	 * @param object JetObject
	 * @return boolean
	 */
	public static boolean supportBrowseAction(JetObject object){
		return browseSupportClasses.contains(object.getClass().getName());
	}

	/**
	 * 取得从指定分组开始各分组级上汇总公式的名称。
	 * @param queue FormulaQueue
	 * @param startGroup int
	 * @return Vector
	 */
	public static Vector getGroupLevelValue(FormulaQueue queue, int startGroup){
		Vector fmlNames = new Vector();
		if(queue == null)
			return fmlNames;
		for(int i = startGroup; i < queue.getGroupSize(); i++){
			Vector sumFmls = queue.getSumFmlQueue(1, i);
			Vector globalHSums = queue.getGlobalHSumQueue(i);
			Vector globalFSums = queue.getGlobalFSumQueue(i);
			addFormulaNames(fmlNames, sumFmls);
			addFormulaNames(fmlNames, globalHSums);
			addFormulaNames(fmlNames, globalFSums);
		}
		return fmlNames;
	}

	private static void addFormulaNames(Vector fmlNames, Vector fmls){
		int n = fmls == null ? 0 : fmls.size();
		for(int i = 0; i < n; i++){
			JetRptFormula fml = (JetRptFormula)fmls.elementAt(i);
			if(!fmlNames.contains(fml.getName()))
				fmlNames.addElement(fml.getName());
		}
	}

	/**
	 * 将预定义的导出样式组名换成报表中对应导出格式实际设置的样式组名。
	 * @param styleGroup String
	 * @param report JetRptReport
	 * @return 样式组名，为空时返回null
	 */
	public static final String getActualExportStyleGroup(String styleGroup, JetRptReport report){
		Vector definedStyles = new Vector();
		String result = styleGroup;
		String[] definedNames = {"defined\u0007dhtml\u0007export\u0007style", "defined\u0007rst\u0007export\u0007style",
				"defined\u0007html\u0007export\u0007style", "defined\u0007excel\u0007export\u0007style",
				"defined\u0007pdf\u0007export\u0007style", "defined\u0007text\u0007export\u0007style",
				"defined\u0007rtf\u0007export\u0007style", "defined\u0007xml\u0007export\u0007style",
				"defined\u0007ps\u0007export\u0007style", "defined\u0007fax\u0007export\u0007style"};
		for(int i = 0; i < definedNames.length; i++)
			definedStyles.addElement(definedNames[i]);
		int index = definedStyles.indexOf(result);
		if(index != -1){
			switch(index){
				case 0:
					result = report.stlGrpOfDHTML.get();
					break;
				case 1:
					result = report.stlGrpOfRST.get();
					break;
				case 2:
					result = report.stlGrpOfHTML.get();
					break;
				case 3:
					result = report.stlGrpOfExcel.get();
					break;
				case 4:
					result = report.stlGrpOfPDF.get();
					break;
				case 5:
					result = report.stlGrpOfText.get();
					break;
				case 6:
					result = report.stlGrpOfRTF.get();
					break;
				case 7:
					result = report.stlGrpOfXML.get();
					break;
				case 8:
					result = report.stlGrpOfPS.get();
					break;
				case 9:
					result = report.stlGrpOfFax.get();
					break;
				default:
					break;
			}
		}
		return "".equals(result) ? null : result;
	}

	/**
	 * 判断两个RuntimeInfo对报表来说是否等价。报表不区分精度时忽略精度的差别。
	 * @param info1 RuntimeInfo
	 * @param info2 RuntimeInfo
	 * @param report JetRptReport 不能为null
	 * @return boolean
	 */
	public static final boolean equals(RuntimeInfo info1, RuntimeInfo info2, JetRptReport report){
		if(report == null)
			throw new NullPointerException();
		RuntimeInfo compared = info1;
		if(!report.precisionSense.get() && info1.isHighPrecision() != info2.isHighPrecision()){
			compared = EngineRuntimeInfo.createEngineRuntimeInfo(info1);
			compared.setHighPrecision(info2.isHighPrecision());
		}
		if(Tools.equals(compared, info2))
			return true;
		if(compared.isHighPrecision() != info2.isHighPrecision())
			return false;
		return Tools.equals(getActualExportStyleGroup(compared.getExportStyleGroup(), report),
				getActualExportStyleGroup(info2.getExportStyleGroup(), report));
	}
	
	private static final class GoToComponentInfo {
		private JetRptObject target = null;
		private Vector sections = null;
		private TreeIterater iterator = null;
		private GoToComponentInfo(JetRptReport rptReport, String goToComponentInstName){
			sections = new Vector();
			target = (JetRptObject)findObjectByInstName(rptReport, goToComponentInstName);
			JetObject obj = target;
			// 向上查找所在的SectionObject或Table
			if(!(obj instanceof JetRptSectionObject) && !(obj instanceof JetRptNewTable)){
				while(obj != null && !((obj = (JetObject)obj.getParent()) instanceof JetRptSectionObject
						|| obj instanceof JetRptNewTable)){
					;
				}
			}
			collectSections(sections, target);
			iterator = new TreeIterater(obj, false);
		}
		
		private void collectSections(Vector containers, JetObject mainContainer){
			BasicComponentLogic basicComponentLogic = ObjectLogicFactory.getBasicComponentLogic();
			basicComponentLogic.getAllPosterityComponentByClass(mainContainer, sectionClass == null ? sectionClass = loadClass(("jet.report.JetRptSection")) : sectionClass, containers);
		}
	}
	
	public static final JetRptReportSet createReportSet(JetRptReportSet set,
			JetRptReport proNewReport, String containerInstName, String[] maskComponentInstNames){
		
		BasicComponentLogic basicComponentLogic = ObjectLogicFactory.getBasicComponentLogic();
		ReportSetLogic reportSetLogic = ObjectLogicFactory.getReportSetLogic();
		JetRptReportSet result = reportSetLogic.createReportSet(set.getUniverse());
		
		JetRptReport rptReport = (JetRptReport)proNewReport.deepDupWithName();
		rptReport.getRptBody().dataSet.set(null);
		Vector comps = rptReport.getRptBody().getChildren();
		JetObject temp;
		if(comps != null){
			for(int i = comps.size() ; i > 0 ; ){
				temp = (JetObject)comps.elementAt(--i);
				basicComponentLogic.remove(temp);
			}
		}
		
		JetRptDataContainer fdc = (JetRptDataContainer)proNewReport.nameToObject(containerInstName);
		JetRptDataSet dataSet = (JetRptDataSet)(ObjectLogicFactory.getDataContainerLogic().getUsedDataSet(fdc));
		
		dataSet = (JetRptDataSet) dataSet.deepDupWithName();
		//清除DataSet的iexp
		try{
			((JetRptDataSet)dataSet).setIExpression(null);
			((JetRptDataSet)dataSet).setPreIExpression(null);
		}
		catch(ConditionException ex){
			Tools.logTrace( 5, ex);
		}
		((JetRptDataSet)dataSet).setDatasetType(1);
		
		JetRptDataContainer rptDataContainer = (JetRptDataContainer)fdc.deepDupWithName();
		TreeIterater iter = new TreeIterater(rptDataContainer, false);
		while((temp = (JetObject)iter.next()) != null){
			if(temp instanceof JetRptSubReport)
				basicComponentLogic.remove(temp);
			else
				clearLinkProperties(temp);
		}
		
		//remove masked component
		if(maskComponentInstNames != null && maskComponentInstNames.length > 0)
			for(int i = 0, n = maskComponentInstNames.length ; i < n ; i ++){
				temp = (JetObject)findObjectByInstName(rptDataContainer, maskComponentInstNames[i]);
				if(temp != null)
					basicComponentLogic.remove(temp);
			}
		
		DataContainerLogic dataContainerLogic = ObjectLogicFactory.getDataContainerLogic();
		dataContainerLogic.clearBrowserIExpression(rptDataContainer, 4098);
		dataContainerLogic.clearDrillIExpression(rptDataContainer);
		dataContainerLogic.clearIExpression(rptDataContainer);
		rptDataContainer.dataSet.setObject(dataSet);
		rptDataContainer.dataInherit.set(false);
		rptDataContainer.x.setUnitValue(0);
		rptDataContainer.y.setUnitValue(0);
		rptDataContainer.dataInherit.set(false);
		rptDataContainer.dataSet.setObject(dataSet);
		
		result.addReport(rptReport);

		JetRptPagePanel pagePanel = ObjectLogicFactory.getPageLogic().getPage(fdc);
		if(pagePanel != null){
			JetRptPagePanel panel = new JetRptPagePanel();
			panel.setEditable();
			ObjectLogicFactory.getBasicComponentLogic().add(rptReport, panel);
			JetRptPageStart pageStart = new JetRptPageStart();
			pageStart.setPagePanel(panel);
			ObjectLogicFactory.getBasicComponentLogic().add(rptReport.getRptBody(), pageStart);
			ObjectLogicFactory.getBasicComponentLogic().add(rptReport.getRptBody(), rptDataContainer);
			JetRptPageEnd pageEnd = new JetRptPageEnd();
			pageEnd.setPagePanel(panel);
			ObjectLogicFactory.getBasicComponentLogic().add(rptReport.getRptBody(), pageEnd);
			String oldPageMode = rptReport.getCurrentViewObject().getPageMode();
			rptReport.getCurrentViewObject().setPageMode(JetRptView.LOGIC_PAGE);
			if(!oldPageMode.equals(JetRptView.LOGIC_PAGE))
				resetBlockIndexes(rptDataContainer);
			copyProperties(panel, pagePanel.getProperties());
		}
		else{
			ObjectLogicFactory.getBasicComponentLogic().add(rptReport.getRptBody(), rptDataContainer);
		}
		
		result.addDataSet(dataSet);
		
		result.setFullFileName(set.getFullFileName());	
		return result;
	}
	
	private final static void resetBlockIndexes(JetRptDataContainer rptDataContainer){
		TreeIterater it = new TreeIterater(rptDataContainer, true);
		JetObject temp;
		while((temp = (JetObject)it.next()) != null){
			if(temp instanceof JetRptGroupPanel){
				((JetRptGroupPanel)temp).currentBlockIndex.set(0);
				((JetRptGroupPanel)temp).itemsPerBlock.set(-1);
			}
			else if(temp instanceof JetRptDetailPanel){
				((JetRptDetailPanel)temp).currentBlockIndex.set(0);
				((JetRptDetailPanel)temp).itemsPerBlock.set(-1);
			}	
			else if(temp instanceof JetRptTableDetail){
				((JetRptTableDetail)temp).currentBlockIndex.set(0);
				((JetRptTableDetail)temp).itemsPerBlock.set(-1);
			}
		}	
	}
	
	private final static void copyProperties(JetRptPagePanel jrpp, Hashtable htPageFormat){
		Enumeration em = htPageFormat.keys();
		String key;
		JetProperty src, des;
		while(em.hasMoreElements()){
			key = (String)em.nextElement();
			src = (JetProperty)htPageFormat.get(key);
			if(src.isChangeByOther())
				continue;
			des = jrpp.nameToProperty(key);
			if(des != null)
				des.setUnitValue(src.toUnitString());
		}
	}
	
	public final static void doGoToDetail(JetRptReport inst, String goToComponentInstName){
		GoToComponentInfo gotoHeaderInfo = new GoToComponentInfo(inst, goToComponentInstName);
		JetObject temp;
		while((temp = (JetObject)gotoHeaderInfo.iterator.next()) != null){
			if(temp instanceof JetRptSection){
    				if(gotoHeaderInfo.sections.contains(temp)){
    					setSectionState((JetRptSection)temp, false, false);
    				}
    				else{
    					setSectionState((JetRptSection)temp, true, true);
    				}
			}
		}
	}
	
	public final static void doGoTo(JetRptReport inst, String goToComponentInstName){
		GoToComponentInfo gotoHeaderInfo = new GoToComponentInfo(inst, goToComponentInstName);
		JetObject temp;
		while((temp = (JetObject)gotoHeaderInfo.iterator.next()) != null){
			if(temp instanceof JetRptSection){
    				if(gotoHeaderInfo.sections.contains(temp)){
    					if(!gotoHeaderInfo.target.getChildren().contains(temp))
    						continue;
    					setSectionState((JetRptSection)temp, false, false);
    				}
    				else{
    					setSectionState((JetRptSection)temp, true, true);
    				}
			}
		}
	}
	
	public final static void doGoUp(JetRptReport inst, String goToComponentInstName){
		GoToComponentInfo gotoHeaderInfo = new GoToComponentInfo(inst, goToComponentInstName);
		JetObject temp;
		while((temp = (JetObject)gotoHeaderInfo.iterator.next()) != null){
			if(temp instanceof JetRptSection){
    				if(gotoHeaderInfo.sections.contains(temp)){
    					if(!gotoHeaderInfo.target.getChildren().contains(temp))
    						continue;
    					setSectionState((JetRptSection)temp, false, false);
    				}
    				else{
    					setSectionState((JetRptSection)temp, true, true);
    				}
			}
		}
	}
	
	public final static void doGoDown(JetRptReport inst, String goToComponentInstName){
		GoToComponentInfo gotoHeaderInfo = new GoToComponentInfo(inst, goToComponentInstName);
		JetObject temp;
		while((temp = (JetObject)gotoHeaderInfo.iterator.next()) != null){
			if(temp instanceof JetRptSection){
    				if(gotoHeaderInfo.sections.contains(temp)){
    					if(!gotoHeaderInfo.target.getChildren().contains(temp))
    						continue;
    					setSectionState((JetRptSection)temp, false, false);
    				}
    				else{
    					setSectionState((JetRptSection)temp, true, true);
    				}
			}
		}
	}
	
	private final static JetObject findObjectByInstName(JetObject rptDataCont, String instName){
		TreeIterater iter = new TreeIterater(rptDataCont, false);
		JetObject temp, result = null;
		while((temp = (JetObject)iter.next()) != null){
			if(temp.getInstName().equals(instName)){
				result = temp;
				break;
			}
		}
		return result;
	}
	
	private final static void setSectionState(JetRptSection section, boolean suppressed, boolean invisible){
		section.suppressed.set(suppressed);
		section.invisible.set(invisible);
	}
	
	private final static void clearLinkProperties(JetObject comp){
		if(comp == null)
			return;
		if(comp instanceof JetRptField){
			((JetRptField)comp).link.set("");			
			((JetRptField)comp).detailRpt.set("");
			((JetRptField)comp).masterJoin.set("");
			((JetRptField)comp).joinOp.set("");
			((JetRptField)comp).detailJoin.set("");
			((JetRptField)comp).masterCols.set("");
			((JetRptField)comp).ops.set("");
			((JetRptField)comp).detailCols.set("");
			((JetRptField)comp).logics.set("");
			((JetRptField)comp).detailTargetCompInst.set("");
			((JetRptField)comp).sameEnc.set("");
			((JetRptField)comp).paraValInMaster.set("");
			((JetRptField)comp).paraInDetail.set("");
		}
		else if(comp instanceof JetRptPicture){
			((JetRptPicture)comp).link.set("");
			((JetRptPicture)comp).detailRpt.set("");
			((JetRptPicture)comp).masterJoin.set("");
			((JetRptPicture)comp).joinOp.set("");
			((JetRptPicture)comp).detailJoin.set("");
			((JetRptPicture)comp).masterCols.set("");
			((JetRptPicture)comp).ops.set("");
			((JetRptPicture)comp).detailCols.set("");
			((JetRptPicture)comp).logics.set("");
			((JetRptPicture)comp).detailTargetCompInst.set("");
			((JetRptPicture)comp).sameEnc.set("");
			((JetRptPicture)comp).paraValInMaster.set("");
			((JetRptPicture)comp).paraInDetail.set("");
		}
	}

    public static int getGroupPanelType(JetRptGroupPanel groupPanel) {
        return groupPanel.groupType.get();
    }


    /**
     * 判断公式是否直接或间接引用了汇总。
     *
     * @param fml JetRptFormula
     * @param universe JetUUniverse
     * @param dataSourceName String
     * @param queryName String
     * @return boolean
     */
    public static boolean isSummaryRefernced(JetRptFormula fml, JetUUniverse universe, String dataSourceName, String queryName) {
    	FormulaInfo fmlInfo = fml.formulainfo;
    	if(fmlInfo.refAggregation.size() > 0)
    		return true;
    	for(int i = 0; i < fmlInfo.refFormula.size(); i++){
    		JetUResourceEntity entity = universe.getResourceByName(dataSourceName, queryName, (String)fmlInfo.refFormula.elementAt(i));
    		if(entity != null && entity instanceof JetUFormula){
    			if(entity instanceof JetUSummary)
    				return true;
    			else{
    				JetUFormula ufml = (JetUFormula)entity;    			
    				if(isSummaryRefernced(ufml.getRptFormula(), universe, dataSourceName, queryName))
    					return true;
    			}
    		}
    	}
    	return false;
    }

    /**
     * Get the boolean flag to indicate if query cache is
     * enabled in default.
     */
    public static boolean canCacheQueryForDefault(JetUUniverse universe, String dataSourceName, String queryName)
    {
        boolean bRet = true;
        JetUQueriable queriable = universe.getQueriableByResourceName(dataSourceName, queryName);
        if (queriable instanceof JetUQuery)
        {
            if (((JetUQuery)queriable).enableSQLStmtCreator.get())
                bRet = false;
        }
        else if (queriable instanceof JetUHDSTable &&
                 queriable instanceof JetUHierDataSource)
            bRet = false;

        return bRet;
    }

    /**
     * Get the real value of DC.dataInherit attr.
     */
    public static boolean isRealDataInherit(JetRptDataContainer container)
    {
        boolean bRet = false;
        if (container.dataInherit.get())
            bRet = true;
        else
        {
            JetRptDataSet dataSet = (JetRptDataSet)getDataSet( container );
            if (dataSet != null && dataSet.isExtends() &&
                ((JetRptExtendsDataSet)dataSet).getExtendsType() == 1)
                bRet = true;
        }

        return bRet;
    }

    /**
     * Get the root raw data query, which isn't an iteractive query.
     * @param iQ int
     * @param dataEngine JDataEngine
     * @throws DSException
     * @return JRawDataQuery
     */
    public static JRawDataQuery getRootRawQuery( int iQ, JDataEngine dataEngine ) throws DSException
    {
        JRawDataQuery query = (JRawDataQuery)dataEngine.getQuery( iQ );
        int nLastId = iQ;
        while ( query instanceof JIterativeQuery )
            query = (JRawDataQuery)dataEngine.getQuery( nLastId = ((JIterativeQuery)query).getBaseId() );

        return query;
    }

    static Class loadClass(String name){
        try{
            return Class.forName(name);
        }
        catch(ClassNotFoundException ex){
            throw new NoClassDefFoundError(ex.getMessage());
        }
    }
}
