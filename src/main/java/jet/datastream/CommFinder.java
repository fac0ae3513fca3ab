package jet.datastream;

import java.util.Vector;

import jet.JRStopEngineException;

/**
 * Finds the page a drill down leads to in a communicator: the first page, from the page asked
 * for on, that holds a result of the template (its index) on the record at the offset, or that
 * holds the anchor named by the TOC entry.
 */
public class CommFinder {

	public DSPage getDrillDownPage(Communicator comm, int reportIndex, int template, int offset, short childReportId,
		int pageIndex) throws JRStopEngineException {
		// Searches from pageIndex for the template on the record at offset.
		return find(comm, pageIndex, template, offset, null);
	}

	public DSPage getDrillDownPage(Communicator comm, int reportIndex, int template, int offset, short childReportId,
		int pageIndex, int branchIndex, String tocEntry, String destinationName) throws JRStopEngineException {
		// A non-empty destinationName wins over the TOC entry. The anchor is searched over all
		// pages, and the template search from pageIndex is the fallback.
		String anchor = destinationName != null && destinationName.length() > 0 ? destinationName : tocEntry;
		DSPage page = anchor == null ? null : find(comm, 1, -1, -1, anchor);
		return page != null ? page : find(comm, pageIndex, template, offset, null);
	}

	public DSPage getDrillDownPage(Communicator comm, int reportIndex, int template, int offset, short childReportId,
		int pageIndex, JRObjectResult result) throws JRStopEngineException {
		// The result's anchor, when it has one, is tried first over all pages.
		if (result != null && result.getAnchor() != null) {
			DSPage page = find(comm, 1, -1, -1, result.getAnchor());
			if (page != null)
				return page;
		}
		return find(comm, pageIndex, template, offset, null);
	}

	private DSPage find(Communicator comm, int from, int template, int offset, String anchor) throws JRStopEngineException {
		int n = comm.getPageNum();
		// A from below 1 counts as 1. The page count is read once, so pages made during the search
		// are not seen.
		for (int p = Math.max(1, from); p <= n; p++) {
			DSPage page = comm.getPage(p);
			if (page != null && holds(page, template, offset, anchor))
				return page;
		}
		return null;
	}

	private boolean holds(JRObjectResult r, int template, int offset, String anchor) {
		// With an anchor, only the anchor is matched and template and offset are ignored.
		if (anchor != null) {
			if (anchor.equals(r.getAnchor()))
				return true;
		} else if (r.getTemplateIndex() == template) {
			// A negative offset matches any record of the template.
			if (offset < 0)
				return true;
			// A section carries its own record index; any other result uses its enclosing section.
			DSSection s = r instanceof DSSection ? (DSSection) r : r.getSection();
			if (s != null && s.getRecordIndex() == offset)
				return true;
		}
		// Children are searched depth-first, so a match anywhere under the page counts.
		Vector ch = r.getChildren();
		for (int i = 0; ch != null && i < ch.size(); i++)
			if (holds((JRObjectResult) ch.elementAt(i), template, offset, anchor))
				return true;
		return false;
	}
}
