/*
 * Declares read access to chart data as category, series-name and series-value lists, each paired
 * with an encoding string, plus a swap flag.
 */
package jet.export.excel.chart;

import java.util.List;

public interface ChartDataInfo{

	public abstract List getCategory();

	public abstract List getSeriesName();

	public abstract List getSeriesValue();

	public abstract String getCatEncode();

	public abstract String getSerEncode();

	public abstract String getSerValueEncode();
	
	public abstract boolean isSwap();

}
