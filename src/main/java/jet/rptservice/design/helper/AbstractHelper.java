package jet.rptservice.design.helper;

import jet.rptengine.JReportEngine;
import jet.rptservice.engine.JRptSetEngine;
import jet.rptservice.engine.infocenter.ReportViewCenter;
import jet.rptservice.exception.JRSInvalidParameterException;

/**
 * Subclasses must assign rptSetEngine before calling either lookup.
 */
public abstract class AbstractHelper {
	protected JRptSetEngine rptSetEngine;
	
	/**
	 * get the default used viewName's center
	 */
	protected ReportViewCenter getRptViewCenter(String reportName) throws JRSInvalidParameterException{
		// Resolves through the report's current view name, so the result follows whichever view is
		// current.
		return rptSetEngine.getReportSetCenter().getReportViewCenter(reportName, rptSetEngine.getReport(reportName).getCurViewName());
	}
	
	/**
	 * get the rptViewCenter under the global rptViewCenter whose name is the same with viewName;
	 * throws if there is no view engine with that name
	 */
	protected ReportViewCenter getRptViewCenter(ReportViewCenter rptViewCenter, String viewName) throws JRSInvalidParameterException{
		JReportEngine reportEngine = rptViewCenter.getRptViewEngine(viewName);
		// An unknown view name raises error 220026 with that name as its argument.
		if(reportEngine == null)
			throw new JRSInvalidParameterException(220026, new String[]{viewName}, null);
		return reportEngine.getReportViewCenter();
	}
}
