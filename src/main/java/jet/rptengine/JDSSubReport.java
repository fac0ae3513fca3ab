package jet.rptengine;

import java.util.Vector;

import jet.datastream.DSSubReport;
import jet.report.JetRptSectionObject;

/**
 * The result of a section object while the engine lays it out: the layout manager fills one
 * part (a DSSubReport) a page, and nextPage hands the parts on, numbered from 1, in order.
 */
public class JDSSubReport extends DSSubReport {
	private JReportEngine engine;
	private JetRptSectionObject sectionObject;
	private DSSubReport current;
	private Vector done = new Vector();
	private DSSubReport first;
	private int parts = 0;
	private int startPage = -1;
	private int totalBlockNum = 0;
	private String blockedInstName;
	private String parameterKey;

	public JDSSubReport() {
	}

	/**
	 * The engine and the section object the result is made for.
	 */
	public void setDataContainer(JReportEngine engine, JetRptSectionObject sectionObject) {
		this.engine = engine;
		this.sectionObject = sectionObject;
		// A new container resets the parts, so parts from an earlier use are neither handed on nor
		// counted.
		if (engine != null && engine.getCommunicator() != null)
			setCommunicator(engine.getCommunicator());
		current = null;
		done.removeAllElements();
		first = null;
		parts = 0;
	}

	public JetRptSectionObject getSectionObject() {
		return sectionObject;
	}

	/**
	 * The part of the page being laid out, made on first use.
	 */
	public DSSubReport currentPart() {
		if (current == null) {
			current = new DSSubReport();
			current.setTemplate(getTemplate());
			current.setTemplateIndex(getTemplateIndex());
			current.setSubIdx(getSubIdx());
			current.setCommunicator(getCommunicator());
			// A new part starts 0 high, at the result's position and with its width.
			current.setBounds(getX(), getY(), getWidth(), 0);
			current.setLocale(getLocale());
			current.setTimeZone(getTimeZone());
		}
		return current;
	}

	/**
	 * The part of the page is laid out.
	 */
	public void partDone() {
		// A page with nothing laid out on it still yields a part.
		if (current == null)
			currentPart();
		done.addElement(current);
		current = null;
	}

	public int getPartCount() {
		// Counts the parts already handed on plus those waiting.
		return parts + done.size();
	}

	/**
	 * The next part laid out, or null when none is done.
	 */
	public DSSubReport nextPage() {
		// Parts are handed on first in, first out. The number is set on hand-out, so page numbers
		// follow that order and start at 1.
		if (done.isEmpty())
			return null;
		DSSubReport part = (DSSubReport) done.elementAt(0);
		done.removeElementAt(0);
		parts++;
		part.setPageNum(parts);
		part.setBegRecord(getBegRecord());
		part.setGRootIdx(getGRootIdx());
		// The first part handed on is kept for getCacheDSSubReport.
		if (first == null)
			first = part;
		return part;
	}

	/**
	 * The first part, as the result kept in the cache of page header and footer section objects.
	 */
	public DSSubReport getCacheDSSubReport() {
		// Prefers the first part handed on, then the oldest waiting part, and only then the
		// current part, which it creates if needed.
		if (first != null)
			return first;
		if (!done.isEmpty())
			return (DSSubReport) done.elementAt(0);
		return currentPart();
	}

	public void setStartPage(int page) {
		startPage = page;
	}

	public int getStartPage() {
		return startPage;
	}

	public int getTotalBlockNum() {
		return totalBlockNum;
	}

	public void setTotalBlockNum(int n) {
		totalBlockNum = n;
	}

	public void setBlockedInstName(String name) {
		blockedInstName = name;
	}

	public String getBlockedInstName() {
		return blockedInstName;
	}

	public void setParameterKey(String key) {
		parameterKey = key;
	}

	public String getParameterKey() {
		return parameterKey;
	}
}
