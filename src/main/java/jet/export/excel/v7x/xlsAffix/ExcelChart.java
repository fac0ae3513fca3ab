package jet.export.excel.v7x.xlsAffix;

import java.awt.Image;

import jet.datastream.DSChartPlatform;
import jet.report.xls.ChartInfo;

/**
 * Turns a chart of the report into the description of an Excel chart; a chart that cannot be
 * one gives an image of itself instead.
 */
interface ExcelChart
{
	public void createChartInfo(DSChartPlatform platform);

	/**
	 * When true, getErrorImage gives the picture to write instead of getChartInfo.
	 */
	public boolean isError();

	public Image getErrorImage();

	public ChartInfo getChartInfo();
}
