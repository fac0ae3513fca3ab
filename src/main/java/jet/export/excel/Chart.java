package jet.export.excel;

import java.util.List;

import jet.datastream.Communicator;
import jet.datastream.DSChartPlatform;
import jet.datastream.DSField;
import jet.datastream.DSGroup;
import jet.datastream.DSPage;
import jet.datastream.DSTemplatible;
import jet.datastream.JRObjectResult;
import jet.report.xls.ChartLocInfo;
import jet.report.xls.GlobalWorksheet;

/**
 * The charts of a report as the Excel export writes them: registered page by page, each built
 * into the chart records of the file format (or an image, when the format cannot show it), and
 * placed on a sheet. Charts bound to the data of the report (dynamic charts) collect the cells of
 * the fields they are bound to.
 */
public interface Chart
{
	void setCommunicator(Communicator commu);

	void setGlobWorksheet(GlobalWorksheet globWorksheet);

	void setEncode(String encode);

	/**
	 * The built chart (a ChartInfo) of the chart platform, or its image when it cannot be built.
	 */
	Object getChartInfo(DSChartPlatform cp, int subInx);

	/**
	 * Starts a new round of charts; the keys given so far are forgotten.
	 */
	void readyWrite();

	void register(DSPage page, int subIndex);

	/**
	 * Whether any chart registered so far is bound to the data of the report.
	 */
	boolean hasDynamicChart();

	boolean hasChartBindTo(JRObjectResult obj);

	/**
	 * Records where a field bound to a chart was written, so that a dynamic chart can collect its
	 * cells.
	 */
	void addField(DSField field, String bytAlias, int fldPos, int subIndex, DSTemplatible domTempl, DSGroup group,
		int detailGroupCount);

	void handleGroup(DSGroup dsGroup, DSTemplatible dsTempl);

	/**
	 * Places a built chart on the sheet at the given row; loc tells its position there.
	 */
	void addChart(DSChartPlatform platform, ChartLocInfo loc, short sheet, String autoSheetName, int subIndex, int row);

	/**
	 * The charts placed on the current page (ExcelChartInfo).
	 */
	List getCurPageChartInfo();

	/**
	 * Every chart placed so far (ExcelChartInfo).
	 */
	List getAllChartInfo();
}
