/*
 * Adds to ExcelChartInfo a getter and a setter for the chart's ChartDataInfo.
 */
package jet.export.excel.chart;

import jet.export.excel.ExcelChartInfo;

public interface BindChartInfo extends ExcelChartInfo{

	public abstract ChartDataInfo getChartData();
	
	public abstract void setChartData( ChartDataInfo chartData );

}
