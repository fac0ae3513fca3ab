/*
 * Declares, with no implementation, the operations an Excel exporter uses for formulas and
 * summaries. They register from a report page, query and build summaries and sub-summaries for
 * result objects, and place them at row and column positions. Callers also pass in a columned flag
 * and the current page number. treatSubSummary and treatNotColumnedFormular can throw
 * JRStopEngineException, and getSummary can throw IOException.
 */
package jet.export.excel;

import java.io.IOException;
import java.util.Hashtable;

import jet.JRStopEngineException;
import jet.datastream.DSDBField;
import jet.datastream.DSPage;
import jet.datastream.JRObjectResult;
import jet.export.excel.v7x.xlsAffix.Cell;
import jet.report.xls.Blank;

public interface ExcelFormular{

	 public void registerFormular(DSPage _page) ;
	 public void free();
	 public boolean hasSummary() ;
	 public Hashtable getFormulars();
	 public void setIsColumned(boolean flag);
	 public void getSummary(JRObjectResult parent, int sheetNum) throws IOException ;
	 public void getSubRSum(JRObjectResult table);
	 public boolean hasSubSummary(JRObjectResult rslt);
	 public boolean treatSubSummary(JRObjectResult result,int row, int col, int subIdx) throws JRStopEngineException;
	 public Blank treadSummary(DSDBField obj, Blank blank, int row, int col, int orign);
	 public void addSummary(DSDBField column, boolean groupExists, Cell cell);
	 public boolean treatNotColumnedFormular(Cell cell,int row, int col, int orign) throws JRStopEngineException ;
	 public void getNotColumnedSubSum(JRObjectResult table);
	 public void setCurrentPageNumber(int _current_page_number);
}
