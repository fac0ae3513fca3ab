package jet.export.excel;

import java.awt.Image;

import jet.report.xls.ChartInfo;
import jet.report.xls.ChartLocInfo;

/**
 * A chart collected for an Excel sheet: the sheet it goes on, where (ChartLocInfo), and either a
 * native Excel chart (ChartInfo) or, where the chart can't be one, its image.
 */
public interface ExcelChartInfo
{
	public short getSheetNum();

	/**
	 * When true, getImage holds the chart; otherwise getChartInfo holds it.
	 */
	public boolean isImage();

	public ChartInfo getChartInfo();

	public Image getImage();

	public ChartLocInfo getLocInfo();
}
