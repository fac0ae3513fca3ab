package jet.rptservice.util;

import com.mirevo.util.JRLog;

import jet.report.JetRptSubReport;
import jet.reportset.JetRptReportSet;
import jet.rptservice.engine.infocenter.SubReportInfo;
import jet.universe.JetUUniverse;

/**
 * Loads the templates of the sub reports of a report while their loops are checked; each
 * sub report loaded takes the next index of the result (RSD) it belongs to.
 */
public class SubRptLoader implements ITemplateLoader {
	private JetUUniverse universe;
	private String styleGroup;
	private int rsdIndex = 0;

	public SubRptLoader(JetUUniverse universe, String styleGroup) {
		this.universe = universe;
		this.styleGroup = styleGroup == null ? "" : styleGroup;
	}

	/**
	 * The report set of the sub report (its file, subRsdId: the folder of the main report and the
	 * file name), null when it cannot be loaded. After it,
	 * getRSDIndex gives the index the sub report takes: the one after parentIndex.
	 */
	public JetRptReportSet load(SubReportInfo parent, String subRsdId, int parentIndex, JetRptSubReport subReport, boolean dhtmlResource) {
		// The index is set before the load, so getRSDIndex gives parentIndex + 1 even when the
		// load fails and null is returned.
		rsdIndex = parentIndex + 1;
		// Read only for the error message; a null subReport throws here, outside the catch.
		String fileName = subReport.reportSet.get();
		try {
			return ReportTools.loadReportSet(subRsdId, styleGroup, !dhtmlResource, universe);
		} catch (Exception e) {
			JRLog.error(2, "failed to load the sub report template " + fileName + " (" + subRsdId + ")");
			return null;
		}
	}

	public int getRSDIndex() {
		return rsdIndex;
	}
}
