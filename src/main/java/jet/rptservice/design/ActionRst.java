package jet.rptservice.design;

import jet.reportLogic.service.DataContainerActionResult;
import jet.reportLogic.service.DataSetActionResult;
import jet.reportLogic.service.ReportActionResult;
import jet.reportLogic.service.ReportSetActionResult;
import jet.rptservice.engine.infocenter.ReportSetCenter;
import jet.rptservice.engine.infocenter.ReportViewCenter;

/**
 * Builds the action result of a report set for one report view: the results of its data
 * containers (kept with the view as it is now, see ReportActionResult) and those of the data sets.
 */
public class ActionRst {

	private ReportSetActionResult result;

	/**
	 * @param rptName the report of the view
	 * @param viewName the view
	 * @param dcResults the results of the data containers of the view, or null
	 * @param dsResults the results of the data sets, or null
	 * @param center the report set center the view is found in
	 */
	public ActionRst(String rptName, String viewName, DataContainerActionResult[] dcResults,
			DataSetActionResult[] dsResults, ReportSetCenter center) {
		ReportActionResult[] rptResults = null;
		// A null center is treated like a view that is not found.
		ReportViewCenter viewCenter = center == null ? null : center.getReportViewCenter(rptName, viewName);
		// A view that is not open in the set has no container results to keep.
		if (viewCenter != null)
			rptResults = new ReportActionResult[] { new ReportActionResult(dcResults, viewCenter) };
		// With no view, the report results stay null; data set results are passed as given, null
		// included.
		result = new ReportSetActionResult(dsResults, rptResults);
	}

	public ReportSetActionResult getReportSetActionResult() {
		return result;
	}
}
