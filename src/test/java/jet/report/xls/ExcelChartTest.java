/*
 * Writes a one-sheet workbook holding a label and a column chart through the exporter's Workbook
 * classes. It then reads the bytes back with Apache POI to check the label text, that exactly one
 * chart is found, and the count, values and title of its series.
 */
package jet.report.xls;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;

import org.apache.poi.hssf.usermodel.HSSFChart;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.junit.Test;

/**
 * A column chart of two series placed on a sheet, read back by Apache POI as a chart.
 */
public class ExcelChartTest
{
	@Test
	public void chartWithItsSeriesIsReadBack() throws Exception
	{
		File dir = new File(System.getProperty("java.io.tmpdir"));
		Workbook workbook = new Workbook("UTF-8", 100, dir.getPath());
		GlobalWorksheet gs = workbook.getGlobalWorksheet();
		Worksheet sheet = new Worksheet("UTF-8");
		sheet.addLabel(new BLabel(0, 0, GlobalWorksheet.STYLE_XFS, "Sales", "UTF-8"), gs);
		ColumnInfo columns = new ColumnInfo((short)0, false, null, (short)0);
		columns.setCatName(new String[] {"East", "West", "North"});
		// Each series holds one value per category name, three here, which POI later reports as
		// getNumValues of the second series.
		columns.addSeries(new SeriesInfo("2023", new double[] {10, 20, 30}, null));
		columns.addSeries(new SeriesInfo("2024", new double[] {15, 25, 35}, null));
		ChartLabelInfo title = new ChartLabelInfo();
		title.setText("Sales by region");
		ChartInfo chart = new ChartInfo(0, 0, 300, 200, columns, title, null, null, null, new LegendInfo(), null, null, (short)0, gs);
		chart.setChartLocInfo(new ChartLocInfo((short)1, (short)0, (short)2, (short)0, (short)6, (short)0, (short)14, (short)0));
		sheet.addChart(chart, gs, "UTF-8");
		sheet.converLabel();
		workbook.add(sheet);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		workbook.output(out);
		// free is called only after output has finished, so the bytes POI reads are already held
		// in out.
		workbook.free();

		HSSFWorkbook book = new HSSFWorkbook(new ByteArrayInputStream(out.toByteArray()));
		assertEquals("Sales", book.getSheetAt(0).getRow(0).getCell(0).getStringCellValue());
		HSSFChart[] charts = HSSFChart.getSheetCharts(book.getSheetAt(0));
		assertEquals(1, charts.length);
		assertEquals(2, charts[0].getSeries().length);
		assertEquals(3, charts[0].getSeries()[1].getNumValues());
		assertEquals("2024", charts[0].getSeries()[1].getSeriesTitle());
	}
}
