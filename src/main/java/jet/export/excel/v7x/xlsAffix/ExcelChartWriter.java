package jet.export.excel.v7x.xlsAffix;

import java.awt.Image;

import jet.datastream.DSChartPlatform;
import jet.export.excel.ExcelCache;
import jet.report.xls.ChartInfo;
import jet.report.xls.GlobalWorksheet;

/**
 * The chart writer the exporters use: it hands each chart to the Excel 97 chart builder.
 * formatCategory is passed on for the number formats of the chart's axes.
 */
public class ExcelChartWriter
{
	private ExcelChart chart;

	public ExcelChartWriter(GlobalWorksheet worksheet, String formatCategory, ExcelCache cache)
	{
		// Every writer builds a V8ExcelChart; the methods below only forward to it.
		chart = new V8ExcelChart(worksheet, formatCategory, cache);
	}

	public void createChartInfo(DSChartPlatform platform)
	{
		chart.createChartInfo(platform);
	}

	public boolean isError()
	{
		return chart.isError();
	}

	public Image getErrorImage()
	{
		return chart.getErrorImage();
	}

	public ChartInfo getChartInfo()
	{
		return chart.getChartInfo();
	}
}
