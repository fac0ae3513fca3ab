/*
 * Declares how chart field info records its sheet location, collects fields with their sheet
 * positions, and copies itself.
 */
package jet.export.excel.chart;

import jet.datastream.DSDBField;

/**
 * 用来记载图表所包含的字段信息
 */
public interface ChartFieldInfo{

	public abstract void setChartLoc( String sheetName ,int row ,int col ,int column ,int row_span );

	public abstract void addField( DSDBField field ,String sheetName ,int row ,int col );

	public abstract ChartFieldInfo copy();

}
