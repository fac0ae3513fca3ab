package jet.reportLogic.objectLogic;

import chart.ChartDefinition;

import jet.report.JetRptObject;
import jet.report.chart.JetRptChartPlatform;
import jet.reportLogic.objectInfo.CTHdFldInfo;
import jet.reportLogic.objectInfo.CTSpecialFldInfo;
import jet.reportLogic.objectInfo.CTSumFldInfo;
import jet.reportLogic.objectInfo.DisplayFieldInfo;
import jet.reportLogic.objectInfo.GroupInfo;
import jet.reportset.DataSet;
import jet.reportset.JetRptDataSet;
import jet.util.IntKeyHashtable;

/**
 * This is the class to define Common operation information.
 */
public interface ResourceLogic {

    /**
     * Returns whether the object's bound fields still exist in the data set.
     */
    public boolean isDataMatch(JetRptObject engeoObj, JetRptDataSet ds);

    public boolean isDataMatch(DisplayFieldInfo field, JetRptDataSet dataSet);

    /**
     * Groups are checked through their group field only.
     */
    public boolean isDataMatch(GroupInfo group, JetRptDataSet dataSet);

    /**
     * Cross-tab fields are matched by name against the data set's query.
     */
    public boolean isDataMatch(CTHdFldInfo field, JetRptDataSet dataSet);

    public boolean isDataMatch(CTSpecialFldInfo field, JetRptDataSet dataSet);

    public boolean isDataMatch(CTSumFldInfo field, JetRptDataSet dataSet);

    /**
     * @return IntKeyHashtable:
     *          key-CHART_CATEGORY,CHART_SERIES,CHART_SHOWVALUE.
     *          value-LinkedList.
     */
    public IntKeyHashtable checkDataMatch(JetRptChartPlatform chart, DataSet dataSet);

    /**
     * These are the key values for the chart check results; changing them alters the keys callers
     * look up.
     */
    public static final int CHART_CATEGORY=0;
    public static final int CHART_SERIES=1;
    public static final int CHART_SHOWVALUE=2;


    /**
     * 调用requery重算报表后调用此方法检查图表绑定数据集中是否有变化,如果存在图表绑定数据找不到的情况,就删除该图表重新绑定
     * Note: 如果参数 isStoreChartData 取得为false,表明此次requery是作为DataContainer的数据集被调用,则该图表图元应该
     * 清空计算后的图表数据,此时不报告Error和Warning.
     */
    public IntKeyHashtable isDataMatch(JetRptChartPlatform chart, ChartDefinition chartDef, JetRptDataSet newVersionDS);

    /**
     * @param chart
     * @param chartDef
     * @param newVersionDS
     * @param isStoreChartData   required to be true before save. If false, the chart data is not stored by this method.
     * @return IntKeyHashtable or null(NoWarning: handle chart data)
     */
    public IntKeyHashtable isDataMatch(JetRptChartPlatform chart, ChartDefinition chartDef, JetRptDataSet newVersionDS,
                                       boolean isStoreChartData);
}
