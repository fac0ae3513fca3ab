package jet.datastream;

import java.awt.Rectangle;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.ReportEnv;
import jet.connect.DbValue;
import jet.dataengine.api.dbbuffer.JDbBufferCursor;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.ie.io.PJFDataOutput;
import jet.util.JFieldValueNLSManager;
import jet.util.RAFile;

/**
 * The main data stream of a report result: its pages, and the records and templates that the
 * objects on them refer to (data stream 0 of a communicator). Pages that the engine has made
 * are kept here; the others are asked of the communicator. Page numbers are 1-based.
 */
public class DataStream implements DSDataStreamable {

	protected Communicator communicator;
	protected Vector pages = new Vector();
	protected Rectangle pageArea = new Rectangle();
	protected Rectangle printableArea = new Rectangle();
	protected boolean engineFinished = false;
	protected Hashtable pageEntries = new Hashtable();

	/** The file that pages swapped out of memory are kept in, or null. */
	public RAFile bufFile;

	protected JRecord record;
	protected JRecord calculateRecord;

	public DataStream(Communicator communicator) {
		this.communicator = communicator;
	}

	public Communicator getCommunicator() {
		return communicator;
	}

	public JFieldValueNLSManager getNlsManager() {
		return communicator == null ? null : communicator.getFieldNLSManager();
	}

	public ReportHeaderInfo getHeaderInfo() {
		// Unlike getNlsManager, this needs a communicator.
		return communicator.getHeaderInfo(0);
	}

	public int getSubIndex() {
		return 0;
	}

	public DSTemplatible getTemplate(short index) {
		Hashtable templates = communicator.getTemplates(0);
		// Templates are keyed by their index as a Short.
		return templates == null ? null : (DSTemplatible) templates.get(new Short(index));
	}

	/**
	 * The record of the main buffer at the index; one record is kept and moved.
	 */
	public JRecord getRecord(int index) {
		// One record object is reused, so each call moves it, and a record given out earlier then
		// shows the new index. If creation fails, the call gives null and the next call tries
		// again.
		if (record == null) {
			JDbBufferCursor buffer = communicator.getDbBuffer(0);
			if (buffer == null)
				return null;
			try {
				record = buffer.createRecord();
			} catch (Exception e) {
				return null;
			}
		}
		record.setRecordIndex(index);
		record.refresh(false);
		return record;
	}

	/**
	 * This is a separate record from getRecord's, so moving one leaves the other where it is.
	 */
	public JRecord getCalculateRecord(int index) {
		if (calculateRecord == null) {
			JDbBufferCursor buffer = communicator.getDbBuffer(0);
			if (buffer == null)
				return null;
			try {
				calculateRecord = buffer.createRecord();
			} catch (Exception e) {
				return null;
			}
		}
		calculateRecord.setRecordIndex(index);
		calculateRecord.refresh(false);
		return calculateRecord;
	}

	public JRecord getSynRecord(int index) {
		return getRecord(index);
	}

	/**
	 * Adds a page that the engine has made; it becomes the last page.
	 */
	public void addPage(DSPage page) {
		page.setDataStream(this);
		pages.addElement(page);
		// The page number is set after adding, so the first page is 1.
		page.setPageNum(pages.size());
	}

	public int getPageCount() {
		return pages.size();
	}

	/**
	 * The page with the 1-based number, or null if there is none.
	 */
	public DSPage getPage(int index) throws IOException, JRStopEngineException {
		// Pages held here are served by number. The communicator is asked only when none are held,
		// so an index out of range with pages held gives null.
		if (index > 0 && index <= pages.size())
			return (DSPage) pages.elementAt(index - 1);
		if (communicator != null && pages.size() == 0)
			return communicator.getPage(index);
		return null;
	}

	public boolean isEngineFinished() {
		return engineFinished;
	}

	public void setEngineFinished(boolean finished) {
		engineFinished = finished;
	}

	public Rectangle getPageArea() {
		return pageArea;
	}

	public void setPageArea(Rectangle r) {
		pageArea = r;
	}

	public Rectangle getPrintableArea() {
		return printableArea;
	}

	public void setPrintableArea(Rectangle r) {
		printableArea = r;
	}

	/**
	 * 1 for a result of an evaluation install: it shows the evaluation marks.
	 */
	public int ie() {
		return ReportEnv.ie() ? 1 : 0;
	}

	/**
	 * Where the page starts in the result file, or null.
	 */
	public Long getPageEntry(int i) {
		return (Long) pageEntries.get(new Integer(i));
	}

	public void setPageEntry(int i, long position) {
		pageEntries.put(new Integer(i), new Long(position));
	}

	/**
	 * Page entries and bufFile are kept; only the held pages and the two cached records go.
	 */
	public void clearMem() {
		pages.removeAllElements();
		record = null;
		calculateRecord = null;
	}

	/**
	 * Orders the section's children by the value of the column named by sortCase.
	 */
	public void sort(DSSection sec, DbValue sortCase, boolean increase) throws JRStopEngineException {
		if (sec == null || sortCase == null)
			return;
		// Values are compared as text, so "10" sorts before "9". A child without a record or
		// without the cell sorts as "", which comes first when increasing.
		final String column = sortCase.toString();
		Vector children = sec.getChildren();
		final boolean up = increase;
		// Sorts the section's own child vector in place.
		java.util.Collections.sort(children, new java.util.Comparator() {
			public int compare(Object a, Object b) {
				String va = valueOf(a, column);
				String vb = valueOf(b, column);
				int c = va.compareTo(vb);
				return up ? c : -c;
			}
		});
	}

	static String valueOf(Object o, String column) {
		if (!(o instanceof JRObjectResult))
			return "";
		JRecord rec = ((JRObjectResult) o).getRecord();
		if (rec == null)
			return "";
		DbValue v = rec.getCell(column);
		return v == null ? "" : v.toString();
	}

	public long[] saveTo(PJFDataOutput dataOutput, Communicator communicator) throws JRStopEngineException, IOException {
		return saveTo(dataOutput, communicator, false);
	}

	/**
	 * Writes each page of the communicator; gives where each page starts.
	 */
	public long[] saveTo(PJFDataOutput dataOutput, Communicator communicator, boolean zip) throws JRStopEngineException, IOException {
		// The pages come from the communicator passed in, not from this stream's field.
		int pageCount = communicator.getPageNum();
		long[] pagePosition = new long[pageCount];
		for (int i = 1; i <= pageCount; i++) {
			DSPage page = communicator.getPage(i);
			// page.length() only sizes the buffer at the start.
			RandomByteArrayOutputStream buf = new RandomByteArrayOutputStream(page.length());
			PJFDataOutput pageOutput = new PJFDataOutput(buf);
			page.write(pageOutput);
			pageOutput.flush();
			byte[] bytes = buf.toByteArray();
			if (zip)
				bytes = jet.ie.ZipToolkit.GZip(bytes);
			// The position is taken just before the bytes are written, after any zipping, so each
			// entry points at the stored form of its page.
			pagePosition[i - 1] = dataOutput.getPosition();
			dataOutput.write(bytes);
			buf.close();
		}
		return pagePosition;
	}
}
