/*
 * Declares chart operations on top of the data container logic: checking whether a chart platform
 * can bind to a container or dataset, managing its go-to-detail state and level, and listing
 * resource names for a filter.
 */
package jet.reportLogic.objectLogic;

import chart.ChartDefinition;

import java.util.List;
import java.util.Vector;

import jet.controls.JetObject;
import jet.dataengine.api.expression.IExpression;
import jet.report.JetRptDataContainer;
import jet.report.chart.JetRptChartPlatform;
import jet.reportLogic.objectInfo.GroupInfo;
import jet.reportset.DataSet;
import jet.reportset.JetRptDataSet;

public interface ChartComponentLogic extends DataContainerLogic{
	/**
	 * Fixed codes 0, 1 and 2 naming the category, series and show-value parts of a chart.
	 */
	public final static int CHART_CATEGORY = 0;
	public final static int CHART_SERIES = 1;
	public final static int CHART_SHOWVALUE = 2;
	
	boolean canGoToDetail(JetRptChartPlatform cp);
	void setSameLevel(JetRptChartPlatform chartPlatForm,JetObject parent);
	void resetGoToDetail(JetRptChartPlatform cp);
	boolean isBoundable(JetRptChartPlatform  comp, JetRptDataContainer parent, boolean useParentOnly);
	boolean isBoundable(JetObject comp,ChartDefinition chartDefinition,GroupInfo categoryGrpInfo,GroupInfo seriesGrpInfo,
			boolean sort,JetRptDataSet dataSet,IExpression iExp, Vector chartGroups, Vector seriesGroups, Vector values, JetRptDataContainer parent,boolean comDetail);
	List getResourceNamesForRLFilter(DataSet dataSet, ChartDefinition chartDefinition);
}
