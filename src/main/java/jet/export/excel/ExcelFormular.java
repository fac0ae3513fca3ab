package jet.export.excel;

import java.io.IOException;
import java.util.Hashtable;

import jet.JRStopEngineException;
import jet.datastream.DSDBField;
import jet.datastream.DSPage;
import jet.datastream.JRObjectResult;
import jet.export.excel.v7x.xlsAffix.Cell;
import jet.report.xls.Blank;

/**
 * Contract for building summary formulas during Excel export. A page is registered first, and the
 * treat methods may throw JRStopEngineException to stop the engine. Columned and not-columned
 * layouts go through separate methods.
 */
public interface ExcelFormular{

	 public void registerFormular(DSPage _page) ;
	 public void free();
	 public boolean hasSummary() ;
	 public Hashtable getFormulars();
	 public void setIsColumned(boolean flag);
	 public void getSummary(JRObjectResult rslt, int row) throws IOException ;
	 public void getSubRSum(JRObjectResult table);
	 public boolean hasSubSummary(JRObjectResult rslt);
	 public boolean treatSubSummary(JRObjectResult rslt,int storeConstraint, int left, int right) throws JRStopEngineException;
	 public Blank treadSummary(DSDBField field, Blank resultBlank, int current_row, int right, int _f_onStore);
	 public void addSummary(DSDBField field, boolean logic, Cell cell);
	 public boolean treatNotColumnedFormular(Cell store,int current_row, int left, int _f_onStore) throws JRStopEngineException ;
	 public void getNotColumnedSubSum(JRObjectResult table);
	 public void setCurrentPageNumber(int _current_page_number);
}
